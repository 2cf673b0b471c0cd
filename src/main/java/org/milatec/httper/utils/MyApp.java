/*
 * Opens the history database named httper-db when the process starts and keeps one DAO session for
 * all screens, reached through getDaoSession.
 */
package org.milatec.httper.utils;

import android.app.Application;

import org.milatec.httper.entity.DaoMaster;
import org.milatec.httper.entity.DaoSession;

/**
 * Opens the history database once for the whole app.
 */
public class MyApp extends Application {

    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // This helper handles a schema version change by dropping and recreating the table, which
        // empties the history.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "httper-db");
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
