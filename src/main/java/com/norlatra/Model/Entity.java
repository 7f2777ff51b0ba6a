package com.norlatra.Model;

/**
 * Base of every stored record: it turns itself into a JSON string and back, which is how records
 * are handed between screens, services and the database wrappers.
 */
public abstract class Entity {

    public abstract String serialize();

    public abstract void deserialize(String json);
}
