package garritor.goodbox.activity;

import android.view.View;
import android.widget.TextView;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import garritor.goodbox.StandIns;
import garritor.goodbox.Ui;
import in.goodbox.summerkingapp.R;

import static garritor.goodbox.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A seed business's profile, opened as a business card opens it (one not among the user's contacts), fetches the business from the API stand-in and shows it. */
@RunWith(RobolectricTestRunner.class)
public class BusinessProfileTest {

    @BeforeClass
    public static void startStandIns() throws Exception {
        StandIns.start();
    }

    @Test
    public void profileLoadsTheBusinessFromTheServer() throws Exception {
        MainActivity home = Ui.signIn("9812345671");
        final BusinessProfileViewActivity profile = Robolectric.buildActivity(BusinessProfileViewActivity.class,
                BusinessProfileViewActivity.createIntent(home, "biz-3")).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.business != null;
            }
        });
        assertTrue(StandIns.api.requests().toString(), StandIns.api.requests().contains("POST /api/get_business_details/"));

        // the action bar names the business
        View bar = profile.getSupportActionBar().getCustomView();
        assertEquals("Bright Smile Dental", ((TextView) bar.findViewById(R.id.subTitle)).getText().toString());

        // the profile page reads the business, with its photo, through the page's bridge
        Object bridge = shadowOf(profile.mWebView).getJavascriptInterface("Android");
        Method data = bridge.getClass().getMethod("getBusinessData");
        data.setAccessible(true);
        String json = (String) data.invoke(bridge);
        assertTrue(json, json.contains("Bright Smile Dental"));
        assertTrue(json, json.contains(StandIns.api.url() + "/media/photo-3a.png"));
        // the page the app ships shows it, photo and favourite link
        assertEquals("file:///android_asset/QOassets/businessProfile.html", shadowOf(profile.mWebView).getLastLoadedUrl());
        String page = IOUtils.toString(profile.getAssets().open("QOassets/businessProfile.html"), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Android.getBusinessData()") && page.contains("b.firstPhoto") && page.contains("gdbxapp://c?act=fav&uid="));
    }
}
