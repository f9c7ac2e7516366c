/*
 * Lists stored notifications in a RecyclerView, or shows an empty-state layout when there are
 * none. On create and on each new intent, handleBackNavigation shows a loading dialog and queries
 * the store's cursor on an IO thread. The result arrives on the main thread, where the dialog is
 * hidden and the cursor is shown through NotificationAdapter; the store then marks notifications
 * seen in the background. The adapter is built once, and later queries swap in their cursor.
 */
package garritor.goodbox.notification;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseActivity;
import garritor.goodbox.bill.NotificationStore;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.view.LoadingDialog;

public class NotificationListActivity extends BaseActivity {

    @InjectView(R.id.empty_layout)
    LinearLayout mEmptyLL;

    LoadingDialog progressDialog;

    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        ButterKnife.inject(this);
        handleBackNavigation();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleBackNavigation();
    }

    /**
     * context must be a BaseActivity, because the cast is needed for the slide-in animation; any
     * other context throws ClassCastException after the activity has been started.
     */
    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
        ((BaseActivity) context).overridePendingTransition(R.anim.slide_left_in, R.anim.stay);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, NotificationListActivity.class);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sets the action bar title to "Notifications" on every start.
        applyActionBarConfig(new ActionBarTextChangeEvent("Notifications", null, true, false, true));
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the slide-out animation applies to the finishing transition.
        overridePendingTransition(R.anim.stay, R.anim.slide_right_out);
    }

    /**
     * Loads the list. A successful query passes its cursor to showCursor, and an error passes
     * null, so a failure shows the empty state.
     */
    private void handleBackNavigation() {
        showProgress();
        NotificationStore.getInstance(getApplicationContext()).getNonTempCursor()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleCursor((Cursor) o);
                    }

                    public void handleCursor(Cursor cursor) {
                        NotificationListActivity.this.hideProgress();
                        NotificationListActivity.this.showCursor(cursor);
                        // Marking notifications seen runs only after a successful query, so a
                        // failed load leaves them unmarked.
                        NotificationListActivity.this.loadCounts();
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        NotificationListActivity.this.hideProgress();
                        Logger.logError("NotificationListActivity", "Exception " + throwable.getMessage());
                        NotificationListActivity.this.showCursor(null);
                    }
                });

    }

    private void loadCounts() {

        // Runs on IO with no observeOn, since nothing here touches the UI. doOnError logs the
        // error, and the empty error handler keeps RxJava from raising
        // OnErrorNotImplementedException.
        NotificationStore.getInstance(getApplicationContext()).markNotificationsSeen()
                .subscribeOn(Schedulers.io())
                .doOnError(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        Logger.logError("NotificationListActivity", "Exception " + throwable.getMessage());
                    }
                }).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        // already logged in doOnError
                    }
                });

    }

    /**
     * For a non-empty cursor, shows the list and, on first use, creates the adapter and layout
     * manager; later calls swap in the new cursor and refresh. For an empty or null cursor, shows
     * the empty layout and closes the cursor here, since no adapter takes it.
     */
    private void showCursor(Cursor pCursor) {
        if (pCursor != null && pCursor.getCount() > 0) {
            mEmptyLL.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new NotificationAdapter(pCursor, this);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                mRecyclerView.setAdapter(adapter);
            } else {
                adapter.swapCursor(pCursor);
                adapter.notifyDataSetChanged();
            }
        } else {
            mEmptyLL.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            if (pCursor != null) {
                pCursor.close();
            }
        }
    }

    private void showProgress() {
        // Creates a dialog only when none is showing, so repeated loads do not stack dialogs, and
        // never while the activity is finishing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog = LoadingDialog.createLoadingDialog(getActivity(), null, "Loading", true, true, null, true, true);
            }
        }
    }

    private void hideProgress() {
        // Skips cancel while the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (!isFinishing()) {
                progressDialog.cancel();
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


}
