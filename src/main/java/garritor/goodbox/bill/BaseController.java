/*
 * Base for controllers that need injected app services, an event-bus registration and a private
 * background thread. The constructor fills the package-private fields through the app component,
 * queues the bus registration on the main looper and starts a background-priority HandlerThread.
 * runInBackground and runDelayed queue work on that thread in order, and runOnMainThread queues
 * work on the main thread.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.config.ModelRegistry;
import garritor.goodbox.notification.NotificationHelper;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.ToastHelper;

public abstract class BaseController {

    com.squareup.otto.Bus bus;

    NotificationHelper notificationManager;


    rx.Scheduler rxScheduler;


    ModelRegistry dataStore;

    PrefManager appSession;

    AccountStore preferences;

    AppVariant appVariant;

    AnalyticsTracker analytics;


    ToastHelper toastHelper;

    String threadName;

    private WorkerHandler workerHandler = null;

    Context context;

    public BaseController(Context context) {
        this.context = context;
        // Injection has to come first, because subclass constructors such as RepositoryHolder read
        // dataStore as soon as super returns.
        BaseApplication.getInjectedInstance().getAppComponent().injectMembers(this);
        // Registration is only posted here, so it happens after construction finishes. Bus events
        // posted before the main thread runs it do not reach this instance.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                bus.register(BaseController.this);
            }
        });
        // Each instance gets its own worker thread, named by a random nine-character string.
        threadName = (new RandomStringGenerator(9)).nextString();
        HandlerThread thread = new HandlerThread(threadName, Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Looper looper = thread.getLooper();
        workerHandler = new WorkerHandler(looper);


    }

    public void runOnMainThread(final Runnable runnable) {
        if(runnable != null) {
            // Always posts, even when already on the main thread, so the runnable runs after the
            // current main-thread work. A null runnable is ignored.
            Handler myHandler = new Handler(Looper.getMainLooper());
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    public void runInBackground(final Runnable runnable) {
        if(runnable != null) {
            workerHandler.post(runnable);
        }
    }

    /**
     * The delay is in milliseconds, and the runnable runs on the worker thread behind any work
     * already queued.
     */
    public void runDelayed(final Runnable runnable, long delay) {
        if(runnable != null) {
            workerHandler.postDelayed(runnable, delay);
        }
    }

    public class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    }


}
