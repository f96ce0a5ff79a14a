// Stand-in for android.arch.persistence.db.SupportSQLiteDatabase (Architecture Components): the
// database calls Room makes, independent of the SQLite implementation.
package android.arch.persistence.db;

import android.database.Cursor;

public interface SupportSQLiteDatabase {
    void execSQL(String sql);

    Cursor query(String sql);

    Cursor query(SupportSQLiteQuery query);

    SupportSQLiteStatement compileStatement(String sql);

    /** Transactions nest; the outermost end commits only if every level was marked successful. */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    boolean inTransaction();

    boolean isOpen();
}
