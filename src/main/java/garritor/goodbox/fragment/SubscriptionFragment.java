/*
 * Ties MQTT topic subscriptions to the fragment's resumed state. onResume subscribes every key in
 * pendingKeys, and onPause unsubscribes every key in activeKeys. Each successful callback moves
 * the key to the other list, and contains checks keep duplicates out. Both lists start empty and
 * are package-private, so keys must be added to pendingKeys from outside this class before
 * onResume.
 */
package garritor.goodbox.fragment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import garritor.goodbox.bill.MqttConnection;

public abstract class SubscriptionFragment extends BaseFragment {
    List<String> pendingKeys = new ArrayList<>();
    List<String> activeKeys = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        for (final String key : pendingKeys) {
            subscribe(key);
        }
    }

    /**
     * On success the key moves from pending to active; a false result leaves both lists unchanged,
     * so the key is tried again on the next resume. Example: pending [a] with success becomes
     * pending [], active [a].
     */
    private void subscribe(final String key) {
        MqttConnection.getInstance(getActivity()).subscribeTopic(key).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean subscribed) {
                if (subscribed) {
                    if (!activeKeys.contains(key)) {
                        activeKeys.add(key);
                    }

                    if (pendingKeys.contains(key)) {
                        pendingKeys.remove(key);
                    }
                }
            }
        });
    }

    /**
     * The mirror of subscribe: on success the key moves from active back to pending, so the next
     * onResume subscribes it again.
     */
    private void unsubscribe(final String key) {
        MqttConnection.getInstance(getActivity()).unsubscribeTopic(key).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean unsubscribed) {
                if (unsubscribed) {
                    if (!pendingKeys.contains(key)) {
                        pendingKeys.add(key);
                    }

                    if (activeKeys.contains(key)) {
                        activeKeys.remove(key);
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        for (String key : activeKeys) {
            unsubscribe(key);
        }
    }

}
