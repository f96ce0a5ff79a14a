// Stand-in for android.arch.persistence.db.SupportSQLiteQuery (Architecture Components): a query
// text with the arguments it binds.
package android.arch.persistence.db;

public interface SupportSQLiteQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram statement);
}
