// Stand-in for android.arch.persistence.room.OnConflictStrategy (Architecture Components): the
// conflict choices of @Insert and @Update.
package android.arch.persistence.room;

public final class OnConflictStrategy {
    public static final int REPLACE = 1;
    public static final int ABORT = 3;

    private OnConflictStrategy() {
    }
}
