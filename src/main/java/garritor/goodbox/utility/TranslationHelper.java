/*
 * Toggles a chat message between its original and translated text, calling the Google Translate v2
 * endpoint only when no translation is stored yet. translate parses a language code out of a label
 * such as "French (fr)". It then either flips the hasTranslated flag on a stored translation or
 * issues the REST call. Every change is persisted through UserChatListData.updateMessageAsync. The
 * request runs on the IO scheduler, and its result and error handlers run on the main thread,
 * where they update the message or show a toast.
 */
package garritor.goodbox.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.api.RestClientFactory;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.model.OutgoingMessage;

public class TranslationHelper {

    private static final String TAG = TranslationHelper.class.getSimpleName();
    Context context;
    String scheme = "https://", translateHost = "www.googleapis.com/language/translate/v2";

    OutgoingMessage pendingItem;

    public TranslationHelper(Context context) {
        this.context = context;
    }

    public void translate(final OutgoingMessage item, String langauageCode) {
        if (langauageCode != null) {
            // Splitting on either parenthesis turns "French (fr)" into ["French ", "fr"], so
            // temp[1] is the code. A label without parentheses yields one element and the call
            // does nothing.
            String[] temp = langauageCode.split("[\\(\\)]");
            if (temp.length > 1) {
                langauageCode = temp[1];

                // A translated message flips back to the original, and an untranslated one with a
                // stored translation flips to it without a request. Only a message with no stored
                // translation reaches the network.
                if (item.hasTranslated()) {
                    item.setHasTranslated(false);
                    UserChatListData.getInstance(context).updateMessageAsync(item, false);
                } else if (!TextUtils.isEmpty(item.getTranslatedMessage())) {
                    item.setHasTranslated(true);
                    UserChatListData.getInstance(context).updateMessageAsync(item, false);
                } else {
                    // pendingItem holds the last item that needed a network translation; it is set
                    // even when the device is offline.
                    pendingItem = item;
                    if (!isOnline())
                        Toast.makeText(context, "Not connected to the internet. Translation requires internet!", Toast.LENGTH_LONG).show();
                    else {
                        // The request carries the message text, "en" and the parsed language code,
                        // with translateHost as the target.
                        Observable<Response> userResultObservable =
                                RestClientFactory.createService("https").fetchTranslation(translateHost, "YOUR_GOOGLE_API_KEY", item.getMessage(), "en", langauageCode);
                        userResultObservable.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Response>() {
                                    @Override
                                    public void call(Response response) {
                                        TypedByteArray byteArray = (TypedByteArray) response.getBody();
                                        // The body is cast to TypedByteArray and decoded with the
                                        // platform default charset.
                                        String bodyString = new String(byteArray.getBytes());
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(bodyString);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // A body that is not valid JSON is only printed, and the
                                        // message stays untouched.
                                        if (jsonObject != null) {
                                            String resString = "";
                                            try {
                                                // Reads data.translations[0].translatedText. If that
                                                // path is missing, resString stays empty and the
                                                // empty string is stored with hasTranslated set to
                                                // true.
                                                resString = jsonObject.getJSONObject("data").getJSONArray("translations").getJSONObject(0).getString("translatedText");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            item.setTranslatedMessage(resString);
                                            item.setHasTranslated(true);
                                            UserChatListData.getInstance(context).updateMessageAsync(item, false);

                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Errors are logged and shown as a short toast; the
                                        // message itself is left unchanged.
                                        Logger.logDebug(TAG, throwable.getMessage() + "");
                                        Toast.makeText(context, "Sorry some issue with translation!", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                }
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports connected. Unlike
     * NetworkUtils.isNetworkConnected, a network that is still connecting counts as offline here.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

}
