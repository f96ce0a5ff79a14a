// Stand-in for android.arch.persistence.db.framework.FrameworkSQLiteStatement (Architecture
// Components): a platform SQLiteStatement behind SupportSQLiteStatement.
package android.arch.persistence.db.framework;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.database.sqlite.SQLiteStatement;

/**
 * Lacks the library's execute, simpleQueryForLong and simpleQueryForString.
 */
class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {

    private final SQLiteStatement mStatement;

    FrameworkSQLiteStatement(SQLiteStatement statement) {
        super(statement);
        mStatement = statement;
    }

    @Override
    public int executeUpdateDelete() {
        return mStatement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return mStatement.executeInsert();
    }
}
