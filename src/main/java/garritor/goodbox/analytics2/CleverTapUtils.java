/*
 * Sends events, charges, profiles and locations to the CleverTap SDK, and builds the profile maps
 * it receives. Each sending method obtains the CleverTap instance from the context and asks
 * ConsumerVariant whether analytics are disabled; only then does it push. Exceptions are caught
 * instead of rethrown, so callers never see a failure. All sending methods are static
 * synchronized, so they run one at a time on the class lock. Profiles come in two shapes chosen by
 * ConsumerVariant.defaultRole: a full one with Identity set to the user id for consumers, and a
 * simple one with Identity set to the phone for other roles.
 */
package garritor.goodbox.analytics2;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.AccountStore;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class CleverTapUtils {
    /**
     * Uses the given context directly; a null context fails inside the try and is only logged.
     */
    public synchronized static void flush(Context ctx){
        try {
            com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx);
            ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
            if(cleverTap != null && !acs.isAnalyticsDisabled())
                cleverTap.flush();
        } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
            Logger.logError("CTUtils", "Exception " + t.getMessage());
        } catch (Exception t) {
            Logger.logError("CTUtils", "Exception " + t.getMessage());
        }
    }

    public synchronized static void pushEvent(Context ctx, String event, Map<String,Object> pgo){
        // A null property map becomes an empty one, so the event is still pushed without
        // properties.
        if (pgo == null) pgo = new HashMap<>();
        // A null context skips the push silently, with nothing logged.
        if (ctx != null) {
            try {
                com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx.getApplicationContext());
                ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
                if (cleverTap != null && !acs.isAnalyticsDisabled())
                    cleverTap.event.push(event, pgo);
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (Exception t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            }
        }
    }

    /**
     * Sends the event's name and attribute map as they stand; a null event throws inside the try
     * and is only logged.
     */
    public static synchronized void pushAnalyticsEvent(Context ctx, AnalyticsEvent event){
        if (ctx != null) {
            try {
                com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx.getApplicationContext());
                ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
                if (cleverTap != null && !acs.isAnalyticsDisabled())
                    cleverTap.event.push(event.name, event.attributes);
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (Exception t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            }
        }
    }

    /**
     * Builds a Chat Opened event and sends it through pushAnalyticsEvent, which takes the same
     * class lock again; Java monitors are reentrant, so this does not block.
     */
    public synchronized static void pushChatOpened(Context ctx, String id, String category, BaseUserChatMessageActivity.Source source, String name) {
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Chat Opened").build();
        // Consumers record the id under Id and other roles under User Id; a null id is dropped by
        // putAttribute.
        if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
            event.putAttribute("Id", id);
        } else event.putAttribute("User Id", id);

        // A blank category or name and a null source are left out instead of being sent as empty
        // attributes.
        if (!StringUtils.isBlank(category)) event.putAttribute("Category", category);
        if (!StringUtils.isBlank(name)) event.putAttribute("Name", name);
        if (source != null) event.putAttribute("Origin", source.getLabel());

        pushAnalyticsEvent(ctx, event);
    }


    /**
     * Pushes a Charged event with the details map and the list of item maps, both passed to the
     * SDK unchanged.
     */
    public synchronized static void pushCharged(Context ctx, HashMap<String, Object> details, ArrayList<HashMap<String,
            Object>> list) {
        if (ctx != null) {
            try {
                com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx.getApplicationContext());
                ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
                if (cleverTap != null && !acs.isAnalyticsDisabled())
                    cleverTap.event.push("Charged", details, list);
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (com.clevertap.android.sdk.exceptions.InvalidEventNameException t) {

            } catch (Exception t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            }
        }
    }

    /**
     * Pushes a profile built for the current role. The builders run only when analytics are
     * enabled, so a disabled app never reads prefs or device info here.
     */
    public synchronized static void pushProfile(Context ctx, String userId, PrefManager prefs, AccountStore cache) {
        if(ctx!=null){
            try {
                com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx.getApplicationContext());
                ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
                if (cleverTap != null && !acs.isAnalyticsDisabled()) {
                    if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                        // The full profile is built from the application context, while the simple
                        // one gets the given context.
                        HashMap<String,Object> pgo = buildFullProfile(ctx.getApplicationContext(), userId, prefs, cache);
                        cleverTap.profile.push(pgo);
                    } else {
                        HashMap<String,Object> pgo = buildSimpleProfile(ctx, userId, prefs, cache);
                        cleverTap.profile.push(pgo);
                    }
                }
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (Exception t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            }
        }
    }

    /**
     * Hands the location to the SDK only when analytics are enabled; a null context does nothing.
     */
    public synchronized static void pushLocation(Context ctx, Location location){
        if(ctx!=null) {
            try {
                com.clevertap.android.sdk.CleverTapAPI cleverTap = com.clevertap.android.sdk.CleverTapAPI.getInstance(ctx.getApplicationContext());
                ConsumerVariant acs = ConsumerVariant.getInstance(ctx.getApplicationContext());
                if(cleverTap != null && !acs.isAnalyticsDisabled()) {
                    cleverTap.setLocation(location);
                }
            } catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            } catch (Exception t) {
                Logger.logError("CTUtils", "Exception " + t.getMessage());
            }
        }
    }

    /**
     * Builds the consumer profile with Identity set to userId. It adds email, phone without
     * country code, version code, installation id, device info, platform and opt-ins for email,
     * push and SMS messages.
     */
    public static HashMap<String, Object> buildFullProfile(Context ctx, String userId, PrefManager prefs, AccountStore cache){
        HashMap<String, Object> pgo = new HashMap<>();
        HashMap<String, Object> utm_pgo = new HashMap<>();
        pgo.put("Identity", userId);
        // Email is read from the entered_email_1 preference and added only when not blank.
        String email = prefs.getString("entered_email_1", null);
        if (!StringUtils.isBlank(email)) {
            pgo.put("Email", email);
            utm_pgo.put("email", email);
        }
        String phone = PrefManager.resolveContact(prefs, cache);
        // A null phone leaves the Phone key out.
        if (phone != null) {
            // drop the country code from full-length numbers
            if (phone.trim().length() > 10) {
                // Runs only when the trimmed value exceeds 10 characters. A 12-character value
                // starting with 91 loses those two characters, leaving 10, and a 13-character one
                // starting with +91 loses three; the 91 test comes first.
                if (phone.startsWith("91")) phone = phone.substring(2, phone.length());
                else if (phone.startsWith("+91")) phone = phone.substring(3, phone.length());
            }
            pgo.put("Phone", phone);
        }
        int verCode = AppConfig2.getVersionCode();
        pgo.put("ver", verCode);
        // The installation id is added only when not blank.
        String installation = PrefManager.resolveInstallationId(prefs, cache);
        if (!StringUtils.isBlank(installation)) {
            pgo.put("installationId", installation);
            utm_pgo.put("installationId", installation);
        }
        pgo.put("Device", GcmFcmUtils.getDeviceInfo(ctx));
        pgo.put("App", "Android");
        // The three messaging opt-ins are always sent as true.
        pgo.put("MSG-email", true);
        pgo.put("MSG-push", true);
        pgo.put("MSG-sms", true);
        return pgo;
    }

    /**
     * Builds the profile for non-consumer roles. Identity is the phone rather than the user id,
     * the user id goes under userId, and several app feature flags are added.
     */
    public static HashMap<String, Object> buildSimpleProfile(Context ctx, String userId, PrefManager prefs, AccountStore cache){
        HashMap<String, Object> pgo = new HashMap<>();
        String email = prefs.getString("entered_email_1", null);
        if (!StringUtils.isBlank(email)) {
            pgo.put("Email", email);
        }
        String phone = PrefManager.resolveContact(prefs, cache);
        if (phone != null) {
            // drop the country code from full-length numbers
            if (phone.trim().length() > 10) {
                // Same country-code stripping as in buildFullProfile.
                if (phone.startsWith("91")) phone = phone.substring(2, phone.length());
                else if (phone.startsWith("+91")) phone = phone.substring(3, phone.length());
            }
            pgo.put("Phone", phone);
        }
        // Identity is put even when phone is null, so the key may hold null.
        pgo.put("Identity", phone);
        pgo.put("userId", userId);
        int verCode = AppConfig2.getVersionCode();
        pgo.put("ver", verCode);
        pgo.put("verName", "1.10.215.1");

        String installation = PrefManager.resolveInstallationId(prefs, cache);
        if (!StringUtils.isBlank(installation)) {
            pgo.put("installationId", installation);
        }
        pgo.put("DeviceInfo", GcmFcmUtils.getDeviceInfo(ctx));
        pgo.put("App", "Android");
        // SmsOnCall and Magnifier come from the default shared preferences and are false when
        // unset.
        pgo.put("SmsOnCall", PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("is_send_sms_on_call", false));
        pgo.put("Magnifier", PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("call_share_enabled", false));
        // ChatHead is included only when shouldEnableChatHead is set; its value comes from
        // enable_chat_head in PrefManager's default prefs and defaults to true.
        if(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("shouldEnableChatHead", false))
            pgo.put("ChatHead", prefs.getDefaultPrefs().getBoolean("enable_chat_head", true));
        pgo.put("MSG-email", true);
        pgo.put("MSG-push", true);
        pgo.put("MSG-sms", true);
        return pgo;
    }
}
