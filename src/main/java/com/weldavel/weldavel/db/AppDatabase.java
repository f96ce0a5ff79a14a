package com.weldavel.weldavel.db;

import android.arch.persistence.room.RoomDatabase;

import com.weldavel.weldavel.db.dao.GuardianDao;
import com.weldavel.weldavel.db.dao.HistoryAlarmDao;

/**
 * Room database of guardians and alarms (AppDatabase_Impl holds the schema); made once by the
 * repository with Room.databaseBuilder.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Room uses this as the database file name. A different name opens a new, empty database.
     */
    public static final String DATABASE_NAME = "weldavel-db";

    public abstract GuardianDao guardianDao();

    public abstract HistoryAlarmDao alarmsDao();
}
