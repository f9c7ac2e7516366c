/*
 * Shows a help screen asking the user to turn on a phone vendor's autostart setting, then opens
 * that vendor's settings screen. The launch helper passes the isXiomi extra, which onCreate reads
 * to choose the text, image and target intent. The two static availability checks let callers test
 * whether either settings activity is installed before launching. Tapping the image or the button
 * records settingsOpened and starts the settings activity, and onResume finishes this screen when
 * the user comes back. Cancel, or a failed launch, goes to MainActivity instead.
 */
package garritor.goodbox.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class AutoStartRequestActivity extends BaseActivity {

    @InjectView(R.id.enable_button)
    Button enableButton;
    @InjectView(R.id.autostart_description_1)
    TextView autostartDescription1;
    @InjectView(R.id.autostart_description_2)
    TextView autostartDescription2;

    @InjectView(R.id.cancel)
    ImageView cancel;
    @InjectView(R.id.autostart_title)
    TextView autostartTitle;
    @InjectView(R.id.autostart_description)
    TextView autostartDescription;
    @InjectView(R.id.num_1)
    TextView num1;
    @InjectView(R.id.num_2)
    TextView num2;
    @InjectView(R.id.auto_start_request_image)
    ImageView autoStartRequestImage;

    /**
     * Read once from the launch intent; it picks both the description and image and which settings
     * intent handleBackNavigation starts.
     */
    boolean isXiaomi;

    /**
     * Set after the first onResume, so that onResume can tell a return from a fresh start.
     */
    boolean resumed = false;

    boolean settingsOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auto_start_request);
        ButterKnife.inject(this);

        // The key must match the one written by launch; when the extra is absent it defaults to
        // false, which selects the second vendor's text, image and intent.
        isXiaomi = getIntent().getBooleanExtra("isXiomi", false);

        Spanned desc = Html.fromHtml(getResources().getString(R.string.xiomi_autostart_description_1));
        autostartDescription1.setText(desc);

        Spanned desc2 = Html.fromHtml(getResources().getString(R.string.xiomi_autostart_description_2));
        autostartDescription2.setText(desc2);

        String manuName = isXiaomi ? "Xiaomi" : "OnePlus";
        autostartDescription.setText(manuName + " phones require autostart option to get messages on time.");

        Drawable image = getResources().getDrawable(isXiaomi ? R.drawable.xiomi_auto_start_help : R.drawable.one_plus_auto_start_request);

        autoStartRequestImage.setImageDrawable(image);

        FontManager fm = new FontManager(this);

        fm.applyTypeface(fm.getNormalTypeface(), enableButton, autostartDescription1, autostartDescription2, autostartTitle, autostartDescription, num1, num2);

        autoStartRequestImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });

        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackNavigation();
            }
        });

        analyticsTracker.trackEvent("xiaomi_autostart_screen", "screen_shown");


    }

    public void handleBackNavigation(){

        // Set before startActivity so the next onResume, after the user comes back from settings,
        // finishes this screen.
        settingsOpened = true;

        analyticsTracker.trackEvent("xiaomi_autostart_screen", "clicked_settings_button");

        try {

            Intent intent = isXiaomi ? xiaomiAutoStartIntent() : onePlusAutoStartIntent();

            startActivity(intent);

            analyticsTracker.trackEvent("xiaomi_autostart_screen", "showed_xiaomi_screen");

        } catch (Exception e) {
            // If no activity matches the component, or the launch fails in any other way, the user
            // is sent on to MainActivity instead of staying here.
            onCancel();
            e.printStackTrace();
        }

    }

    @OnClick(R.id.cancel)
    public void onCancel(){

        // Moves on to MainActivity and removes this screen from the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
        analyticsTracker.trackEvent("xiaomi_autostart_screen", "clicked_cancel_button");

    }

    public static boolean isXiaomiAutoStartAvailable(Context context){
        PackageManager packageManager = context.getPackageManager();

        Intent xiaomi = xiaomiAutoStartIntent();

        // MATCH_DEFAULT_ONLY limits the query to activities that accept default-category intents,
        // which are the ones startActivity would resolve; a non-empty list means the vendor screen
        // exists on this device.
        List<ResolveInfo> installed = packageManager.queryIntentActivities(xiaomi, PackageManager.MATCH_DEFAULT_ONLY);

        return installed.size() > 0;
    }

    public static boolean isOnePlusAutoStartAvailable(Context context){
        PackageManager packageManager = context.getPackageManager();

        Intent xiaomi = onePlusAutoStartIntent();

        List<ResolveInfo> installed = packageManager.queryIntentActivities(xiaomi, PackageManager.MATCH_DEFAULT_ONLY);

        return installed.size() > 0;
    }

    private static Intent xiaomiAutoStartIntent() {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));

        return intent;
    }

    private static Intent onePlusAutoStartIntent() {

        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));

        return intent;
    }

    /**
     * Static entry point for callers; the extra it sets is what onCreate reads to pick the vendor.
     */
    public static void launch(Activity liveResultActivity, boolean isXiaomi){

        Intent intent = new Intent(liveResultActivity, AutoStartRequestActivity.class);
        intent.putExtra("isXiomi", isXiaomi);

        liveResultActivity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.logDebug("xxxxx", "activity result");
    }

    @Override
    public void onResume() {

        super.onResume();

        // Trace: the first onResume after onCreate sees resumed false, so nothing happens and
        // resumed becomes true; after handleBackNavigation sets settingsOpened and the user
        // returns, both flags are true and the screen finishes.
        if(resumed && settingsOpened)

            finish();

        resumed = true;
    }
}
