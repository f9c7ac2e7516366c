/*
 * Downloads web content (HTML pages, JS files, a zip archive and React Native bundles) into the
 * app's private files directory. Each download ends up under a name with "latest" before its
 * extension. The public entry points mostly return RxJava Observables that do their work on the io
 * scheduler and emit exactly one Boolean before completing. Data flows from a fetch via
 * RestClientFactory into saveResponse, which writes the body to disk, removes an older matching
 * file and renames the new file to its "latest" name. Session flags per resource record that a
 * latest copy exists so later calls can skip the fetch, and two crash flags decide which React
 * Native bundle getMainBundleFile picks.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.WildcardFileFilter;

import retrofit.client.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.RestClientFactory;
import garritor.goodbox.application.AppConfig2;

public final class FileResourceUtils {


    /**
     * Start time in milliseconds of the last fetch begun by cacheBusinessProfileHtml. It is read
     * and written only inside that class-synchronized method, where it drops any call arriving
     * within 500 ms of the previous start.
     */
    private static long lastCacheTime;

    /**
     * Returns the SHA-256 of the UTF-8 bytes of the input as 64 lowercase hex characters. Callers
     * use it to make a cache file name unique per URL.
     */
    public static String sha256Hex(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(url.getBytes("UTF-8"));
            byte[] hash = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                // Masking with 0xff stops negative bytes from sign-extending. toHexString drops
                // leading zeros, so a byte of 0x0a gives "a", and the next line pads it to "0a" to
                // keep two characters per byte.
                String hex = Integer.toHexString(0xff & hash[i]);
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            Logger.logError("FileResourceUtils", e.toString());
        }
        // Reached only if hashing or encoding throws. Every URL then maps to the same constant, so
        // their cache names share this suffix.
        return "goodbox";

    }

    /**
     * True only when the named file exists directly under the app's files directory and is not
     * empty.
     */
    public static boolean hasCachedFile(Context context, String name) {
        File path = context.getFilesDir();
        File file = new File(path, name);
        return file.exists() && file.length() != 0;

    }

    /**
     * Matches files whose names contain subFolder and end with extension, for example
     * "*acomx*.html". The loop keeps overwriting the result, so it returns the last match in
     * listFiles order, or null if nothing matches or the directory cannot be listed.
     */
    public static File findCachedFile(File baseDirectory, String subFolder, String extension) {
        WildcardFileFilter filefilter = new WildcardFileFilter("*" + subFolder + "*" + extension);

        File fileWithIdentifier = null;
        File[] files = baseDirectory.listFiles((FileFilter) filefilter);
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                fileWithIdentifier = files[i];
                Logger.logDebug("FileResourceUtils", "fileWithIdentifier = " + fileWithIdentifier.getAbsolutePath());
            }
        }
        return fileWithIdentifier;
    }

    /**
     * context.getDrawable exists from API 21 (Lollipop). Older devices use the Resources overload
     * instead.
     */
    public static Drawable getDrawableCompat(Context context, int resource) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resource);
        } else {
            return context.getResources().getDrawable(resource);
        }
    }


    /**
     * Starts a background fetch of a business profile page unless a non-empty latest copy already
     * exists and the "businessProfileLatest" flag is set. URLs that are null or lack "://" are
     * ignored. Success sets that flag. Nothing is returned, so callers cannot observe the outcome.
     */
    public static synchronized void cacheBusinessProfileHtml(final Context context, final Session prefManager, final String URL) {

        Logger.logDebug("FileResourceUtils", "cacheBusinessProfileHtml URL = " + URL + " : flag = " + prefManager.getBoolean("businessProfileLatest", false));
        if (URL == null || !URL.contains("://")) {
            return;
        }

        File root = context.getFilesDir();
        String hashed = sha256Hex(URL);
        // Rebuilds the name saveResponse will give the finished file. For example, a key of
        // "acomx" and a hash H give Android/quickordercache/acomx_Hlatest.html. It must match the
        // prefix computed below and the name chosen in downloadFileToCache, or the early return
        // never fires.
        String path = "Android/quickordercache/" + (URL.length() > 6 ? extractCacheKey(URL) : "businessProfile") + "_" + hashed + "latest.html";
        File outFile = new File(root, path);

        boolean latest = prefManager.getBoolean("businessProfileLatest", false);

        // Skips the download only when the flag and a non-empty file agree. A missing or empty
        // file forces a new fetch even if the flag is true.
        if (latest && outFile != null && outFile.exists() && outFile.length() != 0) {
            return;
        }


        Logger.logDebug("FileResourceUtils", "cacheBusinessProfileHtml 1 URL = " + URL);
        // Throttle: a second call within 500 ms of the last started fetch is dropped. Because
        // lastCacheTime is set before the async fetch completes, a failed fetch still blocks calls
        // for that window.
        if ((System.currentTimeMillis() - lastCacheTime) < 500) {
            Logger.logDebug("FileResourceUtils", "RETURN cacheBusinessProfileHtml 2 URL = " + URL);
            return; // Don't update if update was performed within last 500ms
        }
        lastCacheTime = System.currentTimeMillis();
        Logger.logDebug("FileResourceUtils", "START cacheBusinessProfileHtml 3 URL = " + URL);

        String filePrefix = "businessProfile";
        if (URL.length() > 6) {
            String id = URL;
            id = id.replaceAll("[\\-\\+\\.\\^:,]", "");
            id = id.replaceAll("/", "");
            id = id.replaceAll("\\\\", "");
            id = id.replaceAll("//", "");
            filePrefix = id.substring(5, id.length());
        }

        // The subscription result is not kept. The fetch runs on io and only the success callback
        // updates the flag. No error handler is passed, but downloadFile itself turns failures
        // into a false emission.
        FileResourceUtils.downloadFileToCache(context, URL, filePrefix, ".html").subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                Logger.logDebug("FileResourceUtils", "DONE cacheBusinessProfileHtml 4 aBoolean = " + aBoolean);
                if (aBoolean) {
                    prefManager.putBoolean("businessProfileLatest", true);
                }
            }

        });
    }

    /**
     * Deletes whichever bundle getMainBundleFile currently selects. It emits true when there was
     * none to select or the file no longer exists afterwards, and false if the delete left it in
     * place.
     */
    public static Observable<Boolean> deleteMainBundle(Context context) {


        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object t) {
                // Bridges the raw OnSubscribe callback to the typed subscribe method below. The
                // same pattern is repeated in every Observable in this class.
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {

                // The choice depends on the crash flags at subscription time, so the file deleted
                // can change if those flags change between create and subscribe.
                File bundleFile = getMainBundleFile(context);

                if (bundleFile != null && bundleFile.exists()) {
                    bundleFile.delete();
                }
                sub.onNext(bundleFile == null || !bundleFile.exists());
                sub.onCompleted();

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Picks the React Native main bundle under files/reactNative. Normally this is
     * reactNativeBundleMainlatest.bundle. If the latest bundle is flagged as crashed it is
     * reactNativeBundleMainfallBack.bundle, and if the fallback is flagged too it returns null.
     * The file may not exist, so callers must check.
     */
    public static File getMainBundleFile(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();

        String BUNDLE_PATH = filesDir + "/reactNative";

        String MAIN = "reactNativeBundleMain";

        if (isMainBundleCrashed(context)) {
            if (isFallBackBundleCrashed(context)) {
                return null;
            }
            MAIN = MAIN + "fallBack";

        } else {
            MAIN = MAIN + "latest";
        }

        String bundleName = MAIN;

        File bundleFile = new File(BUNDLE_PATH, bundleName + ".bundle");

        Logger.logDebug("FileResourceUtils", "Returning main bundle file path as: " + bundleFile.getAbsolutePath());

        return bundleFile;
    }

    /**
     * Alias that returns exactly what getMainBundleFile returns.
     */
    public static File getBundleFile(Context context) {
        return getMainBundleFile(context);
    }

    /**
     * Returns a cold Observable that emits one Boolean: false for a null or empty URL, an unknown
     * target or a failed fetch; the fetch result when a download runs; and true when the switch
     * decides no download is needed. The synchronized lock covers only building the Observable,
     * not the work done on subscription.
     */
    public static synchronized Observable<Boolean> cacheResource(final CacheTarget type, final Context context, final Session prefManager, final String URL, final String filePrefix) {

        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object t) {
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {

                if (URL == null || URL.isEmpty()) {
                    sub.onNext(false);
                    sub.onCompleted();
                    return;
                }

                File root = context.getFilesDir();
                String hashed = sha256Hex(URL);

                // Default cache folder. The JS targets append "/js", and the ZIP_LINK and React
                // bundle targets use folders of their own.
                String BASE_PATH = root.getAbsolutePath() + "/Android/quickordercache";
                String BASE_KEY = filePrefix;

                // BASE_KEY replaces filePrefix for any URL longer than six characters, so
                // filePrefix only names files for very short URLs and for the React bundle check
                // below.
                if (URL.length() > 6) {
                    String id = URL;
                    id = id.replaceAll("[\\-\\+\\.\\^:,]", "");
                    id = id.replaceAll("/", "");
                    id = id.replaceAll("\\\\", "");
                    id = id.replaceAll("//", "");
                    BASE_KEY = id.substring(5, id.length());
                }

                // For example "acomx_H". The HTML targets save it as "acomx_H.html", and
                // saveResponse renames that to "acomx_Hlatest.html", the same path each case
                // checks first.
                String fileName = BASE_KEY + "_" + hashed;

                boolean handled = false;
                // Each case fetches only when its session flag is false or its latest file is
                // missing or empty. If a case decides not to fetch, handled stays false and the
                // Observable emits true after the switch.
                switch (type) {
                    case SUP_PROFILE_HTML:
                        File supplierProfileHtml = new File(root, "Android/quickordercache/" + fileName + "latest.html");
                        if (!prefManager.getBoolean("supplierProfileLatest", false) || supplierProfileHtml == null || !supplierProfileHtml.exists() || supplierProfileHtml.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SUP_PROFILE_HTML START  URL = " + URL);

                            // A URL that begins with the local file stem is treated as already
                            // cached, so no fetch runs and the result is true.
                            if (!URL.startsWith("businessProfile")) {

                                String outName = fileName + ".html";
                                handled = true;
                                downloadFile(
                                        "supplierProfileLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".html",
                                        false,
                                        false,
                                        null);
                                Logger.logDebug("FileResourceUtils", "SUP_PROFILE_HTML 2 DONE STATUS = " + false);
                            }
                        }
                        break;
                    case SUP_PROFILE_JS:
                        // JS files live in the js subfolder with a fixed name: "supplier_view.js"
                        // is renamed to "supplier_viewlatest.js", which is the file checked on the
                        // next line.
                        BASE_PATH = BASE_PATH + "/js";
                        File supplierProfileJs = new File(root, "Android/quickordercache/js/supplier_viewlatest.js");
                        if (!prefManager.getBoolean("supplierProfileJSLatest", false) || supplierProfileJs == null || !supplierProfileJs.exists() || supplierProfileJs.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SUP_PROFILE_JS START 3 URL = " + URL);

                            if (!URL.startsWith("supplier_viewlatest")) {
                                String outName = "supplier_view.js";
                                handled = true;
                                downloadFile(
                                        "supplierProfileJSLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".js",
                                        false,
                                        false,
                                        null);
                                Logger.logDebug("FileResourceUtils", "SUP_PROFILE_JS DONE STATUS = " + false);
                            }
                        }
                        break;
                    case SUP_EDIT_HTML:
                        File supplierEditHtml = new File(root, "Android/quickordercache/" + fileName + "latest.html");
                        if (!prefManager.getBoolean("supplierEditLatest", false) || supplierEditHtml == null || !supplierEditHtml.exists() || supplierEditHtml.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SUP_EDIT_HTML START  URL = " + URL);

                            if (!URL.startsWith("businessEdit")) {
                                String outName = fileName + ".html";
                                handled = true;
                                downloadFile(
                                        "supplierEditLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".html",
                                        false,
                                        false,
                                        null);
                                Logger.logDebug("FileResourceUtils", "SUP_EDIT_HTML DONE STATUS = " + false);

                            }
                        }
                        break;
                    case SUP_EDIT_JS:
                        // Same layout as SUP_PROFILE_JS: "supplier_edit.js" becomes
                        // "supplier_editlatest.js" in the js folder.
                        BASE_PATH = BASE_PATH + "/js";
                        File supplierEditJs = new File(root, "Android/quickordercache/js/supplier_editlatest.js");
                        if (!prefManager.getBoolean("supplierEditJSLatest", false) || supplierEditJs == null || !supplierEditJs.exists() || supplierEditJs.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SUP_EDIT_JS START 3 URL = " + URL);

                            if (!URL.startsWith("supplier_editlatest")) {
                                String outName = "supplier_edit.js";
                                handled = true;
                                downloadFile(
                                        "supplierEditJSLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".js",
                                        false,
                                        false,
                                        null);
                                Logger.logDebug("FileResourceUtils", "SUP_EDIT_JS DONE STATUS = " + false);
                            }
                        }
                        break;
                    case BUS_PROFILE_HTML:
                        File businessProfileHtml = new File(root, "Android/quickordercache/" + fileName + "latest.html");
                        if (!prefManager.getBoolean("businessProfileLatest", false) || businessProfileHtml == null || !businessProfileHtml.exists() || businessProfileHtml.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "BUS_PROFILE_HTML START 3 URL = " + URL);

                            if (!URL.startsWith("businessProfile")) {
                                String outName = fileName + ".html";
                                handled = true;
                                downloadFile(
                                        "businessProfileLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".html",
                                        false,
                                        false,
                                        null);
                                Logger.logDebug("FileResourceUtils", "BUS_PROFILE_HTML DONE STATUS = " + false);
                            }
                        }
                        break;
                    case ZIP_LINK:
                        // Always fetches, with no flag or existence check, into files/web. After
                        // the rename the archive is webmarketinglatest.zip. No session flag is
                        // recorded because the key passed is null.
                        BASE_PATH = context.getFilesDir().getAbsolutePath() + "/web";
                        handled = true;
                        downloadFile(
                                null,
                                prefManager,
                                sub,
                                URL,
                                BASE_PATH,
                                BASE_KEY,
                                "webmarketing.zip",
                                ".zip",
                                false,
                                false,
                                null);


                        break;
                    case SEARCH_HTML_NEW:
                        // The check uses the default quickordercache folder and the hashed name,
                        // just like the profile pages.
                        File searchHtml = new File(root, "Android/quickordercache/" + fileName + "latest.html");

                        if (!prefManager.getBoolean("searchHtmlLatest", false) || searchHtml == null || !searchHtml.exists() || searchHtml.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SEARCH_HTML_NEW START  URL = " + URL);

                            if (!URL.startsWith("search")) {
                                String outName = fileName + ".html";
                                handled = true;
                                downloadFile(
                                        "searchHtmlLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".html",
                                        false,
                                        false,
                                        null);
                            }
                        }
                        break;
                    case SEARCH_JS_NEW:
                        // "search.js" is renamed to "searchlatest.js" in the js folder, the file
                        // checked below.
                        BASE_PATH = BASE_PATH + "/js";
                        File searchJs = new File(root, "Android/quickordercache/js/searchlatest.js");
                        if (!prefManager.getBoolean("searchJSLatest", false) || searchJs == null || !searchJs.exists() || searchJs.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "SEARCH_JS_NEW START 3 URL = " + URL);


                            if (!URL.startsWith("searchlatest")) {
                                String outName = "search.js";
                                handled = true;
                                downloadFile(
                                        "searchJSLatest",
                                        prefManager,
                                        sub,
                                        URL,
                                        BASE_PATH,
                                        BASE_KEY,
                                        outName,
                                        ".js",
                                        false,
                                        false,
                                        null);
                            }
                        }
                        break;
                    case REACT_NATIVE_BUNDLE:
                        // filePrefix names the bundle file to check, for example
                        // reactNativeChatlatest.bundle, which selects the chat bundle and its
                        // reactBundleChatLatest flag. Any other prefix is treated as the main
                        // bundle.
                        String REACT_PATH = root.getAbsolutePath() + "/reactNative";

                        boolean MAIN_BUNDLE = "reactNativeChatlatest".equals(filePrefix) ? false : true;
                        File file = new File(REACT_PATH, filePrefix + ".bundle");
                        String prefName = "reactBundleMainLatest";
                        if (!MAIN_BUNDLE) {
                            prefName = "reactBundleChatLatest";
                        }
                        if (!prefManager.getBoolean(prefName, false) || file == null || !file.exists() || file.length() == 0) {
                            Logger.logDebug("FileResourceUtils", "REACT_NATIVE_BUNDLE START  URL = " + URL);


                            if (!URL.startsWith("reactNativeBundleMainlatest")) {
                                // The current latest main bundle is kept as the fallback only when
                                // it is not flagged as crashed. Otherwise saveResponse deletes it,
                                // so a crashed bundle never replaces a good fallback.
                                boolean hasFallBack = MAIN_BUNDLE && !isMainBundleCrashed(context);
                                // These names become reactNativeBundleMainlatest.bundle or
                                // reactNativeChatlatest.bundle after saveResponse, matching the
                                // names getMainBundleFile and the check above use.
                                String bundleFileName = MAIN_BUNDLE ? "reactNativeBundleMain.bundle" : "reactNativeChat.bundle";
                                String bundleKey = BASE_KEY;
                                String[] hostPath = URL.replace("{ver}", String.valueOf(AppConfig2.getVersionCode())).split("://");
                                handled = true;
                                RestClientFactory.createService(hostPath[0]).fetchPath(hostPath[1])
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new Action1<Response>() {
                                            @Override
                                            public void call(Response response) {

                                                // needGUnzip is true, so the body is stored as a .gz
                                                // file and decompressed before the rename.
                                                boolean status = saveResponse(
                                                        response,
                                                        URL,
                                                        REACT_PATH,
                                                        bundleKey,
                                                        bundleFileName,
                                                        ".bundle",
                                                        true,
                                                        hasFallBack,
                                                        "reactNativeBundleMainfallBack");

                                                Logger.logDebug("FileResourceUtils", "downloadFileObservable 2 status = " + status);

                                                // A successful save clears the crash flags that this
                                                // download replaced and marks the bundle as latest,
                                                // so getMainBundleFile goes back to the latest file.
                                                if (status) {
                                                    if (MAIN_BUNDLE) {
                                                        prefManager.putBoolean("hasLatestMainBundleCrashed", false);
                                                    }
                                                    if (hasFallBack) {
                                                        prefManager.putBoolean("hasFallBackBundleCrashed", false);
                                                    }
                                                    prefManager.putBoolean(MAIN_BUNDLE ? "reactBundleMainLatest" : "reactBundleChatLatest", true);

                                                }
                                                sub.onNext(status);
                                                sub.onCompleted();

                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                Logger.logDebug("FileResourceUtils", throwable.getMessage() + "");
                                                Logger.logDebug("FileResourceUtils", "downloadFileObservable 2 status = " + false);

                                                sub.onNext(false);
                                                sub.onCompleted();
                                            }
                                        });
                            }

                        }
                        break;
                    default:
                        // REACT_MENU_BUNDLE has no case of its own and ends here, so it always
                        // emits false.
                        handled = true;
                        sub.onNext(false);
                        sub.onCompleted();
                        break;
                }
                // No case started a fetch and none emitted, so the resource counts as already
                // present and the result is true.
                if (!handled) {
                    sub.onNext(true);
                    sub.onCompleted();
                }


            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Saves url into files/Android/quickordercache as prefix_hash plus the extension, which
     * saveResponse then renames to prefix_hashlatest plus the extension. No session flag is set
     * because the key is null.
     */
    private static synchronized Observable<Boolean> downloadFileToCache(final Context context, final String url, final String filePrefix, final String fileExtension) {
        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object t) {
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {
                String root = context.getFilesDir().getAbsolutePath();
                String path = root + "/" + "Android/quickordercache";
                String prefix = filePrefix;
                String sha = sha256Hex(url);
                String fileName = prefix + "_" + sha + fileExtension;
                downloadFile(null, null, sub, url, path, prefix, fileName, fileExtension, false, false, null);
            }
        }).subscribeOn(Schedulers.io());
    }


    /**
     * Fetches url and hands the response to saveResponse without gunzip or fallback. The
     * subscriber always gets exactly one onNext followed by onCompleted, whether the fetch
     * succeeds or fails. needGUnzip, doFallBack and fallBackfileName are not forwarded.
     */
    private static void downloadFile(final String timeStampKey, final Session prefManager, final Subscriber sub, final String url, final String cacheControlPath, final String filePrefix, final String fileName, final String fileExtension, final boolean needGUnzip, final boolean doFallBack, final String fallBackfileName) {

        final String URL_FINAL = url.replace("{ver}", String.valueOf(AppConfig2.getVersionCode()));
        String[] hostPath = URL_FINAL.split("://");
        RestClientFactory.createService(hostPath[0]).fetchPath(hostPath[1]).subscribeOn(Schedulers.io()).subscribe(new Action1<Response>() {

            @Override
            public void call(Response response) {


                boolean status = saveResponse(
                        response,
                        URL_FINAL,
                        cacheControlPath,
                        filePrefix,
                        fileName,
                        fileExtension,
                        false, false, null);
                Logger.logDebug("FileResourceUtils", "downloadFileObservable 2 status = " + status);
                // The flag is written only after the file was saved and renamed, so it always
                // follows a successful save.
                if (status && !StringUtils.isBlank(timeStampKey)) {
                    prefManager.putBoolean(timeStampKey, true);
                }
                sub.onNext(status);
                sub.onCompleted();
            }

        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logDebug("FileResourceUtils", throwable.getMessage() + "");
                Logger.logDebug("FileResourceUtils", "downloadFileObservable 2 status = " + false);

                sub.onNext(false);
                sub.onCompleted();
            }
        });
    }

    /**
     * Writes the response body into cacheControlPath under fileName (or fileName.gz, then
     * unzipped), deletes an older match, then renames the file to the "latest" name. It returns
     * false if the rename fails, unzipping fails or anything throws, so callers set their flags
     * only on true.
     */
    private static synchronized boolean saveResponse(Response response, String url, String cacheControlPath, String filePrefix, String fileName, String fileExtension, boolean needGUnzip, boolean doFallBack, String fallBackfileName) {
        try {
            File dir = new File(cacheControlPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream input = response.getBody().in();


            // The key comes from the URL as in extractCacheKey, so the file deleted next is the
            // one earlier downloads of the same URL produced.
            String cachedKey = filePrefix;
            if (url.length() > 6) {
                String id = url;
                id = id.replaceAll("[\\-\\+\\.\\^:,]", "");
                id = id.replaceAll("/", "");
                id = id.replaceAll("\\\\", "");
                id = id.replaceAll("//", "");
                cachedKey = id.substring(5, id.length());
            }


            // Only one old file is removed: the last wildcard match, which may be an earlier plain
            // or "latest" copy.
            File file = findCachedFile(dir, cachedKey, fileExtension);
            if (file != null) {
                Logger.logDebug("FileResourceUtils", "Deleting... " + file.getAbsolutePath());

                file.delete();
            }

            File outFile = new File(dir, fileName);
            File cacheFile = null;
            FileOutputStream fos;
            if (!needGUnzip) {
                fos = new FileOutputStream(outFile);
            } else {
                cacheFile = new File(dir, fileName + ".gz");
                fos = new FileOutputStream(cacheFile);
            }


            byte[] buffer = new byte[4096];
            int n = 0;
            try {
                while (-1 != (n = input.read(buffer))) {
                    fos.write(buffer, 0, n);
                }
            } finally {
                try {
                    fos.close();
                } finally {
                    input.close();
                }
            }

            if (needGUnzip) {
                if (!gunzipFile(cacheFile, outFile)) {
                    return false;
                }
                cacheFile.delete();
            }


            Logger.logDebug("FileResourceUtils", "Renaming from " + fileName + " --  to  -- ");

            // Removes every occurrence of the extension, then appends "latest" before it. For
            // example "acomx_H.html" becomes "acomx_Hlatest.html" and "search.js" becomes
            // "searchlatest.js".
            String baseName = fileName.replace(fileExtension, "");
            String newName = baseName + "latest" + fileExtension;
            Logger.logDebug("FileResourceUtils", "New name " + newName);

            File newFile = new File(dir, newName);

            // An existing latest file is either moved to the fallback name (after deleting any
            // older fallback) or deleted, so the rename below has a free target.
            if (newFile.exists()) {
                if (doFallBack) {
                    File backupFile = new File(dir, fallBackfileName + fileExtension);
                    if (backupFile.exists()) {
                        backupFile.delete();
                    }
                    newFile.renameTo(backupFile);

                    Logger.logDebug("FileResourceUtils", "Backing up file to fallback" + backupFile.getAbsolutePath());

                } else {
                    newFile.delete();
                }
            }

            // On failure the downloaded file stays under its plain name and the caller gets false.
            boolean success = outFile.renameTo(newFile);


            if (success) {
                Logger.logDebug("FileResourceUtils", "Caching Done. File = " + newFile.getAbsolutePath());

                return true;
            } else {
                Logger.logDebug("FileResourceUtils", "Rename Failed File = " + newFile.getAbsolutePath());
                return false;
            }

        } catch (Exception e) {
            Logger.logError("FileResourceUtils", e.toString());
            return false;
        }

    }

    /**
     * Reads the crash flag from a new PrefManager each call, defaulting to false. cacheResource
     * clears this flag after a successful main bundle download.
     */
    public static boolean isMainBundleCrashed(Context context) {
        boolean isReactNativeCrashed = new PrefManager(context).getBoolean("hasLatestMainBundleCrashed", false);
        return isReactNativeCrashed;
    }


    /**
     * Same pattern as isMainBundleCrashed for the fallback flag. When both flags are set,
     * getMainBundleFile returns null.
     */
    public static boolean isFallBackBundleCrashed(Context context) {
        boolean isReactNativeCrashed = new PrefManager(context).getBoolean("hasFallBackBundleCrashed", false);
        return isReactNativeCrashed;
    }


    public static String extractCacheKey(String url) {
        String key = "userId";
        if (url != null && url.length() > 6) {
            String id = url;
            id = id.replaceAll("[\\-\\+\\.\\^:,]", "");
            id = id.replaceAll("/", "");
            id = id.replaceAll("\\\\", "");
            id = id.replaceAll("//", "");
            key = id.substring(5, id.length());
        }

        return key;
    }

    /**
     * Downloads url straight to downloadPath/hash.gz, decompresses it into outFile, and emits
     * whether that worked. Only IOException is caught, which includes a malformed URL. The .gz
     * file is deleted only when decompression succeeded.
     */
    public static synchronized Observable<Boolean> downloadGzip(final String downloadPath, final String url, final File outFile) {

        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object t) {
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {

                boolean status = false;

                try {
                    URL urlObj = new URL(url);
                    String sha = sha256Hex(url);

                    File cacheFile = new File(downloadPath, sha + ".gz");

                    FileUtils.copyURLToFile(urlObj, cacheFile);

                    status = gunzipFile(cacheFile, outFile);

                    if (status) {
                        cacheFile.delete();
                    }

                } catch (IOException e) {
                    Logger.logError("FileResourceUtils", "Exception " + e.getMessage());
                }
                sub.onNext(status);
                sub.onCompleted();

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Extracts directory/zipFile into directory and emits true only if every entry was written. A
     * failure part way leaves entries already extracted on disk.
     */
    public static synchronized Observable<Boolean> unzipFile(final String directory, final String zipFile) {

        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object t) {
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {

                boolean status = false;

                try {
                    byte[] buf = new byte[8192];
                    FileInputStream fin = new FileInputStream(directory + "/" + zipFile);
                    ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
                    try {
                    ZipEntry ze;
                    File outFile = null;
                    // Entry paths are compared in canonical form, so names such as "../x" that
                    // resolve outside the target directory raise an IOException and the Observable
                    // emits false.
                    String basePath = new File(directory).getCanonicalPath();
                    while ((ze = zin.getNextEntry()) != null) {
                        outFile = new File(directory, ze.getName());
                        String entryPath = outFile.getCanonicalPath();
                        if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                            throw new IOException("Entry is outside of the target dir: " + ze.getName());
                        }

                        // Directory entries create themselves, and file entries create their
                        // parent, because archives need not list directories before the files
                        // inside them.
                        File parent = ze.isDirectory() ? outFile : outFile.getParentFile();
                        if (!parent.isDirectory() && !parent.mkdirs()) {
                            throw new FileNotFoundException("Failed to ensure directory: " + parent.getAbsolutePath());
                        }
                        if (ze.isDirectory()) {
                            continue;
                        }


                        FileOutputStream fout = new FileOutputStream(outFile);
                        try {
                            int c;
                            // zin.read stops at the end of the current entry, so this loop copies
                            // exactly one file.
                            while ((c = zin.read(buf)) != -1) {
                                fout.write(buf, 0, c);
                            }
                        } finally {
                            fout.close();
                        }
                    }
                    // Logs only the last entry's path.
                    if (outFile != null) {
                        Logger.logDebug("FileResourceUtils", outFile.getAbsolutePath().toString());
                    }

                    } finally {
                        zin.close();
                    }


                    status = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sub.onNext(status);
                sub.onCompleted();

            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Selects the branch in cacheResource. REACT_MENU_BUNDLE has no branch there and makes it emit
     * false.
     */
    public enum CacheTarget {
        SUP_PROFILE_HTML,
        SUP_PROFILE_JS,
        SUP_EDIT_HTML,
        SUP_EDIT_JS,
        BUS_PROFILE_HTML,
        ZIP_LINK,
        SEARCH_HTML_NEW,
        SEARCH_JS_NEW,
        REACT_NATIVE_BUNDLE,
        REACT_MENU_BUNDLE,
    }

    /**
     * Converts dp to pixels with the display density and truncates the result, for example 10 dp
     * at density 2.0 gives 20 and 10.3 dp gives 20.
     */
    public static int dpToPx(float dps, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, context.getResources().getDisplayMetrics()));

    }

    /**
     * Decompresses gZipFile into outFile, replacing any existing outFile, and closes all three
     * streams in nested finally blocks. It returns false on an IOException, so callers keep the
     * .gz file then.
     */
    private static Boolean gunzipFile(File gZipFile, File outFile) {
        try {
            FileInputStream fin = new FileInputStream(gZipFile);
            try {
                GZIPInputStream gzipInputStream = new GZIPInputStream(new BufferedInputStream(fin));
                try {

                    byte[] buffer = new byte[8192];

                    int len;
                    if (outFile.exists()) {
                        outFile.delete();
                    }

                    FileOutputStream fileOutputStream = new FileOutputStream(outFile);
                    try {
                        while ((len = gzipInputStream.read(buffer, 0, 8192)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                } finally {
                    gzipInputStream.close();
                }
            } finally {
                fin.close();
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return false;


    }


    /**
     * Saves an HTML response as filePrefix_hash.html after deleting the last "*filePrefix*.html"
     * match, then renames it to filePrefix_hashlatest.html. It returns true once the body is
     * written and false if any Throwable occurs.
     */
    public static boolean saveHtmlResponse(Response response, String cacheControlPath, String filePrefix, String fileExtension, String url) {
        try {
            File dir = new File(cacheControlPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            InputStream input = response.getBody().in();
            File file = findCachedFile(dir, filePrefix, ".html");
            if (file != null) {
                Logger.logDebug("FileResourceUtils", "Deleting... " + file.getAbsolutePath());

                file.delete();
            }

            // Unlike saveResponse, the name uses filePrefix as given rather than a key derived
            // from the URL.
            String urlName = sha256Hex(url);
            String fileName = filePrefix + "_" + urlName + ".html";

            File outFile = new File(dir, fileName);

            Logger.logDebug("FileResourceUtils", "URL after hashing ... " + urlName);

            FileOutputStream fos = new FileOutputStream(outFile);

            byte[] buffer = new byte[4096];
            int n = 0;
            try {
                while (-1 != (n = input.read(buffer))) {
                    fos.write(buffer, 0, n);
                }
            } finally {
                try {
                    fos.close();
                } finally {
                    input.close();
                }
            }


            String baseName = fileName.replace(".html", "");
            String newName = baseName + "latest" + ".html";
            File newFile = new File(dir, newName);

            outFile.renameTo(newFile);
            Logger.logDebug("FileResourceUtils", "Caching Done. File = " + newFile.getAbsolutePath());
            return true;
        } catch (Throwable ex) {
            Logger.logDebug("FileResourceUtils", ex.getMessage() + "");
            return false;
        }

    }

    /**
     * Fetches url as-is, with no "{ver}" replacement, and emits the result of saveHtmlResponse. A
     * failed fetch emits false.
     */
    public static Observable<Boolean> downloadHtml(final String url, final String cacheControlPath, final String filePrefix, final String fileExtension) {

        return Observable.create(new Observable.OnSubscribe() {

            @Override
            public void call(Object t) {
                subscribe((Subscriber) t);
            }

            public void subscribe(Subscriber<? super Boolean> sub) {

                // Assumes the URL contains "://". The scheme goes to createService and the
                // remainder to fetchPath.
                String[] pathHost = url.split("://");
                RestClientFactory.createService(pathHost[0]).fetchPath(pathHost[1]).subscribeOn(Schedulers.io()).subscribe(new Action1<Response>() {

                    @Override
                    public void call(Response response) {


                        boolean status = saveHtmlResponse(
                                response,
                                cacheControlPath,
                                filePrefix,
                                fileExtension,
                                url);

                        sub.onNext(status);
                        sub.onCompleted();


                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        sub.onNext(false);
                        sub.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io());
    }
}
