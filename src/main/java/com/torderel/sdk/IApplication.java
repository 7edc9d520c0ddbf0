/*
 * An application object that, on start, creates one shared HTTP client and the database manager in
 * static fields and starts ListenerBroadcastService. It finds the signed-in user by reading the
 * saved account name from preferences and loading that row from the database. Every call queries
 * again, and nothing is cached. onTerminate shuts down the client's connection manager.
 */
package com.torderel.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.torderel.sdk.database.DatabaseManager;
import com.torderel.sdk.database.UserInfoTable;
import com.torderel.sdk.model.LoginInfo;
import com.torderel.sdk.http.HttpRequester;
import com.torderel.sdk.util.StringUtils;

import org.apache.http.impl.client.DefaultHttpClient;

public class IApplication extends Application {

    /**
     * Static, so every caller of getHttpClient shares the client created in onCreate; it is null
     * before onCreate has run.
     */
    private static DefaultHttpClient httpClient;
    private static DatabaseManager database;

    public static DefaultHttpClient getHttpClient() {
        return httpClient;
    }

    public final LoginInfo getCurrentUser() {
        LoginInfo info = null;

        SharedPreferences preferences = this.getSharedPreferences("torderel_preferences",
                Context.MODE_PRIVATE);
        String account = preferences.getString("user_account", "");

        // With no saved account name, the lookup is skipped and null is returned.
        if (StringUtils.isNotEmpty(account)) {
            try {
                Cursor cursor = DatabaseManager.queryUserInfo(account);
                info = UserInfoTable.fromCursor(cursor);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
                info = null;
            }
        }

        return info;

    }

    // The screens read the signed-in user under these names too. getUser() cannot be one of them:
    // ContextWrapper.getUser() returns the android.os.UserHandle.
    public final LoginInfo getUserModel() {
        return getCurrentUser();
    }

    public final LoginInfo getUserInfo() {
        return getCurrentUser();
    }

    public final LoginInfo getAccount() {
        return getCurrentUser();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The client is set up before the service starts, so the client already exists by the time
        // the service starts.
        httpClient = (DefaultHttpClient) HttpRequester.createClient(this);
        database = DatabaseManager.getInstance(this);
        try {
            // A failure to start the service is logged and does not stop the application from
            // starting.
            startService(new Intent(this, ListenerBroadcastService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onTerminate() {
        super.onTerminate();

        // Both the client and its connection manager are checked for null before shutdown.
        if (httpClient != null && httpClient.getConnectionManager() != null)
            httpClient
                    .getConnectionManager().shutdown();
    }

}
