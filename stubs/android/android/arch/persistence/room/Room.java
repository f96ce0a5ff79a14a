// Stand-in for android.arch.persistence.room.Room (Architecture Components): the entry point
// that builds a database from its generated <Database>_Impl class.
package android.arch.persistence.room;

import android.content.Context;

public class Room {

    public static <T extends RoomDatabase> RoomDatabase.Builder<T> databaseBuilder(Context context,
            Class<T> klass, String name) {
        // The name is not checked here; Room rejects a null or blank name.
        return new RoomDatabase.Builder<>(context, klass, name);
    }
}
