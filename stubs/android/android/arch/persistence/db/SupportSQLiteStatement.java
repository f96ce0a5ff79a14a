// Stand-in for android.arch.persistence.db.SupportSQLiteStatement (Architecture Components): a
// compiled, reusable SQL statement.
package android.arch.persistence.db;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    /** Runs an UPDATE or DELETE and returns the number of rows it changed. */
    int executeUpdateDelete();

    /** Runs an INSERT and returns the new row id, or -1. */
    long executeInsert();
}
