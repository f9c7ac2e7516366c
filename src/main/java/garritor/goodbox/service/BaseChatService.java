package garritor.goodbox.service;

import android.app.Service;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.squareup.otto.Bus;

import rx.Scheduler;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;

/**
 * Base of the chat services: the preferences, analytics and the app's event bus (the service is
 * registered on it while it lives, for its producers), the scheduler incoming messages are handled
 * on, and one worker thread, named by the subclass, that its work runs on in order.
 */
public abstract class BaseChatService extends Service {

    protected PrefManager prefs;
    protected AnalyticsTracker analytics;
    protected Bus eventBus;
    protected Scheduler scheduler;

    private HandlerThread workerThread;
    private Handler workerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Name of the worker thread.
     */
    public abstract String getThreadName();

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication application = BaseApplication.from(getApplicationContext());
        prefs = new PrefManager(getApplicationContext());
        analytics = application.getAnalytics();
        eventBus = application.appEventBus;
        scheduler = application.getScheduler();
        workerThread = new HandlerThread(getThreadName(), Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
        eventBus.register(this);
    }

    /**
     * Runs the task on the worker thread, after the tasks posted before it.
     */
    public void runOnWorker(Runnable runnable) {
        if (runnable != null) {
            workerHandler.post(runnable);
        }
    }

    public void runInBackground(Runnable runnable) {
        runOnWorker(runnable);
    }

    /**
     * Runs the task on the worker thread after delay milliseconds.
     */
    public void runDelayed(Runnable runnable, long delay) {
        if (runnable != null) {
            workerHandler.postDelayed(runnable, delay);
        }
    }

    public void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void onDestroy() {
        try {
            eventBus.unregister(this);
        } catch (IllegalArgumentException e) {
            // already unregistered in onTaskRemoved
        }
        workerThread.quitSafely();
        super.onDestroy();
    }
}
