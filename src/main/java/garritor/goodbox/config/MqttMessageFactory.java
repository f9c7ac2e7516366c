/*
 * Builds and parses the JSON payloads and MQTT topic strings that carry chat traffic, receipts,
 * presence and system events. Incoming MqttItems are parsed by their first topic segment ("chats",
 * "dr" or "sr") into OutgoingMessage, DeliveryReceipt or Receipt, and null is returned when the
 * prefix does not match. Outgoing system payloads are wrapped in an OutgoingJob whose topic has
 * the form "system/<id>/in/<name>". The send* methods and sendAnalyticsEvent hand that job to
 * PendingMessageSender and subscribe to the returned observable so the send actually runs. Most
 * payloads carry a "published" value read from the device clock at the moment they are built.
 */
package garritor.goodbox.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.AppConfig2;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.DeliveryReceipt;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.Receipt;
import garritor.goodbox.model.UpdateInfo;
import garritor.goodbox.utility.GcmFcmUtils;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.StringUtils;

/**
 * Has only static methods and keeps no state of its own; preferences and session data are read
 * through PrefManager on each call.
 */
public class MqttMessageFactory {

    /**
     * Produces the JSON string sent for an outgoing chat message. "consumer" is the inverse of
     * isBusiness(). Optional keys (nick, sourceNick, instId, extraParams) are written only when
     * non-null, and parseChatMessage reads those same keys back with has() or opt* defaults.
     */
    public static String serializeMessage(OutgoingMessage message, PrefManager prefs) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", message.getChatMessageId());
        json.put("type", message.getChatType().toString());
        json.put("message", message.getMessage());
        // "published" is the time of serialization, not any time stored on the message.
        long milliSeconds = (new GregorianCalendar()).getTimeInMillis();
        json.put("published", milliSeconds);
        json.put("silent", message.isSilent());
        json.put("consumer", !message.isBusiness());
        json.put("ver", AppConfig2.getVersionCode());
        if (message.getNick() != null) {
            json.put("nick", message.getNick());
        }
        // sourceNick is written only when this build's default role is supplier; parseChatMessage
        // applies the same role check when reading it.
        if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
            if (message.getSourceNick() != null) {
                json.put("sourceNick", message.getSourceNick());
            }
        }
        // instId is included only after an installation id has been stored in preferences.
        String installId = prefs.getString(PrefManager.INSTALLATION_ID_KEY, null);
        if (installId != null) {
            json.put("instId", installId);
        }
        if (message.getExtraParams() != null) {
            json.put("extraParams", message.getExtraParams());
        }
        json.put("package", BaseApplication.getInjectedInstance().getPackageName());

        return json.toString();
    }

    /**
     * Turns an item on a "chats" topic into an OutgoingMessage; any other topic returns null. The
     * last topic segment becomes the conversation id and the one before it becomes the sender, so
     * "chats/a/b/c" gives sender "b" and conversation "c". The received time is stamped locally at
     * parse time. An unknown "type" makes ChatKind.valueOf throw IllegalArgumentException, which
     * is caught so the method returns null. A missing "id", "type" or "published", or a payload
     * that is not JSON, raises JSONException to the caller.
     */
    public static OutgoingMessage parseChatMessage(MqttItem item, boolean includeReceipts) throws JSONException {
        String[] topicParts = item.getTopic().split("/");
        try {
            if (topicParts[0].equals("chats")) {
                String conversationId = topicParts[topicParts.length - 1];
                JSONObject payloadJson = new JSONObject(item.getPayload());
                String sender = topicParts[topicParts.length - 2];

                String text = payloadJson.has("message") ? payloadJson.getString("message") : null;
                String receiptJson = payloadJson.getString("id");
                String typeStr = payloadJson.getString("type");
                long published = payloadJson.getLong("published");
                ChatConstants.ChatKind category = ChatConstants.ChatKind.valueOf(typeStr);
                OutgoingMessage message = new OutgoingMessage(conversationId, sender, published, new GregorianCalendar().getTimeInMillis(), text, null, null, receiptJson, category);

                // Delivery and seen state come from the mere presence of "drTime" and "srTime",
                // and only when includeReceipts is true; their values are never read.
                if (includeReceipts && payloadJson.has("drTime")) {
                    message.setDeliveredStatus(OutgoingMessage.DeliveryStatus.delivered);
                }
                if (includeReceipts && payloadJson.has("srTime")) {
                    message.setSeen(true);
                }
                if (payloadJson.has("nick")) {
                    String label = payloadJson.getString("nick");
                    message.setNick(label);
                }

                if (ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier)) {
                    if (payloadJson.has("sourceNick")) {
                        String reason = payloadJson.getString("sourceNick");
                        message.setSourceNick(reason);
                    }
                }

                // Absent optional fields fall back to defaults: null strings, false flags, mode 0,
                // and an expiry of 0 taken from "notifyAt".
                message.setExtraParams(payloadJson.optString("extraParams", null));
                message.setResentTag(payloadJson.optString("resentTag", null));
                message.setStealthy(payloadJson.optBoolean("stealthy", false));
                message.setSilent(payloadJson.optBoolean("silent", false));
                message.setMode(payloadJson.optInt("mode", 0));
                message.setExpiryTime(payloadJson.optLong("notifyAt", 0));
                message.setAlert(payloadJson.optBoolean("alert", false));

                return message;
            }
        } catch (IllegalArgumentException ex) {
        }
        return null;
    }

    /**
     * Fills the caller's messageJson in place, so the caller's object itself gains these keys. It
     * adds the role, the time, a fresh id from RandomStringGenerator, the session user id as
     * "message", the device identifiers and the stored referral link. It then wraps the result as
     * a retained job, at JobLevel.one, on a registration topic keyed by that user id.
     */
    public static OutgoingJob buildRegistrationItem(Context context, JSONObject messageJson) throws JSONException {
        PrefManager prefs = new PrefManager(context);
        String vid = prefs.getSession().getUserId();
        RandomStringGenerator gen = new RandomStringGenerator(9);
        String recpId = gen.nextString();
        messageJson.put("role", ConsumerVariant.defaultRole.toString());
        messageJson.put("published", new GregorianCalendar().getTimeInMillis());
        messageJson.put("id", recpId);
        messageJson.put("message", vid);
        messageJson.put("type", "chat");
        messageJson.put("imei", GcmFcmUtils.getImei(context));
        messageJson.put("imsi", GcmFcmUtils.getSubscriberId(context));
        // referringLink is null when no "referralLink" value has been saved.
        messageJson.put("referringLink", prefs.getString("referralLink", null));

        String topic = "system/" + vid + "/in/goodbox-new-registration";
        OutgoingJob item = new OutgoingJob(topic, messageJson.toString(), true, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
        Logger.logDebug("install", messageJson.toString());
        return item;
    }

    /**
     * Builds a non-retained acknowledgement job on topic "dr/<fromUserId>/<toUserId>". Its payload
     * comes from buildDeliveryReportJson with the same arguments.
     */
    public static OutgoingJob buildDeliveryReport(OutgoingMessage message, String psid, String geoHashed, boolean isLastItem, boolean wlRestrict) throws JSONException {
        String conversationId = message.getFromUserId();
        String messageId = message.getToUserId();
        boolean mqttRetain = false;
        String topic = "dr/" + conversationId + "/" + messageId;
        String payloadJson = buildDeliveryReportJson(message, psid, geoHashed, isLastItem, wlRestrict).toString();
        return new OutgoingJob(topic, payloadJson, mqttRetain, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
    }

    /**
     * Fire-and-forget analytics send, queued at JobLevel.zero and not retained. "timestamp" and
     * "published" come from two separate clock reads, so they can differ slightly. On a
     * JSONException the stack trace is printed and nothing is queued.
     */
    public static void sendAnalyticsEvent(String action, String info, Context context) {
        PrefManager prefs = new PrefManager(context);
        JSONObject json = new JSONObject();
        try {
            json.put("action", action);
            json.put("info", info);
            json.put("timestamp", System.currentTimeMillis());
            json.put("published", new GregorianCalendar().getTimeInMillis());
            json.put("instId", prefs.getString(PrefManager.INSTALLATION_ID_KEY, null));
            json.put("ver", AppConfig2.getVersionCode());
            // Matches buildSystemTopic(prefs, "analyticEvent", true): the system topic for the
            // stored address, suffixed with the current session id.
            String topic = "system/" + prefs.getAddress() + "/in/analyticEvent/" + prefs.getSession().getSessionId();
            OutgoingJob item = new OutgoingJob(topic, json.toString(), false, OutgoingJob.JobLevel.zero, OutgoingJob.JobState.inQueue);
            PendingMessageSender.getInstance(context).queueAndSendAsync(item).subscribe();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Payload of a delivery report. resentTag is echoed back only when the incoming message
     * carried one. psid and geoHashed are sent unchanged as "partialClientId" and "instId". Only
     * when isLastItem is true are "receivedAt" and "seen" added, so the other items report just
     * the id and the time.
     */
    public static JSONObject buildDeliveryReportJson(OutgoingMessage message, String psid, String geoHashed, boolean isLastItem, boolean wlRestrict) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", message.getChatMessageId());
        json.put("published", new GregorianCalendar().getTimeInMillis());
        if (message.getResentTag() != null) {
            json.put("resentTag", message.getResentTag());
        }
        json.put("partialClientId", psid);
        json.put("instId", geoHashed);
        json.put("client", "androidApp");
        json.put("wlRestrict", wlRestrict);
        if (isLastItem) {
            json.put("receivedAt", message.getReceivedTime());
            json.put("seen", message.isSeen());
        }
        return json;
    }

    /**
     * Reads a "dr" topic the same way parseChatMessage reads "chats": the last segment is the
     * conversation id and the one before it is the sender. The payload's "id" and "published" are
     * added. Other topics give null, and missing keys throw JSONException.
     */
    public static DeliveryReceipt parseDeliveryReport(MqttItem item) throws JSONException {
        String[] topicParts = item.getTopic().split("/");
        try {
            if (topicParts[0].equals("dr")) {
                String conversationId = topicParts[topicParts.length - 1];
                String sender = topicParts[topicParts.length - 2];
                JSONObject payloadJson = new JSONObject(item.getPayload());
                String receiptJson = payloadJson.getString("id");
                long published = payloadJson.getLong("published");
                return new DeliveryReceipt(receiptJson, conversationId, sender, published);
            }
        } catch (IllegalArgumentException ex) {
        }

        return null;
    }

    /**
     * Returns a pair (handled, (presence, ver)). An empty payload gives (true, (0, 0)). JSON with
     * "presence" gives that value and "ver", each 0 when missing or not an int, so
     * {"presence":2,"ver":5} gives (true, (2, 5)). JSON without "presence" gives (false, (0, 0)),
     * and non-JSON text throws JSONException.
     */
    public static Pair<Boolean, Pair<Integer, Integer>> parsePresence(String payload) throws JSONException {
        if (payload.equals("")) {
            return new Pair<>(true, new Pair<>(0, 0));
        } else {
            JSONObject payloadJson = new JSONObject(payload);
            if (payloadJson.has("presence")) {
                int pVersion = payloadJson.optInt("ver");
                int presence = payloadJson.optInt("presence");
                Pair<Integer, Integer> pair = new Pair<>(presence, pVersion);
                return new Pair<>(true, pair);
            } else {
                return new Pair<>(false, new Pair<>(0, 0));
            }
        }
    }

    /**
     * For "sr" topics, collects every string in the optional "ids" array, which leaves an empty
     * list when the array is absent. It adds "published", the conversation id from the last
     * segment and the sender from the one before. Other topics return null.
     */
    public static Receipt parseSeenReceipt(MqttItem item) throws JSONException {
        String[] topicParts = item.getTopic().split("/");
        try {
            List<String> ids = new ArrayList<>();
            if (topicParts[0].equals("sr")) {
                String conversationId = topicParts[topicParts.length - 1];
                String sender = topicParts[topicParts.length - 2];
                JSONObject payloadJson = new JSONObject(item.getPayload());
                JSONArray idsJson = payloadJson.optJSONArray("ids");
                if (idsJson != null) {
                    for (int i = 0; i < idsJson.length(); i++) {
                        ids.add(idsJson.getString(i));
                    }
                }
                long published = payloadJson.getLong("published");
                return new Receipt(ids, published, conversationId, sender);
            }
        } catch (IllegalArgumentException ex) {
        }

        return null;
    }

    /**
     * Example: with address "u1" and topic "featureStatus", includeSessionId true gives
     * "system/u1/in/featureStatus/<sessionId>"; false leaves the session part off.
     */
    public static String buildSystemTopic(PrefManager prefs, String topic, boolean includeSessionId) {
        String str = "system/" + prefs.getAddress() + "/in/" + topic;
        if (includeSessionId) {
            str += "/" + prefs.getSession().getSessionId();
        }
        return str;
    }

    /**
     * A payload holding only the current epoch milliseconds under "published".
     */
    public static JSONObject buildTimestamp() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("published", System.currentTimeMillis());
        return json;
    }

    /**
     * Returns update info when "forVersion" is a non-zero int. A missing "message" comes back from
     * optString as an empty string, so in practice forVersion alone decides. Malformed JSON is
     * printed and yields null.
     */
    public static UpdateInfo parseVersionMessage(String payload) {
        try {
            JSONObject json = new JSONObject(payload);
            String message = json.optString("message");
            int forVersion = json.optInt("forVersion");
            if (message != null && forVersion != 0) {
                return new UpdateInfo(message, forVersion, json.optString("id", null));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Queues a non-retained notice, at JobLevel.one, on the "blockProfile" system topic. It names
     * the unblocked address and the session that unblocked it, with type "unblock". The job is
     * queued even after a JSONException, carrying whatever keys were already set.
     */
    public static void sendUnblock(Context context, String unblockedAddress, String sessionId) {
        PrefManager prefs = new PrefManager(context);
        JSONObject json = new JSONObject();
        try {
            json.put("type", "UNBLOCK".toLowerCase());
            json.put("unblockedId", unblockedAddress);
            json.put("unblockedBy", sessionId);
        } catch (JSONException e) {
            Logger.logError("MqttMessageManager", "JSONException " + e.getMessage());
        }
        String topic = "system/" + prefs.getAddress() + "/in/blockProfile";
        OutgoingJob item = new OutgoingJob(topic, json.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
        PendingMessageSender.getInstance(context).queueAndSendAsync(item).subscribe();
    }

    /**
     * Reports feature toggles from the default shared preferences to the session-scoped
     * "featureStatus" topic. A key that is absent from preferences is reported as false.
     */
    public static void sendFeatureStatus(Context context) {
        PrefManager prefs = new PrefManager(context);
        SharedPreferences sharedPreferences = prefs.getDefaultPrefs();
        JSONObject json = new JSONObject();
        try {
            json.put("magnifier", sharedPreferences.getBoolean("call_share_enabled", false));
            json.put("smsoncall", sharedPreferences.getBoolean("is_send_sms_on_call", false));
            json.put("tablet_enabled", sharedPreferences.getBoolean("tablet_enabled", false));
            // enable_chat_head is true only when both the default-prefs flag
            // "shouldEnableChatHead" and PrefManager's own "enable_chat_head" are true.
            if (prefs.getDefaultPrefs().getBoolean("shouldEnableChatHead", false)) {
                json.put("enable_chat_head", prefs.getBoolean("enable_chat_head", false));
            } else {
                json.put("enable_chat_head", false);
            }
        } catch (JSONException e) {
            Logger.logError("MqttMessageManager", "JSONException " + e.getMessage());
        }
        String topic = MqttMessageFactory.buildSystemTopic(prefs, "featureStatus", true);
        OutgoingJob item = new OutgoingJob(topic, json.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
        PendingMessageSender.getInstance(context).queueAndSendAsync(item).subscribe();
    }

    /**
     * Sends the caller's payload to the session-scoped "buzzerNotification" topic, but only when
     * an address is stored and SystemMessageHandler.screenLocked is true. It then clears that
     * flag, so a second call does nothing until the flag is true again.
     */
    public static void sendBuzzer(Context context, JSONObject payload) {
        PrefManager prefs = new PrefManager(context);
        if (!StringUtils.isBlank(prefs.getAddress()) && SystemMessageHandler.screenLocked) {
            String topic = MqttMessageFactory.buildSystemTopic(prefs, "buzzerNotification", true);
            OutgoingJob item = new OutgoingJob(topic, payload.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
            PendingMessageSender.getInstance(context).queueAndSendAsync(item).subscribe();
            SystemMessageHandler.screenLocked = false;
        }
    }
}
