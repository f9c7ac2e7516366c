/*
 * Fills and clears the two view fields of the in-app notification activity, the root layout and
 * the web view, by looking each up by id and checking its type.
 */
package garritor.goodbox.notification;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.CustomWebView;

// Target : class garritor.goodbox.notification.NotificationInAppActivity.

public class NotificationInAppActivity$$ViewInjector<T extends NotificationInAppActivity> implements ButterKnife.Injector<T> {

    /**
     * Fails through findRequiredView if base_rl or webView is missing, so the activity's layout
     * must contain both.
     */
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.mBaseRL = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.base_rl, "field 'mBaseRL'"), R.id.base_rl, "field 'mBaseRL'");
        target.mWebView = (CustomWebView) finder.castView((View) finder.findRequiredView(source, R.id.webView, "field 'mWebView'"), R.id.webView, "field 'mWebView'");
    }

    /**
     * Drops both view references so the activity no longer holds them.
     */
    @Override
    public void reset(T target) {
        target.mBaseRL = null;
        target.mWebView = null;
    }
}
