/*
 * Shows one business group, received either as a parcelled object or as an id that is looked up in
 * BusinessGroupStore. Both entry paths meet in handleBackNavigation, which needs group to be set
 * first because it and applyActionBarConfig read it. It sets up the toolbar, records a "Group
 * Open" analytics event and puts a ConsumerContactListFragment for the group into main_frame. The
 * toolbar's refer item sends a "refer" event over MQTT and CleverTap and then shares the group.
 */
package garritor.goodbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import org.json.JSONObject;

import garritor.goodbox.adapter.ContactGridAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.fragment.ConsumerContactListFragment;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.StringUtils;

public class BusinessGroupActivity extends BaseActivity {

    private static final String TAG = BusinessGroupActivity.class.getSimpleName();
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.toolbar_drop_shadow)
    View toolbarDropShadow;
    /**
     * applyActionBarConfig uses this as the toolbar background; nothing in this class assigns it,
     * so it holds the int default 0 unless it is set from elsewhere.
     */
    int toolbarColor;
    BusinessGroup group;
    /**
     * Where the screen was opened from; it is only used for the "Origin" analytics attribute, so
     * null just leaves that attribute out.
     */
    BaseUserChatMessageActivity.Source source;
    /**
     * String id of the group; with a parcelled group it is rebuilt from group.getGroupId(), and it
     * is the value sent with the refer events.
     */
    String groupId;

    /**
     * Parcels the whole group under "selectedBusinessGroup", so onCreate shows it at once and
     * skips the store lookup.
     */
    public static void start(Context context, BusinessGroup group) {
        Intent starter = new Intent(context, BusinessGroupActivity.class);
        starter.putExtra("selectedBusinessGroup", group);
        context.startActivity(starter);
    }

    /**
     * Carries only the group id; the source is stored as its enum name so onCreate can turn it
     * back with valueOf, and a null source adds no extra.
     */
    public static Intent createIntent(Context context, String groupId, BaseUserChatMessageActivity.Source source) {
        Intent intent = new Intent(context, BusinessGroupActivity.class);
        intent.putExtra("groupId", groupId);
        if(source != null) {
            intent.putExtra("source", source.name());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_group);
        // Must run after setContentView, so the toolbar views exist when they are bound.
        ButterKnife.inject(this);
        group = getIntent().getParcelableExtra("selectedBusinessGroup");
        groupId = getIntent().getStringExtra("groupId");
        String sourceName = getIntent().getStringExtra("source");
        // valueOf throws IllegalArgumentException for a name that matches no Source constant;
        // names written by createIntent always match.
        if(sourceName != null) source = BaseUserChatMessageActivity.Source.valueOf(sourceName);
        // A parcelled group takes precedence over the id extra: its id replaces groupId and the
        // screen is built right away.
        if(group != null) {
            groupId = String.valueOf(group.getGroupId());
            handleBackNavigation();
        } else {
            if(!StringUtils.isBlank(groupId)) {
                // Otherwise the id is resolved through the store: an error finishes the screen in
                // doOnError and is then logged by the subscriber's error handler, and a null
                // result also finishes it.
                BusinessGroupStore.getInstance(getApplicationContext())
                        .getGroupById(groupId)
                        .doOnError(new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                finish();
                            }
                        })
                        .subscribe(new rx.functions.Action1<BusinessGroup>() {

                            @Override
                            public void call(final BusinessGroup businessGroup) {
                                if(businessGroup != null) {
                                    BaseApplication.from(getApplicationContext()).isOffline = true;
                                    // Stored before handleBackNavigation because every step there
                                    // reads group.
                                    BusinessGroupActivity.this.group = businessGroup;
                                    handleBackNavigation();
                                } else {
                                    finish();
                                }
                            }
                        }, new rx.functions.Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Logger.logDebug(TAG, throwable.getMessage());
                            }
                        });
            } else {
                // With neither a group nor a non-blank id there is nothing to show, so the
                // activity closes.
                finish();
            }
        }
    }

    /**
     * Precondition: group is non-null. Name and Origin are added to the event only when present,
     * so a group with a blank display name and no source sends just its Id.
     */
    private void handleBackNavigation() {
        applyActionBarConfig(new ActionBarTextChangeEvent(null,
                null, true, false, false));
        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Group Open")
                        .withAttribute("Id", group.getGroupId())
                        .build();
        if(!StringUtils.isBlank(group.getDisplayName())) {
            event.putAttribute("Name", group.getDisplayName());
        }
        if(source != null) {
            event.putAttribute("Origin", source.getLabel());
        }
        CleverTapUtils.pushAnalyticsEvent(getActivity().getApplicationContext(), event);
        Fragment fragment = ConsumerContactListFragment.newInstance(group);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.main_frame, fragment).commit();
    }

    @Override
    public void applyActionBarConfig(ActionBarTextChangeEvent event) {
        // The title always comes from the group; a subtitle is only set when the event carries a
        // non-blank one, so the null subtitle passed from handleBackNavigation leaves it
        // unchanged.
        toolbar.setBackgroundColor(toolbarColor);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setTitle(group.getDisplayName());
        if(event != null && !StringUtils.isBlank(event.subtitle)) {
            toolbar.setSubtitle(event.subtitle);
        }
        // The toolbar's back arrow goes through onBackPressed, the same as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.business_group_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refer:
                // Refer only acts once a group is loaded; the MQTT and CleverTap sends sit in a
                // try, so a failure in either is only logged and the share below still runs.
                if (getActivity() != null && group != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("groupId", groupId);
                        MqttMessageFactory.sendAnalyticsEvent("refer", jsonObject.toString(), getActivity());
                        AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("refer")
                                .build();
                        event.putAttribute("groupId", groupId);
                        CleverTapUtils.pushAnalyticsEvent(getActivity(), event);
                    } catch (Throwable t) {
                        Logger.logDebug(TAG, t.getMessage());
                    }
                    Logger.logDebug(TAG, group.getGroupId() + "");
                    // The share uses the id taken from the group object, not the groupId string
                    // sent with the events.
                    ContactGridAdapter.shareGroup(group.getGroupId(), getActivity());
                }
            break;
        }
        // super is called for every item, including refer.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
