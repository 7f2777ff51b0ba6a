/*
 * Base for engines that share a Context and one ErrorMsgCollector per instance. Subclasses record
 * failure reasons in the collector, and callers read them back through getErrorString.
 */
package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.ToolsAndConstants.ErrorMsgCollector;

public class BaseEngine {
    protected Context m_context;

    private final ErrorMsgCollector m_ErrorCollector;

    public BaseEngine(Context context) {
        this.m_context = context;
        m_ErrorCollector = new ErrorMsgCollector();
    }

    public Context getContext() {
        return m_context;
    }

    public ErrorMsgCollector getErrorCollector() {
        return m_ErrorCollector;
    }

    public String getErrorString() {
        return m_ErrorCollector.getErrorString();
    }
}
