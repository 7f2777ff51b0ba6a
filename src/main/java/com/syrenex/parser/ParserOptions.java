package com.syrenex.parser;

/**
 * Options handed to each style read from a style string; no style reads one yet.
 */
public class ParserOptions {
}
