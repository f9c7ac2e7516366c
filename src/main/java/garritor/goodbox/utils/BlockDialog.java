/*
 * Shows confirmation dialogs that block or remove either a business group or a single user, and
 * can also start the native payment screen. Each dialog collects reason options and optional free
 * text. On confirm it updates local stores through chained asynchronous calls and queues a
 * "blockProfile" job for the session's own system topic. The positive button starts disabled; its
 * onShow listener stores it in p_button, and the reason toggles and the text watcher then enable
 * or disable it. Each show method overwrites the shared dialog and p_button fields, so a second
 * call replaces the references the first dialog's listeners use. A static helper loads a group by
 * id and opens the group dialog.
 */
package garritor.goodbox.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.activity.NativePaymentActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.adapter.ContactRecord;
import garritor.goodbox.analytics2.Attribute;
import garritor.goodbox.analytics2.LogEntry;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.PendingMessageSender;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.listeners.BillingController;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.OutgoingJob;
import garritor.goodbox.model.User;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.RandomStringGenerator;
import garritor.goodbox.utility.Session;
import garritor.goodbox.utility.StringUtils;

/**
 * Holds a Context that must be an Activity for the confirm paths, because they cast it to Activity
 * to invalidate the options menu.
 */
public class BlockDialog {

    /**
     * In the user flow it is called on the main thread after the user record is saved. In the
     * group flow it is called only for members who have no other group mapping.
     */
    public interface BlockCallback {
        void onBlocked(User user);
    }
    /**
     * Most recently created dialog; the focus and back-key listeners reach it through this field,
     * so each show method assigns it before calling show().
     */
    AlertDialog dialog;
    private final Context context;
    /**
     * Positive button captured in onShow; it stays null until the dialog is shown, and the reason
     * listeners rely on it being set because they can only fire on a visible dialog.
     */
    private Button p_button;

    public BlockDialog(Context context) {
        this.context = context;
    }

    /**
     * Builds and shows the group removal dialog. On confirm it walks the group's contact rows,
     * blocks each member or only unmaps them from this group, then queues one job listing every id
     * in businessIds. Here the name is used for both the title and the first reason.
     */
    public void showBlockGroupDialog(final BusinessGroup group, final AnalyticsTracker tracker, final Session session, String name, final ArrayList<String> businessIds, final BlockCallback block){

        View titleView = LayoutInflater.from(context).inflate(R.layout.block_alert_dialog_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_alert_dialog_title);
        TextView subtitle = (TextView) titleView.findViewById(R.id.sub_title);
        FontManager fontManager = new FontManager(context);
        subtitle.setTypeface(fontManager.getNormalTypefaceAlt());
        tvTitle.setTypeface(fontManager.getMediumTypefaceAlt());

        // The subtitle comes from a string resource; only the title and the first reason are built
        // from the name.
        subtitle.setText(context.getText(R.string.block_group));
        tvTitle.setText("Remove " + name);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);

        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_business_group_block, null);
        builder.setView(dialog_view);
        builder.setCancelable(false);

        final CheckedTextView comment1 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment1);
        final CheckedTextView comment2 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment2);
        final LinearLayout comment1Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment1);
        final LinearLayout comment2Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment2);

        comment1.setText("Not Interested in " + name);
        final EditText commentBox = (EditText) dialog_view.findViewById(R.id.et_report_comments);
        // The free-text box stays hidden until the second reason is checked.
        commentBox.setVisibility(View.GONE);
        // An analytics event is sent as soon as the dialog is built, before any choice is made;
        // any failure is swallowed so it cannot stop the dialog from showing.
        try{
            JSONObject payload = new JSONObject();
            payload.put("groupId", group.getGroupId());
            MqttMessageFactory.sendAnalyticsEvent("remove from home", payload.toString(), context);
        }catch (Throwable e){

        }


        // The label depends on the app's default role: the supplier role gets "BLOCK" and every
        // other role gets "REMOVE".
        builder.setPositiveButton(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) ? "BLOCK":"REMOVE" , new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.2.1 Profile Block Confirmation OK"));

                // Reason text is each checked option followed by a newline, then the trimmed free
                // text. Example: the first option checked for group "X" and the box holding " spam
                // " gives "Not Interested in X\nspam".
                StringBuilder comment = new StringBuilder(256);
                if (comment1.isChecked()){
                    comment.append(comment1.getText()).append("\n");
                }
                if (comment2.isChecked()){
                    comment.append(comment2.getText()).append("\n");
                }
                comment.append(commentBox.getText().toString().trim());

                // Read once here and used in the job payload built after the asynchronous chain is
                // started.
                final String blockedBy = session.getAddress();

                // The insert and the cursor query are subscribed one after the other without
                // chaining.
                BusinessGroupStore.getInstance(context).insertGroup(group).subscribe();

                // Each cursor row becomes a ContactRecord, and each one starts its own user fetch,
                // mapping check and update chain; these chains run independently of the job queued
                // below.
                BusinessGroupStore.getInstance(context).getGroupCursor(group).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onCursorLoaded((Cursor) o);
                    }

                    public void onCursorLoaded(Cursor cursor){

                        // With an empty cursor, moveToFirst returns false, so no member is touched
                        // but the cursor is still closed.
                        if (cursor.moveToFirst()){
                            do {
                                ContactRecord record = new ContactRecord(cursor);

                                // A final copy, so the nested anonymous callbacks can read the
                                // record's group id.
                                final ContactRecord contactRecord = record;

                                UserRepository.getInstance(context).fetchUser(record.getUserId()).subscribe(new Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onUserLoaded((User) o);
                                    }

                                    public void onUserLoaded(final User user){

                                        GroupMembershipManager.getInstance(context).hasMultipleGroupMappings(user).subscribe(new Action1() {
                                            @Override
                                            public void call(Object o) {
                                                onHasMultipleMappings((Boolean)o);
                                            }

                                            public void onHasMultipleMappings(Boolean hasMultipleMappings){
                                                // A member mapped to other groups only has this
                                                // group's membership flag cleared. Otherwise the
                                                // whole user is marked and saved, and all of their
                                                // mappings are cleared.
                                                if (hasMultipleMappings) {
                                                    // observeOn moves the refresh event and the contact
                                                    // list publish onto the main thread.
                                                    GroupMembershipManager.getInstance(context).setMembershipFlag(user.getPhone(), contactRecord.getBusinessGroupId(), false).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                                                        @Override
                                                        public void call(Object o) {
                                                            onMembershipSet((Boolean) o);
                                                        }

                                                        public void onMembershipSet(Boolean status) {
                                                            BaseApplication.from(context).appEventBus.post(new RefreshEvent(false));
                                                            UserRepository.getInstance(context).publishContactList(null).subscribe();
                                                        }
                                                    });
                                                } else {

                                                    // The flags are set on the user object before it is
                                                    // passed to updateUserAsync, so the save writes
                                                    // them.
                                                    user.setEmailVerified(false);
                                                    user.setTermsAccepted(true);

                                                    // The save result is delivered on the main thread,
                                                    // so the event bus post and the BlockCallback both
                                                    // run on the UI thread.
                                                    UserRepository.getInstance(context).updateUserAsync(user, true)
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribe(new Action1() {
                                                                @Override
                                                                public void call(Object o) {
                                                                    onUserSaved((Long) o);
                                                                }

                                                                public void onUserSaved(Long row) {
                                                                    BaseApplication.from(context).appEventBus.post(new RefreshEvent(false));

                                                                    // Clears every group mapping flag for this phone;
                                                                    // runs only after the user save has emitted.
                                                                    GroupMembershipManager.getInstance(context).setAllMappingsFlag(user.getPhone(), false).subscribe();

                                                                    if(block != null){
                                                                        block.onBlocked(user);
                                                                    }

                                                                    // Any business record tied to this user's phone is
                                                                    // loaded, has its unlocked flag cleared and is saved
                                                                    // again.
                                                                    BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone()).subscribe(new Action1() {
                                                                        @Override
                                                                        public void call(Object o) {
                                                                            onBusinessLoaded((Business) o);
                                                                        }

                                                                        public void onBusinessLoaded(Business business){
                                                                            business.setUnlocked(false);
                                                                            BusinessManager.getInstance(context).saveBusinessRecord(business).subscribe();
                                                                        }
                                                                    });
                                                                }
                                                            });
                                                }
                                            }
                                        });



                                    }
                                });

                            }while (cursor.moveToNext());
                        }
                        // Closed after the loop has started all per-row fetches, inside the same
                        // callback that received the cursor.
                        cursor.close();
                    }
                });

                // The analytics attribute carries the whole list of business ids, not the group
                // id.
                tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.1.1 User Blocked Business", new Attribute("businessId", businessIds)));

                // The group payload sends the list under "blockedIds", while the user flow sends a
                // single "blockedId".
                JSONArray blockedIds = new JSONArray(businessIds);

                JSONObject data = new JSONObject();

                // A JSONException is only logged, and the job is still queued with whichever
                // fields were put before the failure.
                try {
                    data.put("type", "BLOCK".toLowerCase());
                    data.put("blockedIds", blockedIds);
                    data.put("blockedBy", blockedBy);
                    data.put("blockMessage", comment.toString());
                } catch (JSONException e) {
                    Logger.logError("MenuItemSelected", "JSONException " + e.getMessage());
                }

                // The topic is built from the session address, for example
                // "system/<address>/in/blockProfile". The job is queued and sent asynchronously,
                // without waiting for the local updates above.
                OutgoingJob jobStatus = new OutgoingJob("system/" + session.getAddress() + "/in/blockProfile", data.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                PendingMessageSender.getInstance(context).queueAndSendAsync(jobStatus).subscribe();

                // This cast throws if the Context given to the constructor is not an Activity.
                ActivityCompat.invalidateOptionsMenu((Activity)context);

                try{
                    // Shortcut removal happens only for the consumer role. Any exception is logged
                    // so it cannot escape the click handler.
                    if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                        Intent intent = ConsumerVariant.getInstance(context.getApplicationContext()).getBusinessIntent(context, group.getGroupId(), BaseUserChatMessageActivity.Source.SHORTCUT);
                        AppUtils.removeShortcut(context, name, intent);
                    }
                }catch (Exception e){
                    Logger.logError("MenuItemSelected", "Exception " + e.getMessage());

                }

            }
        });

        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.2.2 Profile Block Confirmation CANCEL"));
                // Cancel leaves every store untouched; only the cancel analytics entry is
                // recorded.
                dialog.cancel();

            }
        });



        dialog = builder.create();
        // The positive button only exists after show, so it is captured here and disabled until a
        // reason is chosen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(false);
                setPositiveButton(button);
            }
        });

        // Toggles the first reason and recomputes whether confirm is allowed.
        comment1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (comment1.isChecked()){
                    comment1.setChecked(false);
                }else {
                    comment1.setChecked(true);
                }
                p_button.setEnabled(isGroupSubmitEnabled(comment1, comment2, commentBox));

            }
        });

        // Unchecking the second reason hides and clears the box, and that clearing also fires
        // onTextChanged. Checking it only reveals the box and prompts for text; the text watcher
        // enables confirm once non-blank text is typed.
        comment2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment2.isChecked()){
                    comment2.setChecked(false);
                    commentBox.setVisibility(View.GONE);
                    commentBox.setText("");
                    p_button.setEnabled(isGroupSubmitEnabled(comment1, comment2, commentBox));
                }else {
                    commentBox.setVisibility(View.VISIBLE);
                    comment2.setChecked(true);
                    Toast.makeText(context, "Please enter your reason", Toast.LENGTH_LONG).show();
                }
            }
        });
        commentBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Switches the window to resize for the soft keyboard whenever the box gains or
                // loses focus, so the box stays in view while typing.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        commentBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Non-blank text forces the second reason on and enables confirm. Blank text turns
                // it off and leaves the button to the first reason. Example: typing "a" enables
                // it; deleting back to "" with the first reason unchecked disables it.
                if (!StringUtils.isBlank(commentBox.getText().toString())){
                    comment2.setChecked(true);
                    p_button.setEnabled(true);
                }else {
                    comment2.setChecked(false);
                    p_button.setEnabled(isGroupSubmitEnabled(comment1, comment2, commentBox));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is reported as handled and routed to cancel the current dialog. Other
                // keys pass on to the views.
                if (keyCode == event.KEYCODE_BACK) {
                    BlockDialog.this.dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Builds and shows the block dialog for one user. isBusiness picks the title, subtitle and
     * reason labels, and the analytics entry on confirm. On confirm it saves the user, locks their
     * business record, queues a "blockProfile" job naming the user's phone, and for consumers
     * removes their launcher shortcuts.
     */
    public void showBlockUserDialog(final User user, final AnalyticsTracker tracker, final Session session, String name, final boolean isBusiness, final BlockCallback block) {

        View titleView = LayoutInflater.from(context).inflate(R.layout.block_alert_dialog_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_alert_dialog_title);
        TextView subtitle = (TextView) titleView.findViewById(R.id.sub_title);
        // A customer gets a fixed title; a business gets a title built from the given name.
        if (!isBusiness) {
            tvTitle.setText("Block Customer?");
            subtitle.setText(context.getText(R.string.block_customer));
        } else {
            subtitle.setText(context.getText(R.string.block_business));
            tvTitle.setText("Remove " + name + "?");
        }
        FontManager fontManager = new FontManager(context);
        subtitle.setTypeface(fontManager.getNormalTypefaceAlt());
        tvTitle.setTypeface(fontManager.getMediumTypefaceAlt());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCustomTitle(titleView);

        View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_block_profile, null);
        builder.setView(dialog_view);
        builder.setCancelable(false);

        final CheckedTextView comment1 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment1);
        final CheckedTextView comment2 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment2);
        final CheckedTextView comment3 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment3);
        final CheckedTextView comment4 = (CheckedTextView) dialog_view.findViewById(R.id.tv_report_comment4);
        final LinearLayout comment1Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment1);
        final LinearLayout comment2Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment2);
        final LinearLayout comment3Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment3);
        final LinearLayout comment4Layout = (LinearLayout) dialog_view.findViewById(R.id.ll_comment4);

        // The third reason's label is replaced only for customers; for a business it keeps the
        // layout's own text.
        if (!isBusiness) {
            comment3.setText("Fake customer");
        }
        if (isBusiness) {
            comment1.setText("Not interested in this business");
        } else {
            comment1.setText("Not interested in this customer");
        }
        final EditText commentBox = (EditText) dialog_view.findViewById(R.id.et_report_comments);
        commentBox.setVisibility(View.GONE);

        // The user's phone is sent under "businessId" whether or not the user is a business;
        // failures are swallowed.
        try{
            JSONObject payload = new JSONObject();
            payload.put("businessId", user.getPhone());
            MqttMessageFactory.sendAnalyticsEvent("remove from home", payload.toString(), context);
        }catch (Throwable e){

        }

        builder.setPositiveButton(ConsumerVariant.defaultRole.equals(AppVariant.UserRole.supplier) ? "BLOCK":"REMOVE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.2.1 Profile Block Confirmation OK"));

                // Same composition as the group dialog, over four options. Example: the second and
                // fourth options checked with the box holding "rude" gives
                // "<option2>\n<option4>\nrude".
                StringBuilder comment = new StringBuilder(256);
                if (comment1.isChecked()) {
                    comment.append(comment1.getText()).append("\n");
                }
                if (comment2.isChecked()) {
                    comment.append(comment2.getText()).append("\n");
                }
                if (comment3.isChecked()) {
                    comment.append(comment3.getText()).append("\n");
                }
                if (comment4.isChecked()) {
                    comment.append(comment4.getText()).append("\n");
                }

                comment.append(commentBox.getText().toString().trim());

                String blockedBy = session.getAddress();
                String blocked = user.getPhone();

                // The analytics entry and attribute key differ by side: "businessId" when blocking
                // a business, "customerId" when blocking a customer.
                if (isBusiness) {
                    tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.1.1 User Blocked Business", new Attribute("businessId", blocked)));
                } else {
                    tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.1.2 Business Blocked User", new Attribute("customerId", blocked)));
                }

                user.setTermsAccepted(true);
                // The current email-verified flag is captured before it is cleared on the next
                // line, and that earlier value is what goes to updateUserAsync.
                boolean isEmailVerified = user.isEmailVerified() && true;
                user.setEmailVerified(false);

                // After the save, on the main thread: post a refresh, reload the user, clear all
                // of their group mappings, then notify the callback.
                UserRepository.getInstance(context).updateUserAsync(user, isEmailVerified).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onUserSaved((Long) o);
                    }

                    public void onUserSaved(Long row) {
                        BaseApplication.from(context).appEventBus.post(new RefreshEvent(false));
                        UserRepository.getInstance(context).refreshUser(user.getPhone());
                        GroupMembershipManager.getInstance(context).setAllMappingsFlag(user.getPhone(), false).subscribe();

                        if(block != null){
                            block.onBlocked(user);
                        }
                    }

                });

                // Started right after the save is requested and not chained to it, so the business
                // record may be updated before or after the user save finishes.
                BusinessManager.getInstance(context).observeBusinessByUserId(user.getPhone()).subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onBusinessLoaded((Business) o);
                    }

                    public void onBusinessLoaded(Business business) {
                        business.setUnlocked(false);
                        BusinessManager.getInstance(context).saveBusinessRecord(business).subscribe();
                    }
                });

                JSONObject data = new JSONObject();

                try {
                    data.put("type", "BLOCK".toLowerCase());
                    // The blocked party is identified by phone number, the same value used for the
                    // analytics attribute.
                    data.put("blockedId", blocked);
                    data.put("blockedBy", blockedBy);
                    data.put("blockMessage", comment.toString());
                } catch (JSONException e) {
                    Logger.logError(context.getClass().getSimpleName(), "JSONException " + e.getMessage());
                }
                // Same topic shape as the group flow; the job is sent without waiting for either
                // local update.
                OutgoingJob jobStatus = new OutgoingJob("system/" + session.getAddress() + "/in/blockProfile", data.toString(), false, OutgoingJob.JobLevel.one, OutgoingJob.JobState.inQueue);
                PendingMessageSender.getInstance(context).queueAndSendAsync(jobStatus).subscribe();

                ActivityCompat.invalidateOptionsMenu((Activity) context);

                // For consumers, two shortcuts under the same name are removed: one built from a
                // chat intent and one that opens MainActivity with the phone as the "id" extra.
                if (AppVariant.UserRole.consumer.equals(ConsumerVariant.defaultRole)) {
                    Intent intent = UserChatMessageActivity.createChatIntentForUser(context, session.getAddress(), user.getPhone(), null, BaseUserChatMessageActivity.Tab.CHAT, BaseUserChatMessageActivity.Source.SHORTCUT);
                    AppUtils.removeShortcut(context, name, intent);

                    Intent newIntent = new Intent(context.getApplicationContext(), MainActivity.class);
                    newIntent.setAction(Intent.ACTION_MAIN);
                    newIntent.putExtra("id",user.getPhone());
                    AppUtils.removeShortcut(context, name, newIntent);
                }
            }
        });

        builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                tracker.trackRequest(new LogEntry("Chat - BlockProfile", "1.2.2 Profile Block Confirmation CANCEL"));
                dialog.cancel();

            }
        });

        dialog = builder.create();
        // Besides capturing and disabling the positive button, onShow sets both buttons' text
        // colors from color resources.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setEnabled(false);
                button.setTextColor(ContextCompat.getColor(context, R.color.orange_f78457));
                setPositiveButton(button);

                Button button1 = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                button1.setTextColor(ContextCompat.getColor(context, R.color.grey_600));
            }
        });

        // The first three reasons each toggle their own state and recompute the button from all
        // four options and the box.
        comment1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment1.isChecked()) {
                    comment1.setChecked(false);
                } else {
                    comment1.setChecked(true);
                }
                p_button.setEnabled(isUserSubmitEnabled(comment1, comment2, comment3, comment4, isBusiness, commentBox));
            }
        });
        comment2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment2.isChecked()) {
                    comment2.setChecked(false);
                } else {
                    comment2.setChecked(true);
                }
                p_button.setEnabled(isUserSubmitEnabled(comment1, comment2, comment3, comment4, isBusiness, commentBox));

            }
        });
        comment3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (comment3.isChecked()) {
                    comment3.setChecked(false);
                } else {
                    comment3.setChecked(true);
                }
                p_button.setEnabled(isUserSubmitEnabled(comment1, comment2, comment3, comment4, isBusiness, commentBox));

            }
        });

        // Mirrors the group dialog's second reason: unchecking hides and clears the box, and
        // checking reveals it and prompts, leaving confirm to the text watcher.
        comment4Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comment4.isChecked()) {
                    comment4.setChecked(false);
                    commentBox.setVisibility(View.GONE);
                    commentBox.setText("");
                    p_button.setEnabled(isUserSubmitEnabled(comment1, comment2, comment3, comment4, isBusiness, commentBox));
                } else {
                    comment4.setChecked(true);
                    commentBox.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Please enter your reason", Toast.LENGTH_LONG).show();
                }

            }
        });
        commentBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        });
        commentBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, 
int i, int i1, int i2) {

                // Any non-whitespace text forces the fourth reason on and enables confirm.
                // Whitespace-only text unchecks it and falls back to the other three options.
                if (commentBox.getText().toString().trim().length() > 0) {
                    comment4.setChecked(true);
                    p_button.setEnabled(true);
                } else {
                    comment4.setChecked(false);
                    p_button.setEnabled(isUserSubmitEnabled(comment1, comment2, comment3, comment4, isBusiness, commentBox));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == event.KEYCODE_BACK) {
                    BlockDialog.this.dialog.cancel();
                    return true;
                }
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Called from onShow so the listeners can reach the live positive button through p_button.
     */
    protected void setPositiveButton(Button button) {
        this.p_button = button;
    }

    /**
     * True when any of the four options is checked or the box holds non-whitespace text. Example:
     * all unchecked with "   " in the box gives false; the third option checked gives true.
     */
    private boolean isUserSubmitEnabled(CheckedTextView comment1, CheckedTextView comment2, CheckedTextView comment3, CheckedTextView comment4, boolean isBusiness, EditText commentBox) {

        return (comment1.isChecked() || comment2.isChecked() || comment3.isChecked() || comment4.isChecked() ||  !commentBox.getText().toString().trim().isEmpty());
    }

    /**
     * Group variant: the same rule over two options, with StringUtils.isBlank deciding whether the
     * box is empty.
     */
    private boolean isGroupSubmitEnabled(CheckedTextView comment1, CheckedTextView comment2, EditText commentBox) {
        return (comment1.isChecked() || comment2.isChecked() ||  !StringUtils.isBlank(commentBox.getText().toString()));
    }

    /**
     * Starts a payment with amount 0, empty comments, no transaction id and the CIP mode ordinal
     * as the payment type.
     */
    public void startCipPayment(Business business, Session session) {
        launchNativePayment(business, session, 0, "", null, BillingController.PaymentMode.CIP.ordinal());

    }
    public void launchNativePayment(Business business, Session session, double amount, String comments, String txnId, int paymentType) {

        // Two separate 9-character random strings are generated: the first becomes the attempt's
        // transaction id, and the second follows the "CG_" prefix in a later constructor argument.
        String txId = new RandomStringGenerator(9).nextString();
        String body = new RandomStringGenerator(9).nextString();
        // The attempt starts at the init step; the payer is the session address and the payee is
        // the business's supplier login id.
        PaymentAttempt paymentAttempt = new PaymentAttempt(txId, true, amount, comments, session.getAddress(), business.getSupplierLoggedInId(), business.getBusinessName(), business.getBusinessType(), PaymentAttempt.PaymentStep.init, "", "CG_" + body, paymentType, business.getCategory(), business.isWalletPaymentOnly());

        Intent intent = NativePaymentActivity.createIntent(context, paymentAttempt);
        // The intent extra always holds the CIP ordinal, while the attempt object carries the
        // paymentType argument.
        intent.putExtra("paymentType", BillingController.PaymentMode.CIP.ordinal());
        context.startActivity(intent);
    }


    /**
     * Loads a group by id, then opens the group dialog on the main thread, where dialogs must be
     * built. The group's own name becomes the dialog title, and an empty callback is passed, so
     * nothing happens per blocked member.
     */
    public static void showBlockGroupDialogById(final Context context, final BlockDialog blockDialog, final AnalyticsTracker tracker, final Session session, String groupId, final ArrayList<String> ids){

        BusinessGroupStore.getInstance(context).getGroupById(groupId)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onGroupLoaded((BusinessGroup) o);
            }
            public void onGroupLoaded(BusinessGroup businessGroup){
                blockDialog.showBlockGroupDialog(businessGroup, tracker, session, businessGroup.getName(), ids, new BlockCallback() {
                    @Override
                    public void onBlocked(User user) {

                    }
                });
            }
        });

    }

}
