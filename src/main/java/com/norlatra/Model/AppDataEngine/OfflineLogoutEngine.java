package com.norlatra.Model.AppDataEngine;

import android.content.Context;

import com.norlatra.Model.OfflineLogout;
import com.norlatra.Wrappers.DBWrappers.OfflineLogoutDBWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logouts made while offline, so that they are sent to the server once the device is
 * online again.
 */
public class OfflineLogoutEngine extends BaseEngine {

    public OfflineLogoutEngine(Context context) {
        super(context);
    }

    public long addOfflineLogout(OfflineLogout logout) {
        return new OfflineLogoutDBWrapper().insert(logout);
    }

    public List<OfflineLogout> getAllOfflineLogout() {
        return new ArrayList<OfflineLogout>(new OfflineLogoutDBWrapper().getAll());
    }
}
