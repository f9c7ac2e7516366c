/*
 * Static Android helpers that start store, deep-link and web intents, create and remove launcher
 * shortcuts, show a partner banner popup, turn picked image URIs into media-store URIs, and run a
 * remove-user dialog. In the shortcut path, addBusinessShortcut or installShortcutObservable calls
 * installShortcut, which gets its icon from getShortcutBitmap, which either downloads it or draws
 * text onto a bundled drawable. PrefManager keys such as currentShortcutName and
 * currentProfileImageUrl carry state between installs and later removals. The removal path runs
 * promptRemoveUser, then showRemoveUserDialog, then removeUserFromGroup, and reports through
 * ActionCallback. Rx subscribeOn and observeOn calls decide which thread runs network, preference
 * and view work.
 */
package garritor.goodbox.utility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImage;

import in.goodbox.summerkingapp.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.deeplink.DeeplinkMaster;
import garritor.goodbox.goodboxMenu.model.MenuItem;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.User;

/**
 * Has no fields; state that outlives a call is kept in PrefManager preferences or in the singleton
 * managers it calls.
 */
public class AppUtils {

    /**
     * Opens the app that handles the custom deep-link scheme if one is installed, and otherwise
     * sends the user to the store listing with src as the referrer source; a null context does
     * nothing.
     */
    public static void openAppDeepLink(Context context, String src) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("gdbxp://s/h/"));
        if (context != null) {
            // resolveActivity returns null when no installed activity accepts the VIEW intent,
            // which is what selects the store fallback.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
                context.startActivity(intent);
            } else {
                openPlayStoreWithReferrer(context,src);
            }
        }
    }

    public static void openPlayStoreWithReferrer(Context context, String src) {
        // The referrer value is the percent-encoded form of utm_source=src, so for src "banner"
        // the query ends in referrer=utm_source%3Dbanner; src itself is appended as given, without
        // encoding.
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id="
                        + "com.example.supplierchat" +"&referrer=utm_source%3D" + src));

        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns a fixed share link; nothing is read from preferences or the network.
     */
    public static String getShareUrl() {
        String appShareUrl =
                "http://bit.ly/shop_app";

        return appShareUrl;
    }

    /**
     * src is appended to the query string as given; a null context skips the launch.
     */
    public static void openMiniAppCreator(Context context, String src) {
        if (context != null)
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://miniapp.example/create-mini-app-quick/?src="+src)));
    }

    /**
     * Opens the store listing for this app's own package name.
     */
    public static void openMarketListing(Context context) {
        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            // The market scheme is tried first; if no activity handles it,
            // ActivityNotFoundException sends control to the https listing below.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Broadcasts the legacy launcher uninstall-shortcut action; a null name or context returns at
     * once without broadcasting.
     */
    public static void removeShortcut(Context context, String name, Intent shrtcutIntent) {
        if (name == null || context == null) return;
        Logger.logDebug("AppUtils","removeShortcut Name = " + name);

        Intent removeIntent = new Intent();
        removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // addBusinessShortcut rebuilds the same MainActivity ACTION_MAIN intent that it later
        // installs, so this broadcast describes the removed shortcut with the same intent and the
        // name it stored.
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shrtcutIntent);

        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        // Sent through the application context so the broadcast does not depend on the lifetime of
        // the calling component.
        context.getApplicationContext().sendBroadcast(removeIntent);

        Logger.logDebug("AppUtils","removed shortcut");

    }

    /**
     * Wraps installShortcut so that nothing runs until subscription; it then emits one Boolean and
     * completes.
     */
    public static rx.Observable<Boolean> installShortcutObservable(final Context context, final Intent shortcutIntent
            , final String name, final String url, final boolean shouldStoreName, final boolean skipShortcutStats) {

        final rx.Observable<Boolean> shortcutObservable = rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(rx.Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(installShortcut(context, shortcutIntent, name, url, shouldStoreName, skipShortcutStats));
                subscriber.onCompleted();
            }
        });
        // Subscribing on the injected scheduler keeps the icon download and preference writes off
        // the subscriber's thread.
        return shortcutObservable.subscribeOn(BaseApplication.getInjectedInstance().getScheduler());
    }

    /**
     * Builds an install-shortcut broadcast for shortcutIntent labelled with name, with an icon
     * from getShortcutBitmap. A blank name returns false before any work. Otherwise the result is
     * true, even when no icon could be made or the role gate blocked the broadcast.
     */
    private static boolean installShortcut(Context context, Intent shortcutIntent
            , String name, String url, boolean shouldStoreName, boolean skipShortcutStats) {

        if (StringUtils.isBlank(name)) {
            return false;
        } else {
            Intent intent = new Intent();
            intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            // The duplicate extra set to false asks the launcher not to add a second shortcut with
            // the same name and intent.
            intent.putExtra("duplicate", false);
            PrefManager prefManager = new PrefManager(context);
            Bitmap bitmap = getShortcutBitmap(context, name, url);
            // With no icon, for example after a failed download, the broadcast is skipped and no
            // preference is written.
            if (bitmap != null) {
                int size = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
                int smallestIconSize = getLauncherIconSize(context);
                // Uses the larger of the platform app-icon dimension and the launcher's large icon
                // size; for 48 and 72 pixels the icon is scaled to 72 by 72.
                int actualSize = smallestIconSize > size ? smallestIconSize : size;
                bitmap = Bitmap.createScaledBitmap(bitmap, actualSize, actualSize, true);
                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
                intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                boolean canAdd = false;
                // Only the consumer role is limited by the PrefManager allowance; every other role
                // may always add the shortcut.
                if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                    canAdd = prefManager.canCreateShortcut();
                } else {
                    canAdd = true;
                }
                if (!canAdd) {
                    Logger.logDebug("AppUtils", "Shortcut creation not allowed : " + name);
                } else {
                    Logger.logDebug("AppUtils", "Shortcut created " + name);
                    context.getApplicationContext().sendBroadcast(intent);
                    if (!skipShortcutStats) {
                        // Counts one created shortcut unless the caller asked to skip the
                        // statistics.
                        prefManager.addShortcutCreated(1);
                    }
                    if (shouldStoreName) {
                        // Stores the label so that a later addBusinessShortcut can pass it to
                        // removeShortcut before installing a replacement.
                        prefManager.putString("currentShortcutName", name);
                    }
                }
            }


            return true;
        }
    }

    /**
     * Picks the shortcut icon source and records it in preferences: a downloaded image when url is
     * usable, otherwise text drawn from the name, with a layout chosen by the default role.
     */
    public static Bitmap getShortcutBitmap(Context context, String name, String url) {
        PrefManager prefManager = new PrefManager(context);
        Bitmap bitmap;
        // The second clause adds nothing beyond isUrl, so the whole test means non-blank and
        // parseable by java.net.URL; "logo.png" has no protocol and goes to the drawn-text branch.
        if (!StringUtils.isBlank(url) && (StringUtils.isBlank(url) || isUrl(url))) {

            // Blocks on network I/O, so callers reach this through a background scheduler or
            // thread.
            bitmap = AppUtils.downloadBitmap(url);
            if (bitmap != null) {
                // The image URL is saved only after a successful decode; on failure this returns
                // null and leaves the preferences as they were.
                prefManager.putString("currentProfileImageUrl", url);
                Logger.logDebug("AppUtils", "in url shortcut");
            }
        } else {
            if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                bitmap = createBankIcon(context, name);
            } else {
                bitmap = createDefaultIcon(context, name);
            }
            // Marks that a text icon was used and clears the saved image URL, so later reads see
            // no profile image.
            prefManager.putBoolean("is_text_icon_added", true);
            prefManager.putString("currentProfileImageUrl", null);
            Logger.logDebug("AppUtils", "in name shortcut");
        }
        return bitmap;
    }



    /**
     * Fetches url over a plain URLConnection and decodes the body as an image. It returns null for
     * a null url, a malformed URL, an I/O failure, or a body BitmapFactory cannot decode; errors
     * are only printed.
     */
    public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        if (url != null) {
            try {
                URL url_value = new URL(url);
                URLConnection conn = url_value.openConnection();
                java.io.InputStream in = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The finally block closes the stream whether or not decoding throws.
                    in.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Draws the first two characters of name on the bank drawable, or "gb" when name is empty or
     * only one character long, so "A" shows "gb" and "Alpha" shows "Al".
     */
    private static Bitmap createBankIcon(Context context, String name) {
        String twoString = !TextUtils.isEmpty(name) && name.length() >= 2 ? name.substring(0, 2) : "gb";
        return drawTextOnBitmap(context, R.drawable.sup_icon_bank, twoString);
    }

    /**
     * Draws the first character of name; installShortcut only reaches this with a non-blank name,
     * so the substring has a character to take.
     */
    private static Bitmap createDefaultIcon(Context context, String name) {
        String firstString = name.substring(0, 1);
        return drawTextOnBitmap(context, R.drawable.app_shortcut_gb_red, firstString);
    }
    /**
     * Returns the launcher's large icon size in pixels, the size installShortcut compares against
     * the platform app-icon dimension.
     */
    @TargetApi(11)
    public static int getLauncherIconSize(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        return am.getLauncherLargeIconSize();
    }

    public static boolean isUrl(String url) {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        return true;
    }

    /**
     * Decodes the drawable, makes a mutable copy, and draws gText centred in bold white
     * antialiased text.
     */
    public static Bitmap drawTextOnBitmap(Context context, int drawableId, String gText) {
        Resources resources = context.getResources();
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap =
                BitmapFactory.decodeResource(resources, drawableId);
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        // Resource bitmaps may be immutable, and a Canvas needs a mutable bitmap, so drawing goes
        // onto a copy.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        // new antialiased Paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // text color
        paint.setColor(ContextCompat.getColor(context,android.R.color.white));
        // text size in pixels
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        // Text size scales with screen density: at density 2.0 it is 54 pixels, at 1.5 it is 40.
        paint.setTextSize((int) (27 * scale));
        // text shadow
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
        // draw text to the Canvas center
        Rect textRect = new Rect();
        // The text bounds measured here drive the centring below.
        paint.getTextBounds(gText, 0, gText.length(), textRect);

        // x centres the text horizontally: a 96-pixel bitmap and 30-pixel-wide text give x = 33.
        int x = (bitmap.getWidth() - textRect.width()) / 2;
        // y is the baseline, set so the text's height is centred: a 96-pixel bitmap and
        // 40-pixel-high text give y = 68.
        int y = (bitmap.getHeight() + textRect.height()) / 2;

        canvas.drawText(gText, x, y, paint);
        return bitmap;

    }

    /**
     * Subscribes to the current business stream. For each non-null emission it removes the
     * shortcut stored under currentShortcutName, then installs one named after the business with
     * its profile icon, storing the new name and counting it.
     */
    public static void addBusinessShortcut(final Context context) {

        // observeOn a new thread moves the icon download in installShortcut off the thread that
        // emits the business.
        BusinessManager.getInstance(context).observeCurrentBusiness()
                .observeOn(Schedulers.newThread())
                .subscribe(new rx.functions.Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if (business != null) {
                            PrefManager prefManager = new PrefManager(context);

                            // May be null before any shortcut was stored, and removeShortcut then
                            // returns without broadcasting.
                            String existingShortcutName = prefManager.getString("currentShortcutName",null);
                            Intent intent = new Intent(context.getApplicationContext(),MainActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            removeShortcut(context,existingShortcutName,intent);
                            // A fresh intent is built for the install, matching the one just used
                            // for removal.
                            intent = new Intent(context.getApplicationContext(),MainActivity.class);
                            intent.setAction(Intent.ACTION_MAIN);
                            installShortcut(context,intent,business.getBusinessName(),business.getProfileIconUrl(),true,false);
                        }
                    }
                });

    }

    /**
     * Defers createPartnerBanner until subscription and emits its result, the shown PopupWindow or
     * null, then completes.
     */
    public static rx.Observable<PopupWindow> showPartnerBannerObservable(final String name, final View parent
            , final PrefManager prefManager, final Activity context
            , final boolean shouldBeDismissedOnTouch
            , final boolean showProgressBarOnClick, final AnalyticsTracker tracker, final String userId) {
        rx.Observable<PopupWindow> observable = rx.Observable.create(new rx.Observable.OnSubscribe<PopupWindow>() {
            @Override
            public void call(rx.Subscriber<? super PopupWindow> subscriber) {
                subscriber.onNext(createPartnerBanner(name, parent, prefManager, context, shouldBeDismissedOnTouch, showProgressBarOnClick, tracker, userId));
                subscriber.onCompleted();

            }
        });
        // Runs on the main thread because inflating views and showing the popup must happen on the
        // UI thread.
        return observable.subscribeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Shows a bottom popup for the banner entry named name, read from JSON cached under
     * bannerData. It applies only to the consumer role with a non-null activity and a non-blank
     * name. It returns the shown window, or null when any check fails or the JSON is malformed or
     * missing fields.
     */
    private static PopupWindow createPartnerBanner(final String name, final View parent
            , final PrefManager prefManager, final Activity context
            , final boolean shouldBeDismissedOnTouch
            , final boolean showProgressBarOnClick
            , final AnalyticsTracker tracker, final String userId) {

        if(context != null && !StringUtils.isBlank(name) && AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)){
            String partnerBannerData = prefManager.getString("bannerData", null);
            boolean isDefaultData = true;
            final PopupWindow popupWindow;
            if (!StringUtils.isBlank(partnerBannerData)) {
                isDefaultData = false;
            }
            try {
                if (!isDefaultData) {
                    JSONObject jsonObject = new JSONObject(partnerBannerData);
                    // Each banner is looked up by name at the top level of the cached object, for
                    // example {"chat": {...}, "targetUserId": "..."}.
                    JSONObject banner = (JSONObject) jsonObject.opt(name);
                    if (banner != null) {
                        // Chat, profile and menu banners also need the top-level targetUserId to
                        // equal userId, ignoring case; a blank or different target suppresses the
                        // banner.
                        if ("chat".equalsIgnoreCase(name)
                                || "profile".equalsIgnoreCase(name)
                                || "menu".equalsIgnoreCase(name)) {
                            String targetUserId = jsonObject.optString("targetUserId");
                            if (StringUtils.isBlank(targetUserId)) {
                                return null;
                            } else {
                                if (!targetUserId.equalsIgnoreCase(userId)) {
                                    return null;
                                }
                            }
                        }
                        // getString throws JSONException when message, deeplink or btnTitle is
                        // missing, and the catch below turns that into a null result.
                        String message = banner.getString("message");
                        String url = banner.getString("deeplink");
                        String buttonText = banner.getString("btnTitle");
                        String iconUrl = banner.optString("iconUrl", null);
                        String buttonColor = banner.optString("btnColor", null);
                        if (!StringUtils.isBlank(message)) {
                            // An empty deeplink falls back to a fixed partner page, so the button
                            // always has somewhere to go.
                            if (StringUtils.isBlank(url)) {
                                url = "https://partners.example/h/";
                            }
                            View popUpView = LayoutInflater.from(context).inflate(R.layout.partner_banner_layout, null);
                            popupWindow = new PopupWindow(popUpView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                popupWindow.setElevation(10);
                            }
                            popupWindow.setOutsideTouchable(shouldBeDismissedOnTouch);
                            // Sets an empty bitmap drawable as the window background.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                                    (Bitmap) null));
                            popupWindow.setAnimationStyle(R.style.popUpAnimation);
                            final TextView messageTextView = (TextView) popUpView.findViewById(R.id.banner_text);
                            final TextView buttonTextView = (TextView) popUpView.findViewById(R.id.banner_btn);
                            final ImageView imageView = (ImageView) popUpView.findViewById(R.id.banner_iv);
                            if (!StringUtils.isBlank(iconUrl)) {
                                // Picasso loads the icon asynchronously with a placeholder shown
                                // meanwhile; on load failure the callback puts the placeholder
                                // back.
                                com.squareup.picasso.Picasso.with(context)
                                        .load(iconUrl)
                                        .placeholder(R.drawable.brands_placeholder)
                                        .into(imageView, new com.squareup.picasso.Callback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError() {
                                                if (imageView != null) {
                                                    imageView.setImageResource(R.drawable.brands_placeholder);
                                                }
                                            }
                                        });
                            } else {
                                imageView.setImageResource(R.drawable.brands_placeholder);
                            }
                            messageTextView.setText(message);
                            if (!StringUtils.isBlank(buttonText)) {
                                buttonTextView.setText(buttonText);
                            }
                            // A color string that Color.parseColor rejects is logged, and the
                            // button keeps its layout color.
                            if (!StringUtils.isBlank(buttonColor)) {
                                try {
                                    buttonTextView.setBackgroundColor(Color.parseColor(buttonColor));
                                } catch (Exception e) {
                                    Logger.logError("AppUtils", "Exception " + e.getMessage());
                                }
                            }
                            // Final copies so the click listener can capture the window and the
                            // resolved URL.
                            final PopupWindow pw = popupWindow;
                            final String finalUrl = url;
                            buttonTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The popup closes on a button click only when outside touches
                                    // also dismiss it.
                                    if (shouldBeDismissedOnTouch) {
                                        pw.dismiss();
                                    }
                                    AnalyticsHit.AnalyticsHitBuilder builder = new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("Partner Banner", "Button Clicked", name));
                                    builder.withUserId(userId);
                                    builder.withSource(finalUrl);
                                    if (tracker != null) {
                                        tracker.sendHit(builder.build());
                                    }
                                    // The click is logged to analytics first, when a tracker is
                                    // present, and the deeplink is then handled with the BANNER
                                    // source.
                                    DeeplinkMaster.getInstance(context).
                                            handleDeeplink(finalUrl, false, false
                                                    , BaseUserChatMessageActivity.Source.BANNER);

                                }
                            });
                            // A finishing activity skips both the Shown analytics hit and the
                            // popup, and null is returned.
                            if (!context.isFinishing()) {
                                AnalyticsHit.AnalyticsHitBuilder builderShown = new AnalyticsHit.AnalyticsHitBuilder(new AnalyticsHit("Partner Banner", "Shown", name));
                                builderShown.withUserId(userId);
                                builderShown.withSource(url);
                                if (tracker != null) {
                                    tracker.sendHit(builderShown.build());
                                }
                                popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                                return popupWindow;
                            } else {
                                return null;
                            }
                        }
                    }
                }
            }catch(Exception e){
                Logger.logError("AppUtils", "Exception " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Launches the image-cropper library's pick chooser from the fragment with request code 1, so
     * the result arrives in that fragment's onActivityResult.
     */
    public static void pickImage(Fragment fragment, Context context) {
            final int REQUEST_CODE_PICK_IMAGE = 1;
            fragment.startActivityForResult(CropImage.getPickImageChooserIntent(context, "Pick an image", false), REQUEST_CODE_PICK_IMAGE);

    }

    /**
     * Turns an image URI into one the media store serves. File URIs are matched to an existing
     * external image row by path, or else inserted as a new image. Other URIs come back unchanged,
     * apart from the photos-provider case below.
     */
    public static Uri toMediaStoreUri(Context context, Uri changeProfileImageUri) {
        String  CONTENT_URI = "com.google.android.apps.photos.contentprovider";

        // For this provider authority, the third path segment is parsed as a URI and used instead
        // of the original.
        if(CONTENT_URI.equalsIgnoreCase(changeProfileImageUri.getAuthority())) {
            String urlpath =  changeProfileImageUri.getPathSegments().get(2);

            if(urlpath!=null){
                changeProfileImageUri = Uri.parse(urlpath);
            }

        }

        String path = changeProfileImageUri.toString();
        if(!StringUtils.isBlank(path)) {
            if(path.startsWith("file://")) {
                path = changeProfileImageUri.getPath();

                // Looks for an external image row whose data column equals the file path, asking
                // only for its id.
                Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID},
                        MediaStore.Audio.Media.DATA + "=? ", new String[]{path}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    cursor.close();
                    Uri baseUri = Uri.parse("content://media/external/images/media");
                    // A match returns the content URI for that row; for id 42 it ends in media/42.
                    return Uri.withAppendedPath(baseUri, "" + id);
                }
                try {
                    // With no matching row, the file is copied into the media store and its new
                    // content URI is returned; a missing file returns null.
                    changeProfileImageUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(),changeProfileImageUri.getPath(),null,null));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                    return null;
                }
                if(cursor != null) {
                    cursor.close();
                }
            }
        }
       return changeProfileImageUri;

    }

    public static final boolean isGoodboxLink(String url) {
        boolean isValid = false;
        if(!StringUtils.isBlank(url)){
            if(url.toLowerCase().contains("goodbox")) {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * True when either this user's own business id or a referrer business id is stored and
     * non-blank.
     */
    public static boolean hasBusinessReferral(PrefManager prefManager) {
        boolean hasBusinessReferrer;
        String businessIdMine = prefManager.getString("businessIdMine",null);
        String businessIdReferrer = prefManager.getString("businessIdReferrer",null);
        hasBusinessReferrer =
                (!StringUtils.isBlank(businessIdMine) || !StringUtils.isBlank(businessIdReferrer));

        return hasBusinessReferrer;
    }

    // Shows the remove dialog only if the user can be removed, resolving the group name first
    public static void promptRemoveUser(final Context context, final User user
            , final ActionCallback callback, final String groupKey){
        // Removal is offered only when the membership manager reports the user has multiple group
        // mappings; otherwise the callback gets onFailure and no dialog appears.
        GroupMembershipManager.getInstance(context).hasMultipleGroupMappings(user)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean canRemove) {
                        if (canRemove) {
                            // Real groups need an async lookup for their display name; the HOME
                            // key skips the lookup and passes "HOME", which the dialog shows as
                            // "Home".
                            if (!"HOME".equalsIgnoreCase(groupKey)) {
                                BusinessGroupStore.getInstance(context).getGroupById(groupKey)
                                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                        .subscribe(new rx.functions.Action1<BusinessGroup>() {
                                            @Override
                                            public void call(BusinessGroup group) {
                                                // The dialog is built inside the main-thread
                                                // callback because it inflates views.
                                                showRemoveUserDialog(context, callback, user, groupKey, group.getName());
                                            }
                                        });
                            } else {
                                showRemoveUserDialog(context, callback, user, groupKey, "HOME");
                            }
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * Clears the user's membership flag for groupKey, keyed by phone number, and reports the
     * outcome on the main thread.
     */
    public static void removeUserFromGroup(final Context context, final User user
            , String groupKey, final ActionCallback callback){
        GroupMembershipManager groupMembershipManager = GroupMembershipManager.getInstance(context);
        groupMembershipManager.setMembershipFlag(user.getPhone(),groupKey,false)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean success) {
                        // onFailure runs when the membership update reports false, onSuccess otherwise.
                        if (Boolean.FALSE.equals(success)) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * Builds a non-cancelable dialog with a preselected remove-from-group option and a block
     * option. Only REMOVE with the remove option checked changes membership; REMOVE with the block
     * option reports onFailure, and CLOSE dismisses without calling the callback.
     */
    public static void showRemoveUserDialog(final Context context, final ActionCallback callback
            , final User user, final String groupKey
            , String groupName){
        final View view = LayoutInflater.from(context).inflate(R.layout.hidden_block_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("Remove " + user.getResolvedName() + "?");
        final RadioButton removeRB = (RadioButton) view.findViewById(R.id.remove_from_group);
        String firstSpot = "HOME".equalsIgnoreCase(groupName) ? "Home" : groupName;
        removeRB.setText("From " + firstSpot);
        removeRB.setChecked(true);
        final RadioButton blockRB = (RadioButton) view.findViewById(R.id.block_business);
        final RadioGroup group = (RadioGroup) view.findViewById(R.id.radio_grp);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        // Not cancelable, so back or outside taps cannot dismiss it; CLOSE or REMOVE must be
        // pressed.
        builder.setCancelable(false);
        GroupMembershipManager groupMembershipManager = GroupMembershipManager.getInstance(context);

        // The block option's label is filled in asynchronously; a blank result or an error leaves
        // the layout's text.
        groupMembershipManager.getGroupDisplayText(user, groupKey)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String displayText) {
                        if (!StringUtils.isBlank(displayText)) {
                            blockRB.setText("From " + displayText);

                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

            }
        });

        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setPositiveButton("REMOVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {
                if (group.getCheckedRadioButtonId() == R.id.remove_from_group) {
                    removeUserFromGroup(context, user, groupKey, callback);
                } else {
                    callback.onFailure();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        // Window features must be requested before the dialog is shown, so this comes before
        // show().
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Dialog buttons exist only once the dialog is shown, so their colors are set in the show
        // listener.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(context,R.color.orange_500));
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(context,R.color.grey_700));
            }
        });

        alertDialog.show();
    }
    /**
     * Receives the result of promptRemoveUser, removeUserFromGroup and the dialog; every call
     * reaches one of these two methods except CLOSE.
     */
    public interface ActionCallback{
        void onSuccess();
        void onFailure();
    }

    /**
     * Inside an open chat activity the enquiry text is sent at once. From any other context, a
     * chat with businessId is opened with the enquiry passed as JSON and tagged MENU_ENQUIRE.
     */
    public static void enquireAboutMenuItem(Context context, MenuItem menuItem, String businessId){
        if(context instanceof UserChatMessageActivity){
            UserChatMessageActivity userChatMessageActivity = ((UserChatMessageActivity)context);
            userChatMessageActivity.sendMessage(
                    "Hi, I would like to enquire about " + menuItem.name());
        } else {
            JSONObject messageContent = new JSONObject();
            try {
                // The query text and the numeric type travel as a JSON string in the chat intent.
                messageContent.put("type", 5);
                messageContent.put("query", "Hi, I would like to enquire about " + menuItem.name());
                BaseUserChatMessageActivity.Source source = BaseUserChatMessageActivity.Source.MENU_ENQUIRE;
                PrefManager prefManager = new PrefManager(context);
                Intent cartIntent = UserChatMessageActivity.createChatIntentForUser(context
                        ,prefManager.getAddress(), businessId,messageContent.toString()
                        , BaseUserChatMessageActivity.Tab.CHAT,source);
                // setFlags replaces, rather than adds to, any flags already on the intent.
                cartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(cartIntent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True when at least one activity resolves for the explicit component in
     * getMiuiPermissionIntent, which is the check to make before starting that intent.
     */
    public static boolean isMiuiPermissionCenterAvailable(Context context){
        PackageManager packageManager = context.getPackageManager();
        boolean activityFound =
                packageManager.queryIntentActivities(getMiuiPermissionIntent()
                        , PackageManager.MATCH_DEFAULT_ONLY).size()>0;
        return activityFound;
    }

    /**
     * An explicit intent naming one settings component by package and class; it resolves only on
     * devices that include that component.
     */
    public static Intent getMiuiPermissionIntent(){
        Intent miuiintent = new Intent();
        miuiintent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty"));
        return miuiintent;
    }

    /**
     * Versions before M are reported as having the permission; from M on, Settings.canDrawOverlays
     * decides.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context context){
        boolean hasPermission = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context));
        return hasPermission;
    }


    /**
     * Joins entries as key=value with &, in the map's iteration order; values are URL-encoded as
     * UTF-8 and keys are not. For {q: "a b", n: "1"} in that order the result is "q=a+b&n=1", and
     * an empty map gives "".
     */
    public static  String buildQueryString(Map<String, String> params) {
        StringBuilder result = new StringBuilder();
        for (String param : params.keySet())
        {
             String value = null;
            try {
                value = URLEncoder.encode(params.get(param),"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The separator goes before every entry but the first, so there is no leading or
            // trailing &.
            if (result.length() > 0) {
                result.append("&");
            }
            String entry = param + "=" + value;
            result.append(entry);
        }
        return result.toString();
    }

    /**
     * True only when the supplier feature is on and the non-blank reference equals the app name
     * ignoring case, or starts with "goodbox" once lowercased, as in "GoodBox-Store".
     */
    public static boolean isOwnBusinessReference(AppVariant appVariant, String businessReference) {
        boolean isOwnBusinessReference = appVariant.isSupplierEnabled()
                && !StringUtils.isBlank(businessReference)
                && (businessReference.equalsIgnoreCase(appVariant.getAppName())
                || businessReference.toLowerCase().startsWith("goodbox"));
        return isOwnBusinessReference;
    }
}
