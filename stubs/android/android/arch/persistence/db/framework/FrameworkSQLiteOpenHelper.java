// Stand-in for android.arch.persistence.db.framework.FrameworkSQLiteOpenHelper (Architecture
// Components): a platform SQLiteOpenHelper that hands its events to the SupportSQLite Callback.
package android.arch.persistence.db.framework;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FrameworkSQLiteOpenHelper implements SupportSQLiteOpenHelper {

    private final SQLiteOpenHelper mDelegate;
    private FrameworkSQLiteDatabase mWrapped;

    FrameworkSQLiteOpenHelper(final Configuration configuration) {
        final Callback callback = configuration.callback;
        // No error handler is passed, so a corrupt file gets the platform's default handling,
        // whereas the library routes it to a Callback hook.
        mDelegate = new SQLiteOpenHelper(configuration.context, configuration.name, null,
                callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(wrap(db));
            }
        };
    }

    private synchronized FrameworkSQLiteDatabase wrap(SQLiteDatabase db) {
        if (mWrapped == null || !mWrapped.wraps(db)) {
            mWrapped = new FrameworkSQLiteDatabase(db);
        }
        return mWrapped;
    }

    @Override
    public synchronized SupportSQLiteDatabase getWritableDatabase() {
        return wrap(mDelegate.getWritableDatabase());
    }

    @Override
    public synchronized void close() {
        mDelegate.close();
        mWrapped = null;
    }
}
