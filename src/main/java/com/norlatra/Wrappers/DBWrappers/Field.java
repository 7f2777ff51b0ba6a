package com.norlatra.Wrappers.DBWrappers;

/**
 * One table column: its name and its index in a cursor that selects every column of its table.
 */
public interface Field {

    String getColumnName();

    int getOrdinal();
}
