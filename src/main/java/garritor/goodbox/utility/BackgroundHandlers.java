/*
 * Runs Runnables on named background threads. Each key gets its own HandlerThread at background
 * priority, created on the first post for that key and reused by later posts. Tasks posted under
 * one key therefore run one at a time in posting order, after their delays.
 */
package garritor.goodbox.utility;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.HashMap;

public class BackgroundHandlers {

    private static BackgroundHandlers instance = null;
    HashMap<String, Handler> handlers = new HashMap<>();

    public static synchronized BackgroundHandlers getInstance() {
        if (instance == null) {
            instance = new BackgroundHandlers();
        }
        return instance;
    }


    public void post(String key, Runnable r) {
        postDelayed(key, r, 0);
    }

    /**
     * Synchronized so that checking for a key and creating its handler happen together, and two
     * callers cannot start two threads for the same key.
     */
    public synchronized void postDelayed(String key, Runnable r, long delayInMillis) {
        if (!handlers.containsKey(key)) {
            createHandler(key);
        }
        handlers.get(key).postDelayed(r, delayInMillis);

    }

    private synchronized void createHandler(String key) {
        HandlerThread handlerThread = new HandlerThread(key, Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler background = new Handler(handlerThread.getLooper());
        handlers.put(key, background);

    }
}
