// Stand-in for android.arch.persistence.db.SupportSQLiteProgram (Architecture Components): the
// argument binding of a statement or query, 1-based.
package android.arch.persistence.db;

public interface SupportSQLiteProgram {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
}
