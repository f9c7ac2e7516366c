/*
 * Fills and clears the notification list screen's two views, the empty-state layout and the
 * RecyclerView, by looking each up by id and checking its type.
 */
package garritor.goodbox.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Target : class garritor.goodbox.notification.NotificationListActivity.

public class NotificationListActivity$$ViewInjector<T extends NotificationListActivity> implements ButterKnife.Injector<T> {

    /**
     * Fails with a message naming the field if empty_layout or recycler_view is absent from the
     * layout.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mEmptyLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.empty_layout, "field 'mEmptyLL'"), R.id.empty_layout, "field 'mEmptyLL'");
        target.mRecyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'");
    }

    /**
     * Nulls both references so the activity no longer holds the views.
     */
    @Override
    public void reset(T target) {
        target.mEmptyLL = null;
        target.mRecyclerView = null;
    }
}
