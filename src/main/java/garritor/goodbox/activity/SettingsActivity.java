/*
 * Extends SettingsActivity2's preference setup. Toggling buzzer_notification stores the new value
 * in userSession and queues a settings message carrying {"buzzer": value} through
 * PendingMessageSender.
 */
package garritor.goodbox.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import org.json.JSONException;
import org.json.JSONObject;

import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.model.OutgoingJob;

public class SettingsActivity extends SettingsActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupPreferences() {
        super.setupPreferences();

        CheckBoxPreference buzzerNotification = (CheckBoxPreference) findPreference("buzzer_notification");
        buzzerNotification.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                JSONObject jsonObject = new JSONObject();
                try {
                    // If put throws, the exception is only printed and the message is sent with an
                    // empty object.
                    jsonObject.put("buzzer", (Boolean)newValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                userSession.putBoolean("buzzer_notification", (Boolean)newValue);

                // Topic has the form "system/<address>/in/settings/<session id>", built from the
                // current user session.
                OutgoingJob outgoingMessage = new OutgoingJob("system/"+userSession.getAddress()+"/in/settings/"+userSession.getSession().getId(),
                        jsonObject.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);

                // subscribe() with no handlers just starts the async send; its result and errors
                // are ignored.
                PendingMessageSender.getInstance(getApplicationContext()).queueAndSendAsync(outgoingMessage).subscribe();

                // Returning true lets the checkbox keep the new state.
                return true;
            }
        });
    }
}
