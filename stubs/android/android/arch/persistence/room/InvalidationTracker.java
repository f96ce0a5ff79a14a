// Stand-in for android.arch.persistence.room.InvalidationTracker (Architecture Components): temp
// triggers mark each table of the database when a row of it is inserted, updated or deleted;
// after a transaction the marks are read back and the observers of those tables are told.
package android.arch.persistence.room;

import android.arch.core.executor.ArchTaskExecutor;
import android.arch.persistence.db.SupportSQLiteDatabase;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class InvalidationTracker {

    private static final String LOG_TABLE = "room_table_modification_log";
    private static final String[] OPS = {"INSERT", "UPDATE", "DELETE"};

    private final RoomDatabase mDatabase;
    private final String[] mTables;
    private final Map<Observer, Observer> mObservers = new LinkedHashMap<>();
    private final AtomicBoolean mPendingRefresh = new AtomicBoolean(false);
    private volatile boolean mInitialized;

    public InvalidationTracker(RoomDatabase database, String... tableNames) {
        mDatabase = database;
        mTables = tableNames;
    }

    /** Sets up the log table and triggers on the connection just opened. */
    void internalInit(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TEMP TABLE IF NOT EXISTS " + LOG_TABLE
                + " (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
        // Triggers are created here for every table at once, where Room creates and drops them as
        // observers come and go, only for the tables that are being observed.
        for (int id = 0; id < mTables.length; id++) {
            db.execSQL("INSERT OR IGNORE INTO " + LOG_TABLE + " VALUES(" + id + ", 0)");
            for (String op : OPS) {
                db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_"
                        + mTables[id] + "_" + op + "` AFTER " + op + " ON `" + mTables[id]
                        + "` BEGIN UPDATE " + LOG_TABLE + " SET invalidated = 1 WHERE table_id = "
                        + id + " AND invalidated = 0; END");
            }
        }
        mInitialized = true;
    }

    /**
     * Table names are not checked here, so a name the database has no table for simply never
     * matches. Room's addObserver throws IllegalArgumentException for such a name.
     */
    public void addObserver(Observer observer) {
        synchronized (mObservers) {
            mObservers.put(observer, observer);
        }
    }

    /** Keeps the observer only as long as something else references it. */
    public void addWeakObserver(Observer observer) {
        addObserver(new WeakObserver(this, observer));
    }

    public void removeObserver(Observer observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    /** Reads the marked tables on a background thread and notifies their observers. */
    public void refreshVersionsAsync() {
        if (mPendingRefresh.compareAndSet(false, true)) {
            ArchTaskExecutor.getIOThreadExecutor().execute(this::refresh);
        }
    }

    private void refresh() {
        mPendingRefresh.set(false);
        SupportSQLiteDatabase db = mDatabase.mDatabase;
        if (!mInitialized || db == null || !db.isOpen()) {
            return;
        }
        Set<String> invalidated = new HashSet<>();
        try {
            db.beginTransaction();
            try {
                Cursor cursor = db.query("SELECT table_id FROM " + LOG_TABLE
                        + " WHERE invalidated = 1");
                try {
                    while (cursor.moveToNext()) {
                        invalidated.add(mTables[cursor.getInt(0)]);
                    }
                } finally {
                    cursor.close();
                }
                if (!invalidated.isEmpty()) {
                    db.execSQL("UPDATE " + LOG_TABLE
                            + " SET invalidated = 0 WHERE invalidated = 1");
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (IllegalStateException | SQLException e) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
            return;
        }
        if (invalidated.isEmpty()) {
            return;
        }
        List<Observer> observers;
        synchronized (mObservers) {
            observers = new ArrayList<>(mObservers.keySet());
        }
        for (Observer observer : observers) {
            Set<String> tables = new HashSet<>();
            for (String table : observer.mTables) {
                for (String changed : invalidated) {
                    if (changed.equalsIgnoreCase(table)) {
                        tables.add(table);
                    }
                }
            }
            if (!tables.isEmpty()) {
                observer.onInvalidated(tables);
            }
        }
    }

    /** Listens to writes to the given tables. */
    public abstract static class Observer {
        final String[] mTables;

        protected Observer(String... tables) {
            mTables = tables;
        }

        public abstract void onInvalidated(Set<String> tables);
    }

    private static class WeakObserver extends Observer {
        private final InvalidationTracker mTracker;
        private final WeakReference<Observer> mDelegate;

        WeakObserver(InvalidationTracker tracker, Observer delegate) {
            super(delegate.mTables);
            mTracker = tracker;
            mDelegate = new WeakReference<>(delegate);
        }

        @Override
        public void onInvalidated(Set<String> tables) {
            Observer observer = mDelegate.get();
            if (observer == null) {
                mTracker.removeObserver(this);
            } else {
                observer.onInvalidated(tables);
            }
        }
    }
}
