/*
 * Decides when to start or stop the floating chat head service and what extras to send it.
 * showChatHead handles quick order and receipt events, and refreshChatHead handles chat messages
 * by querying unseen users and acting on the result on the main thread. Both build the order model
 * through createModel and the tone through getToneUri. The single shared instance keeps the
 * bundle, intent, order model and tone of the latest call in fields, and each call overwrites
 * them. resetChatHead stops the service and the application's media player when nothing is left to
 * show.
 */
package garritor.goodbox.chatHead;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import in.goodbox.summerkingapp.R;

import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.chat.ChatConstants;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utils.DoubleFormatter;

public class ChatHeadManager {
	
	/**
	 * Created on the first getInstance call. The context argument is not used.
	 */
	public static ChatHeadManager instance;
	
    private Bundle bundle=null;
	private Intent serviceIntent=null;
	/**
	 * Set from default preferences in refreshChatHead. No method shown here reads these two flags.
	 */
	private boolean customersFlag;
	private boolean ordersFlag;
	private Uri toneUri = null;
    /**
     * Order model from the latest createModel call. It is null when no quick order is pending.
     */
    private ChatHeadDataModel orderHeadData;

    public static ChatHeadManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChatHeadManager();
		}
		return instance;
	}

    /**
     * Stops the service by class name, whether or not a head is showing, then halts any tone that
     * is playing.
     */
    public static void resetChatHead(Context context){
		Intent intent=new Intent();
		intent.setClassName(context,"garritor.goodbox.service.ChatHeadService");
		context.stopService(intent);
		ChatHeadManager.stopPlayer(BaseApplication.getInjectedInstance().getMediaPlayer());
	}

    /**
     * type 1 is a quick order and type 2 a receipt. action 1 picks a tone and is sent as
     * soundType, and updatedAmount is sent to the service as the duration extra.
     */
    public void showChatHead(Context context, PrefManager prefs, int type, double amount, int action, long updatedAmount) {
        bundle = new Bundle();
        serviceIntent = new Intent();
        serviceIntent.setClassName(context.getApplicationContext(), "garritor.goodbox.service.ChatHeadService");
        // The event time and the formatted total are saved before deciding whether anything is
        // shown.
        prefs.putLong("latUpdatedPaymentOrder", System.currentTimeMillis());
        prefs.putString("orderModuleTotalAmount", DoubleFormatter.format(amount));
        toneUri = null;
        String eventType = null;
        boolean isOnScreen = false;
        switch (type) {
            case 1:
                eventType = ChatConstants.ChatKind.quickorder.toString();
                orderHeadData = createModel(ChatConstants.ChatKind.quickorder, context, prefs);
                // Shows the head only while the inOrderView flag is off. Otherwise the event goes
                // to notifyRefresh instead.
                if (!BaseApplication.getInjectedInstance().isFlagEnabled("inOrderView"))
                    isOnScreen = true;
                if (action == 1)
                    toneUri = getToneUri("quick_order_tone", R.raw.arpeggio, prefs, context);
                break;
            case 2:
                eventType = ChatConstants.ChatKind.receipt.toString();
                orderHeadData = createModel(ChatConstants.ChatKind.receipt, context, prefs);
                if (!BaseApplication.getInjectedInstance().isFlagEnabled("inPaymentsView"))
                    isOnScreen = true;
                if (action == 1)
                    toneUri = getToneUri("receipt_tone", R.raw.cash, prefs, context);
                break;
            default:
            // Any other type shows the head with a null chatType. orderHeadData is not rebuilt
            // here, so the bundle carries whatever model the previous call left in the field.
            isOnScreen = true;
            break;

        }
        Logger.logDebug("duration-chatheadutil", "" + updatedAmount);
        if (isOnScreen) {
            bundle.putInt("soundType", action);
            bundle.putLong("duration", updatedAmount);
            bundle.putParcelable("orderHeadData", orderHeadData);
            bundle.putString("chatType", eventType);
            // When no tone was chosen, String.valueOf gives the text "null", so the service
            // receives that string rather than a missing extra.
            bundle.putString("notificationUri", String.valueOf(toneUri));

            serviceIntent.putExtras(bundle);
            HashMap<String, Object> map = new HashMap<>();
            map.put("Action", "Chat Head Refreshed");
            map.put("Origin", "System");
            garritor.goodbox.analytics2.CleverTapUtils.pushEvent(context, "Chat Head", map);
            // Started from the application context, which is not tied to the caller's lifecycle.
            context.getApplicationContext().startService(serviceIntent);
        } else {
            notifyRefresh(action, prefs, String.valueOf(toneUri), context, updatedAmount);
        }
    }


	/**
	 * onScreen reaches the service as refreshView. The service starts only after the unseen-user
	 * query returns at least one user. A null or empty result stops the head instead.
	 */
	public void refreshChatHead(ChatConstants.ChatKind kind,final Context context,PrefManager prefs,boolean onScreen,String userId)
	{
		// chat notifications can be disabled, except for messages from the team account
		boolean notificationsEnabled = !(prefs.getDefaultPrefs().getBoolean("disabled_notifications_chat", false) && !userId.equals("Goodbox-team"));
		if(notificationsEnabled)
        {
            customersFlag = prefs.getDefaultPrefs().getBoolean("isCustomers", false);
            ordersFlag = prefs.getDefaultPrefs().getBoolean("isOrders", true);
            // The subscriber below uses copies of these fields taken at subscription time, so a
            // later call made before it fires does not change them.
            bundle=new Bundle();
            serviceIntent=new Intent();
            serviceIntent.setClassName(context.getApplicationContext(), "garritor.goodbox.service.ChatHeadService");
            bundle.putBoolean("refreshView", onScreen);
            // For a receipt or chat kind, this still yields a quick order model while
            // orderSeenStatus is false, so a pending order keeps its head.
            orderHeadData=createModel(kind,context,prefs);
            toneUri = null;
            switch (kind) {
                case quickorder:
                    toneUri = getToneUri("quick_order_tone", R.raw.arpeggio, prefs, context);
                    break;
                case receipt:
                    toneUri = getToneUri("receipt_tone", R.raw.cash, prefs, context);
                    break;
                default:
                    break;
            }
            final Bundle callBundle = bundle;
            final Intent callIntent = serviceIntent;
            final ChatHeadDataModel callOrderHeadData = orderHeadData;
            final Uri callToneUri = toneUri;
            // The query result is delivered on the main thread through observeOn. The service is
            // started, and the head reset, from there.
            UserRepository.getInstance(context).getUnseenUsers(false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<User>>() {
                @Override
                public void call(List<User> users) {
                    if (users != null && users.size() > 0 && context != null) {
                        ChatHeadDataModel model = new ChatHeadDataModel();
                        model.count = users.size();
                        // A single unseen user is attached so the head can show that person. Two
                        // or more leave user null and rely on count alone. Example: three unseen
                        // users give count 3 and user null.
                        if (users.size() == 1) {

                            model.user = users.get(0);
                        } else
                            model.user = null;
                        // The service is skipped only for a receipt while the inPaymentsView flag
                        // is on. Chat, null and quick order kinds always go through.
                        if ((kind == null || !kind.equals(ChatConstants.ChatKind.receipt)) || !BaseApplication.getInjectedInstance().isFlagEnabled("inPaymentsView")) {
                            // chatHeadData always has the chat type. The chatType extra carries
                            // the triggering kind, or null when kind is null.
                            model.chatType = ChatConstants.ChatKind.chat.toString();
                            callBundle.putParcelable("chatHeadData", model);
                            callBundle.putParcelable("orderHeadData", callOrderHeadData);
                            callBundle.putString("chatType", kind != null ? kind.toString() : null);
                            callBundle.putString("notificationUri", String.valueOf(callToneUri));
                            callIntent.putExtras(callBundle);
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("Action", "Chat Head Refreshed");
                            map.put("Origin", "Chat");
                            garritor.goodbox.analytics2.CleverTapUtils.pushEvent(context, "Chat Head", map);
                            context.getApplicationContext().startService(callIntent);
                        }
                    } else {
                        // No unseen users, so the head and any playing tone are removed.
                        resetChatHead(context);
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Query errors are only printed, and the head is left as it was.
                    throwable.printStackTrace();
                }
            });
        }
	}

    /**
     * A quick order event yields a model of quick order kind and marks the order unseen. For any
     * other kind, the same kind of model is returned only while orderSeenStatus is false, and null
     * otherwise. The default of true means no model is returned until a quick order has been
     * recorded.
     */
    private ChatHeadDataModel createModel(ChatConstants.ChatKind type, Context context, PrefManager prefs) {
        ChatHeadDataModel model = null;
        if (ChatConstants.ChatKind.quickorder.equals(type)) {
            model = new ChatHeadDataModel();
            model.chatType = ChatConstants.ChatKind.quickorder.toString();
            prefs.putBoolean("orderSeenStatus", false);
        }
        else if (!prefs.getBoolean("orderSeenStatus", true)) {
            model = new ChatHeadDataModel();
            model.chatType = ChatConstants.ChatKind.quickorder.toString();
        }
        return model;
    }

    public static void notifyRefresh(int notificationType, PrefManager prefManager, String toneURI, Context context, long amount) {
    }

	public static boolean hasOverlayPermission(Context context){
		// Checks the permission through the application context. A null context gives false.
		if(context!=null && context.getApplicationContext().checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)== PackageManager.PERMISSION_GRANTED){
			return true;
		}
		return false;
	}

	public static boolean isServiceRunning(String id,Context ctx){
		final ActivityManager manager = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares full class names, so id must look like
		// garritor.goodbox.service.ChatHeadService. Integer.MAX_VALUE asks for every running
		// service.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (id.equals(service.service.getClassName())) {
				Logger.logDebug("Service already","running");
				return true;
			}
		}
		Logger.logDebug("Service not","running");
		return false;
	}

    private Uri getToneUri(String key, int defaultToneId, PrefManager prefs, Context context) {
        // A stored preference wins. Without one, the raw resource is addressed by an
        // android.resource URI built from the package name and the resource id.
        String uri = prefs.getDefaultPrefs().getString(key, "android.resource://" + context.getPackageName() + "/" + defaultToneId);
        return Uri.parse(uri);
    }

	/**
	 * Stops and releases only a player that is currently playing, and leaves a paused or stopped
	 * one untouched. If isPlaying or stop throws IllegalStateException, the player is released
	 * anyway.
	 */
	public static void stopPlayer(MediaPlayer player) {
		try {
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			}
		}
		catch (IllegalStateException e) {
			player.release();
		}
	}
}
