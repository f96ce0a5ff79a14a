// Stand-in for android.arch.persistence.db.framework.FrameworkSQLiteProgram (Architecture
// Components): argument binding passed to a platform SQLiteProgram.
package android.arch.persistence.db.framework;

import android.arch.persistence.db.SupportSQLiteProgram;
import android.database.sqlite.SQLiteProgram;

/**
 * Lacks the library's bindBlob and clearBindings.
 */
class FrameworkSQLiteProgram implements SupportSQLiteProgram {

    private final SQLiteProgram mProgram;

    FrameworkSQLiteProgram(SQLiteProgram program) {
        mProgram = program;
    }

    @Override
    public void bindNull(int index) {
        mProgram.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        mProgram.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        mProgram.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        mProgram.bindString(index, value);
    }
}
