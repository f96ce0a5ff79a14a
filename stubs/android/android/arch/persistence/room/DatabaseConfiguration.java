// Stand-in for android.arch.persistence.room.DatabaseConfiguration (Architecture Components):
// what the Builder hands to RoomDatabase.init and the generated createOpenHelper.
package android.arch.persistence.room;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.content.Context;

import java.util.List;

/**
 * Room's class also carries the migrations and the main-thread setting.
 */
public class DatabaseConfiguration {
    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    public final Context context;
    public final String name;
    /** The database's callbacks, or null. */
    public final List<RoomDatabase.Callback> callbacks;

    public DatabaseConfiguration(Context context, String name,
            SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory,
            List<RoomDatabase.Callback> callbacks) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = sqliteOpenHelperFactory;
        this.callbacks = callbacks;
    }
}
