// Stand-in for android.arch.persistence.db.framework.FrameworkSQLiteDatabase (Architecture
// Components): SupportSQLiteDatabase calls passed to a platform SQLiteDatabase.
package android.arch.persistence.db.framework;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteQuery;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Passes on only the calls of this interface, whereas the library's class also offers close,
 * insert, update and delete.
 */
class FrameworkSQLiteDatabase implements SupportSQLiteDatabase {

    private static final String[] NO_ARGS = new String[0];

    private final SQLiteDatabase mDb;

    FrameworkSQLiteDatabase(SQLiteDatabase db) {
        mDb = db;
    }

    boolean wraps(SQLiteDatabase db) {
        return mDb == db;
    }

    @Override
    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    @Override
    public Cursor query(String sql) {
        return mDb.rawQuery(sql, null);
    }

    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        // The factory binds the query's arguments, with their types, to the compiled query.
        return mDb.rawQueryWithFactory((db, driver, editTable, sqliteQuery) -> {
            query.bindTo(new FrameworkSQLiteProgram(sqliteQuery));
            return new SQLiteCursor(driver, editTable, sqliteQuery);
        }, query.getSql(), NO_ARGS, null);
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        return new FrameworkSQLiteStatement(mDb.compileStatement(sql));
    }

    @Override
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        mDb.endTransaction();
    }

    @Override
    public boolean inTransaction() {
        return mDb.inTransaction();
    }

    @Override
    public boolean isOpen() {
        return mDb.isOpen();
    }
}
