package com.torderel.sdk.data;

import com.torderel.sdk.database.DatabaseManager;

/** The device's store of per-user keys: the work key saved under the user's key (id). */
public final class LocalStore {

    private LocalStore() {
    }

    public static String read(String userKey) {
        return DatabaseManager.getWorkKey(userKey);
    }
}
