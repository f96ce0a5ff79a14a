// Stand-in for android.arch.core.executor.ArchTaskExecutor (Architecture Components): the
// background executor and main-thread helpers shared by LiveData, ComputableLiveData and Room.
package android.arch.core.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class ArchTaskExecutor {

    private static final Executor IO = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "arch_disk_io");
        thread.setDaemon(true);
        return thread;
    });

    private ArchTaskExecutor() {
    }

    public static Executor getIOThreadExecutor() {
        return IO;
    }

    /**
     * These are static in this stub, while the library's isMainThread and postToMainThread are
     * instance methods reached through getInstance().
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
