package garritor.goodbox.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's full-screen web page for links (deep link "webview?msg=&lt;url&gt;", act=web) and for the
 * forced-update page: while the preference forceUpdateUrl is set and forceUpdateCancelable is
 * false, BaseActivity's Back on this screen leaves the app instead of returning.
 */
public class GoodboxCustomWebViewActivity extends BasicWebViewActivity {

    public static Intent createIntent(Context context, String url) {
        Intent intent = new Intent(context, GoodboxCustomWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isActionBar", true);
        return intent;
    }

    /**
     * Opens the page at url (the deep link's msg value); uri is the deep link itself, handed on
     * to the page as its intentUri.
     */
    public static void open(Activity activity, String url, Uri uri) {
        Intent intent = createIntent(activity, url);
        if (uri != null) {
            intent.putExtra("intentUri", uri.toString());
        }
        activity.startActivity(intent);
    }
}
