/*
 * Routes each incoming MQTT message to a handler chosen by the slash-separated segments of its
 * topic: chat messages, delivery receipts, seen receipts, system commands for this user or its
 * agent, and presence updates. dispatch parses the payload through MqttMessageFactory and hands
 * the result to stores such as UserChatListData and SystemMessageHandler, to preferences or to the
 * event bus. Receipts that cannot be applied yet are retried once, five seconds later, on the
 * caller's scheduler. The result is false only for chats the store rejects and for system inbox
 * messages that could not be saved; every other topic, including unrecognised ones, returns true.
 */
package garritor.goodbox.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.analytics.MessageFunnelTracker;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.DelayedNotificationMaster;
import garritor.goodbox.bill.HistorySyncMaster;
import garritor.goodbox.bill.PushMessageHandler;
import garritor.goodbox.bill.SystemMessageHandler;
import garritor.goodbox.bill.UserChatListData;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.TickerEvent;
import garritor.goodbox.model.ChatNotification;
import garritor.goodbox.model.DeliveryReceipt;
import garritor.goodbox.model.InboxItem;
import garritor.goodbox.model.LabeledCount;
import garritor.goodbox.model.MqttItem;
import garritor.goodbox.model.OutgoingMessage;
import garritor.goodbox.model.Receipt;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

public class MessageDispatcher {

    /**
     * Stored context used by syncApp and reloadAfterSync; dispatch and the handle methods use the
     * context passed to them instead.
     */
    Context context;

    /**
     * Records each chat that is handled at once; chats with an expiry time are scheduled without
     * passing through the tracker here.
     */
    MessageFunnelTracker messageFunnelTracker;

    /**
     * The constructor's context also backs the funnel tracker.
     */
    public MessageDispatcher(Context context) {
        this.context = context;
        messageFunnelTracker = new MessageFunnelTracker(context);
    }

     /**
      * Parse and dispatch message to its handler depending on its topic
      * @param message The message received from the publisher
      * @param ownId This uniquely identifies this customer
      * @return True on message handling success, else false
      */
     public boolean dispatch(final Context context, MqttItem message, rx.Scheduler bus, String ownId, boolean isDelayedMessage) {
          // Example: the topic "dr/u1/m9" splits into ["dr", "u1", "m9"], so parts[0] picks the
          // branch, and the length checks below guard each index before it is read.
          String topic = message.getTopic();
          String[] parts = topic.split("/");

          boolean handled = true;

          // Chat topics need at least three parts; shorter ones fall through and return true.
          if(parts[0].equals("chats")) {

               if(parts.length >= 3) {

                    try {
                         OutgoingMessage chatMessage = MqttMessageFactory.parseChatMessage(message, isDelayedMessage);
                         if(chatMessage != null) {
                              // An expiry time of zero means the chat is handled now; any other
                              // value hands the raw topic and payload, with the expiry time and
                              // message id, to DelayedNotificationMaster for a later notification.
                              if (chatMessage.getExpiryTime() == 0) {

                                   messageFunnelTracker.trackMessageEntersFunnel(chatMessage);

                                   // isDelayedMessage is passed as handleChat's upsert flag, so
                                   // the same flag steers both parsing and storage.
                                   handled = this.handleChat(context, chatMessage, isDelayedMessage);
                              } else {
                                   DelayedNotificationMaster.getInstance(context).scheduleNotification(topic, message.getPayload(), chatMessage.getExpiryTime(), ChatNotification.NotificationKind.chat, chatMessage.getChatMessageId());
                              }
                         }
                    } catch (JSONException e) {
                         // A chat payload that fails to parse is reported as handled.
                         handled = true;
                         e.printStackTrace();
                    }
               }

          } else if(parts[0].equals("dr")) {

               if(parts.length >= 3){

                    try {
                         final DeliveryReceipt dr = MqttMessageFactory.parseDeliveryReport(message);
                         // A false result means the receipt targets this user but no stored
                         // message was marked, so one retry is scheduled; dispatch still returns
                         // true.
                         boolean done = this.handleDelivery(context, dr, ownId);

                         if (!done) {
                              scheduleDelivery(context, dr, ownId, bus);
                         }

                    } catch (JSONException e) {
                         e.printStackTrace();
                         // A malformed receipt is dropped and reported as handled.
                         return true;
                    }
               }

          } else if(parts[0].equals("sr")) {

               if(parts.length >= 3){

                    try {
                         final Receipt receipt = MqttMessageFactory.parseSeenReceipt(message);
                         // Follows the same pattern as delivery receipts: an unapplied seen
                         // receipt for this user gets one delayed retry.
                         boolean done = this.handleReceipt(context, receipt, ownId);

                         if (!done) {
                              scheduleReceipt(context, receipt, ownId, bus);
                         }

                    } catch (JSONException e) {
                         e.printStackTrace();
                         return true;
                    }
               }

          } else if(parts[0].equals("system")){
               // Example: "system/u1/out/chatTicker" has four parts; this branch requires parts[2]
               // to be "out" and parts[1] to equal ownId, so system messages addressed to another
               // user are ignored and still reported as handled.
               if(parts.length >= 4){
                    if(parts[2].equals("out")) {
                         if(parts[1].equals(ownId)) {

                              if (parts[3].equals("chatTicker")) {

                                   // Ticker and banner pushes return at once, bypassing the
                                   // handled flag.
                                   PushMessageHandler.handleTickerPush(context, message.getPayload());

                                   // we handled this message
                                   return true;

                              } else if (parts[3].equals("chatBanner")) {

                                   PushMessageHandler.handleMessagePush(context, message.getPayload());

                                   // we handled this message
                                   return true;

                              } else if (parts[3].equals("tempTicker")) {

                                   try {
                                        JSONObject d = new JSONObject(message.getPayload());

                                        final String targetUserName = d.optString("targetUserName");

                                        String tickerText = d.optString("tickerText");
                                        // optLong yields 0 when timeout is missing, and optString
                                        // yields an empty string when the text is missing.
                                        long timeout  = d.optLong("timeout");

                                        final LabeledCount ticker = new LabeledCount(tickerText, timeout);

                                        // The ticker event is posted through the main looper, so
                                        // subscribers on the app event bus receive it on the main
                                        // thread whatever thread dispatch runs on.
                                        new Handler(context.getMainLooper()).post(new Runnable() {
                                             @Override
                                             public void run() {
                                                  BaseApplication.from(context).appEventBus.post(new TickerEvent(ticker, targetUserName));
                                             }
                                        });

                                   } catch (JSONException e) {
                                        e.printStackTrace();
                                   }
                              } else {

                                   // Any other system kind is stored as an inbox item; a thread id
                                   // of zero or less marks the message as not handled.
                                   InboxItem inbox = new InboxItem(topic, message.getPayload());

                                   Long chatThreadId = SystemMessageHandler.getInstance(context).saveMessageDebounced(inbox);

                                   handled = chatThreadId > 0;
                              }
                         }
                    } else if(parts.length >= 5 && parts[2].equals(new PrefManager(context).getSession().getAgentId())){
                              if(parts[3].equals("out")){
                                   if(parts[4].equals("chatHistorySync")){
                                        if(message != null) {
                                             try {

                                                  // The delivery report is sent before the payload is
                                                  // parsed here, so a parse failure below does not
                                                  // stop it.
                                                  HistorySyncMaster.sendDeliveryReport(context, message.getPayload());

                                                  // The business and link arrays are each optional; a
                                                  // missing array is skipped.
                                                  JSONObject rootMessage = new JSONObject(message.getPayload());


                                                  // Handle supplier db entries
                                                  JSONArray busArray = rootMessage.optJSONArray("business");
                                                  if(busArray != null) {
                                                       HistorySyncMaster.getInstance(context).insertBusinesses(busArray);
                                                  }

                                                  // Handle link data
                                                  JSONArray linkArray = rootMessage.optJSONArray("links");
                                                  if(linkArray != null) {
                                                       Logger.logDebug("hhhh", "links: " + linkArray.toString());

                                                       ArrayList<String> links = new ArrayList<>();
                                                       for(int x = 0; x < linkArray.length(); x++){

                                                            // optString with a null fallback skips missing or
                                                            // null entries instead of adding them to the list.
                                                            String link = linkArray.optString(x, null);

                                                            if(link != null){
                                                                 links.add(link);
                                                            }
                                                       }

                                                       if(links.size() >= 0) {
                                                            SystemMessageHandler.getInstance(context).scheduleBadgeUpdate(links);
                                                       }
                                                  }

                                             } catch (JSONException e) {
                                                  e.printStackTrace();
                                             }
                                        }
                                   } else if(parts[4].equals("clearDataAndKill")){
                                        // Wipes all app data through the application object; no
                                        // payload is read.
                                        BaseApplication.from(context).clearAllData();

                                   } else if(parts[4].equals("setSupplierSourceNick")){

                                        if(message != null && !TextUtils.isEmpty(message.getPayload())) {
                                             try {
                                                  JSONObject jsonObject = new JSONObject(message.getPayload());
                                                  // A missing supplierSourceNick key stores null as
                                                  // the nick.
                                                  String nick = jsonObject.optString("supplierSourceNick", null);
                                                  new PrefManager(context).setSourceNick(nick);

                                             } catch (JSONException e) {
                                                  e.printStackTrace();
                                             }

                                        }
                                   } else if(parts[4].equals("setInstallationId")){

                                        try {
                                             JSONObject jsonObject = new JSONObject(message.getPayload());
                                             // getString throws when installationId is missing, so
                                             // the catch below leaves the stored id unchanged.
                                             String id = jsonObject.getString("installationId");

                                             if(id != null)
                                             new PrefManager(context).putString(PrefManager.INSTALLATION_ID_KEY, id);
                                        } catch (JSONException e) {
                                             e.printStackTrace();
                                        }
                                   } else if(parts[4].equals("enableSmsOnCall")){
                                        try {
                                             JSONObject object = new JSONObject(message.getPayload());
                                             // optBoolean defaults to false, so a payload without
                                             // the key turns SMS on call off; the new state is
                                             // then reported back through sendFeatureStatus.
                                             boolean shouldSend = object.optBoolean("enableSmsOnCall");

                                             PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("is_send_sms_on_call",shouldSend).commit();
                                             MqttMessageFactory.sendFeatureStatus(context);


                                        } catch (JSONException e) {
                                             e.printStackTrace();
                                        }

                                   } else if(parts[4].equals("enableMagnifier")) {

                                        try {
                                             SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                             JSONObject object = new JSONObject(message.getPayload());
                                             // Each flag is written only when its key is present,
                                             // so a payload can change one flag without touching
                                             // the other.
                                             if(object.has("enableMagnifier")) {

                                                  boolean magnifierEnabled = object.optBoolean("enableMagnifier");

                                                  prefs.edit().putBoolean("call_share_enabled", magnifierEnabled).commit();
                                             }

                                             if(object.has("enableTablet")) {

                                                  boolean enableTablet = object.optBoolean("enableTablet");

                                                  prefs.edit().putBoolean("tablet_enabled", enableTablet).commit();
                                             }

                                             // Feature status is sent even when neither key was
                                             // present.
                                             MqttMessageFactory.sendFeatureStatus(context);

                                        } catch (JSONException e) {
                                             e.printStackTrace();
                                        }

                                   }  else if(parts[4].equals("settings")) {

                                        try {
                                             SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                                             JSONObject object = new JSONObject(message.getPayload());
                                             // A missing buzzer key turns the buzzer off; any
                                             // failure here, including bad JSON, is ignored.
                                             boolean buzzerEnabled = object.optBoolean("buzzer");

                                             prefs.edit().putBoolean("buzzer_notification", buzzerEnabled).commit();

                                        } catch (Throwable e) {

                                        }

                                   }  else if(parts[4].equals("appSync")) {

                                           // Starts the business-group sync and, without waiting
                                           // for it, an app-config fetch on the io scheduler; the
                                           // fetch result is discarded.
                                           syncApp();

                                       GoodBoxApi.fetchAppConfig(context).subscribeOn(Schedulers.io()).subscribe();

                                   }  else if(parts[4].equals("chatHead")) {

                                        try {

                                             JSONObject object = new JSONObject(message.getPayload());
                                             boolean enabled = object.optBoolean("chatHead");


                                             // The chat-head flag is kept in two stores, the
                                             // default preferences and PrefManager, and both are
                                             // set from the same value.
                                             PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("shouldEnableChatHead", enabled).commit();

                                             new PrefManager(context).putBoolean("enable_chat_head", enabled);

                                             MqttMessageFactory.sendFeatureStatus(context);


                                        } catch (JSONException e) {
                                             e.printStackTrace();
                                        }

                                   }
                              }
                    }
               }

          } else if(parts[0].equals("public")) {

               if(parts.length >= 3 && parts[2].equals("presence")){

                    // Example: "public/u1/presence" names the user in parts[1]; the status is
                    // posted only when the first value of the parsed pair is true.
                    String userId = parts[1];

                    try {
                         Pair<Boolean, Pair<Integer, Integer>> presence = MqttMessageFactory.parsePresence(message.getPayload());
                         if(presence.first) {
                              UserRepository.getInstance(context).postUserStatusEvent(userId, presence.second.first, presence.second.second);

                         }

                    } catch (JSONException e) {

                         e.printStackTrace();
                    }

               }
          }

          return handled;
     }

     /**
      * Runs reloadAfterSync whether the group sync succeeds or fails, so businesses are refreshed
      * in both cases.
      */
     private void syncApp() {

          GoodBoxApi.syncBusinessGroups(context, true).subscribe(new rx.functions.Action1() {
               @Override
               public void call(Object result) {
                    reloadAfterSync();
               }
          }, new rx.functions.Action1() {
               @Override
               public void call(Object error) {
                    reloadAfterSync();
               }
          });
     }

     private void reloadAfterSync() {

          // syncBusinesses starts only after markAllIncomplete emits, so the marks are in place
          // before the sync runs.
          BusinessManager.getInstance(context).markAllIncomplete().subscribe(new rx.functions.Action1() {
               @Override
               public void call(Object value) {
                    GoodBoxApi.syncBusinesses(context);
               }
          });
     }

     /**
      * Returns true when the receipt belongs to another user, since there is nothing to apply, or
      * when the read marks were stored; it returns false only when this user's messages could not
      * be marked, and dispatch answers that with a retry.
      */
     public boolean handleReceipt(Context context, Receipt receipt, String ownId) {
          if(receipt.getUserId().equals(ownId)){

               UserChatListData db = UserChatListData.getInstance(context);

               if(!db.markMessagesAsRead(receipt)) {

                    return false;
               }
          }

          return true;
     }

     /**
      * Waits 5000 ms on the main looper, then runs handleDelivery once on the given scheduler; its
      * result is ignored, so a second failure is not retried again.
      */
     private void scheduleDelivery(final Context context, final DeliveryReceipt receipt, final String ownId, final rx.Scheduler bus) {

          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
               @Override
               public void run() {

                    rx.Observable.create(new rx.Observable.OnSubscribe() {
                         @Override
                         public void call(Object subscriber) {

                              handleDelivery(context, receipt, ownId);

                         }
                    }).subscribeOn(bus).subscribe();
               }
          }, 5000);
     }

     /**
      * Gives seen receipts the same single delayed retry as scheduleDelivery.
      */
     private void scheduleReceipt(final Context context, final Receipt receipt, final String ownId, final rx.Scheduler bus) {

          new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
               @Override
               public void run() {

                    rx.Observable.create(new rx.Observable.OnSubscribe() {

                         @Override
                         public void call(Object subscriber) {

                              handleReceipt(context, receipt, ownId);
                         }
                    }).subscribeOn(bus).subscribe();
               }
          }, 5000);
     }

     /**
      * A chat whose sender and receiver are the same user is skipped but counted as handled;
      * otherwise success means processIncomingMessage returned a positive value.
      */
     public boolean handleChat(Context context, OutgoingMessage chat, boolean upsert) {

          if(chat.getFromUserId().equals(chat.getToUserId())) {

               return true;

          } else {

               UserChatListData db = UserChatListData.getInstance(context);

               return db.processIncomingMessage(chat, true, upsert) > 0;
          }
     }

     /**
      * Only receipts addressed to ownId touch the store; success needs at least one message marked
      * delivered, so a return of zero gives false, which dispatch answers with one delayed retry.
      */
     public boolean handleDelivery(Context context, DeliveryReceipt receipt, String ownId) {

           if(receipt.getUserId().equals(ownId)){

               UserChatListData db = UserChatListData.getInstance(context);

               return db.markMessageDelivered(receipt.getMessageId()) > 0;
          }

          return true;
     }
}
