package com.norlatra.db.controller;

import com.norlatra.Model.Message;

import java.util.List;

/**
 * Stores a page of messages fetched from the server for one folder and gives back the messages as
 * stored.
 */
public interface IMessageSaver {

    List<Message> saveMessagesToDB(List<Message> messages);
}
