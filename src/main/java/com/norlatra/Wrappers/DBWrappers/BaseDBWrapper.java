/*
 * Defines the persistence contract that each entity wrapper implements: single-row insert, update
 * and remove, a full read, list-based variants and a full clear. Every wrapper takes its Context
 * from the application's static app context.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.Context;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Entity;

import java.util.List;

public abstract class BaseDBWrapper<T extends Entity> {

    public Context getContext() {
        return Mail2WorldApplication.getAppContext();
    }

    public abstract long insert(T entity);
    public abstract void remove(T entity);
    public abstract void update(T entity);
    public abstract List<T> getAll();

    public abstract long insertInTx(List<T> entities);
    public abstract void updateInTx(List<T> entities);
    public abstract void removeAll();
    public abstract void removeInTx(List<T> entities);
}
