/*
 * Logs a "showNotification" event whose one field is a JSON string of the chat ids shown, such as
 * {"chatIds":["a","b"]}.
 */
package garritor.goodbox.analytics;

import android.content.Context;
import android.util.Pair;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.analytics2.EventFactory;

public class NotificationTracker extends BaseTracker {
    public NotificationTracker(Context context) {
        super(context);
    }

    /**
     * A null list throws in the loop, and an empty one logs {"chatIds":[]}. A JSONException is
     * only printed, and the event is still sent.
     */
    public void trackShowNotification(List<String> chatIds) {
        JSONArray ids = new JSONArray();
        for (String id: chatIds) {
            ids.put(id);
        }
        JSONObject contentObj = new JSONObject();
        try {
            contentObj.put("chatIds", ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        logger.logEvent(EventFactory.create("NotificationInfo", "showNotification", new Pair<String, Object>("content", contentObj.toString())));
    }
}
