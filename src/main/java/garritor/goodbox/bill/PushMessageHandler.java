/*
 * Turns push payloads given as JSON strings into events on the application's appEventBus,
 * delivered on the main thread. A payload without targetUserName is ignored, and malformed JSON is
 * only printed, so no event is posted for it.
 */
package garritor.goodbox.bill;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.event.GotBannerTextEvent;
import garritor.goodbox.event.ImageEvent;
import garritor.goodbox.event.TickerListEvent;
import garritor.goodbox.model.ExpiringValue;
import garritor.goodbox.model.LabeledTimestamp;

/**
 * Push Message
 */
public class PushMessageHandler {


      public static void handleTickerPush(final Context context,String gcmmsg ) {
	    try {
		  String targetUserName;
		  JSONObject gcmJSON = new JSONObject(gcmmsg);
		      targetUserName=gcmJSON.optString("targetUserName",null);
		  if(targetUserName != null) {
			// The payload-wide interval defaults to 5000 and is the fallback for each ticker
			// entry; e.g. with interval 3000, an entry lacking its own interval gets 3000.
			Long interval = gcmJSON.optLong("interval", 5000L);
			JSONArray tickerJSONArray = gcmJSON.optJSONArray("tickerArray");
			final ArrayList<LabeledTimestamp> tickerList = new ArrayList<LabeledTimestamp>();

			if(tickerJSONArray!=null){
			      final int length = tickerJSONArray.length();
			      for (int i = 0; i < length; i++) {
				    JSONObject jsonObject = tickerJSONArray.getJSONObject(i);
				    String tickerText = jsonObject.optString("tickerText", null);
				    // Entries without tickerText are skipped. An element that is not a JSON object
				    // throws and abandons the whole push before any event is posted.
				    if(tickerText != null) {
					  Long newInterval = jsonObject.optLong("interval", interval);
					  tickerList.add(new LabeledTimestamp(tickerText, newInterval));
				    }
			      }
			}

			final String targetUserNameHolder = targetUserName;
			final Long interalHolder = interval;
			// Posted on the main looper so appEventBus subscribers receive the event on the main
			// thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			      @Override
			      public void run() {
				    BaseApplication.from(context).appEventBus.post(new TickerListEvent(targetUserNameHolder, tickerList, interalHolder));
			      }
			});

			String imageUrl = gcmJSON.optString("imageUrl", null);
			// imageTimeOut defaults to 0 when absent; the image event is sent only when imageUrl
			// is present.
			long imageTimeOut = gcmJSON.optLong("imageTimeOut");
			if (imageUrl != null) {
			      final ExpiringValue imageESource = new ExpiringValue<String>(imageUrl, imageTimeOut);
			      new Handler(context.getMainLooper()).post(new Runnable() {
				    @Override
				    public void run() {
					  BaseApplication.from(context).appEventBus.post(new ImageEvent(targetUserNameHolder, imageESource));
				    }
			      });


			}
		  }
	    } catch (JSONException e) {
		  e.printStackTrace();
	    }
      }

      public static void handleMessagePush( final Context context, String gcmmsg) {
	    try {
		      String targetUserName;
		  JSONObject gcmJSON = new JSONObject(gcmmsg);
		  targetUserName=gcmJSON.optString("targetUserName",null);

		  if(targetUserName != null) {
			// message may be null, and the banner event is posted anyway.
			final String message = gcmJSON.optString("message", null);
			final String targetUserNameHolder = targetUserName;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
			      @Override
			      public void run() {
				    BaseApplication.from(context).appEventBus.post(new GotBannerTextEvent(targetUserNameHolder, message));
			      }
			});

		  }
	    } catch (JSONException e) {
		  e.printStackTrace();
	    }
      }
}
