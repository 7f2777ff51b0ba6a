/*
 * Holds one error message string, empty by default, which callers set, read and clear.
 */
package com.norlatra.ToolsAndConstants;

public class ErrorMsgCollector
{
    private   String  m_strError="";

    public void clear() {
        m_strError  =   "";
    }
    public void setErrorReason(String strError) {
        clear();
        m_strError  =   strError;
    }
    public String getErrorString() {
        return m_strError;
    }




}
