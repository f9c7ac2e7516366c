/*
 * Adds a business group to the user's Home or removes it. toggleFavorite saves the group record
 * and checks whether a visible copy exists, then promptAndApply asks the user to confirm or
 * applies the change at once. Adding pushes an analytics event, syncs groups and businesses with
 * the server and calls syncMembers with add true; removing calls syncMembers with add false.
 * syncMembers walks the group's users and, for each one, updates the business unlock state, the
 * saved user record and the group-membership flags. Both paths end with a
 * RefreshBusinessScreenEvent and a toast on the main thread.
 */
package garritor.goodbox.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

import java.util.HashMap;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.deeplink.DeepLink;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.event.RefreshEvent;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessGroup;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * This class contains all implementation relating to favouriting a business group
 */
public class BusinessGroupFavUtils {
    /**
     * Builds the dialogs and toasts, and addGroup and removeGroup cast it to an Activity, so it
     * must be an Activity context.
     */
    Context context;
    String groupId, businessName, origin;
    PrefManager prefs;
    DeepLink listener;
    int source;

    /**
     * Only stores its arguments and creates a PrefManager; nothing runs until toggleFavorite is
     * called.
     */
    public BusinessGroupFavUtils(Context context, String groupId, String businessName, DeepLink listener, String origin) {
        this.context = context;
        this.prefs = new PrefManager(this.context);
        this.groupId = groupId;
        this.businessName = businessName;
        this.listener = listener;
        this.origin = origin;
    }

    public void setSource(int source){
        this.source = source;
    }

    /**
     * With isNew true the prompt appears only when no visible copy of the group exists. With isNew
     * false it always appears, offering removal when the group is visible and addition otherwise.
     * For example, isNew true with visible true does nothing, while isNew false with visible true
     * asks to remove.
     */
    public void toggleFavorite(final boolean addedFromIntro, final boolean isNew){
        // Built from only the stored id and name, then saved with an incomplete sync status; the
        // copy the store returns is what reaches the prompt.
        final BusinessGroup group = new BusinessGroup(groupId, businessName, 0, null, null);
        BusinessGroupStore.getInstance(context).saveGroup(group, false, BusinessGroup.SyncStatus.incomplete)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BusinessGroup>() {
                    @Override
                    public void call(final BusinessGroup savedGroup) {
                        // The visibility query starts only after the save emits, so it runs
                        // against the group just written; its answer is handled on the main
                        // thread, where the dialogs are shown.
                        BusinessGroupStore.getInstance(context).hasVisibleGroup(groupId)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean hasVisibleGroup) {
                                        if (isNew) {
                                            if (!hasVisibleGroup) {
                                                promptAndApply(savedGroup, hasVisibleGroup != null ? hasVisibleGroup : false, addedFromIntro);
                                            }
                                        } else {
                                            // A null visibility result is passed on as false, so
                                            // it leads to the add path.
                                            promptAndApply(savedGroup, hasVisibleGroup != null ? hasVisibleGroup : false, addedFromIntro);
                                        }
                                    }
                                });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failed save stops the flow before any prompt; the user sees only a
                        // toast.
                        throwable.printStackTrace();
                        Toast.makeText(context, "Something went wrong. Please try", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Does nothing without a context. A visible group asks to remove. A hidden group reached from
     * the intro asks to add and warns that every business in the group comes with it. Any other
     * hidden group is added without a dialog. NO only cancels the dialog and leaves the data
     * unchanged.
     */
    private void promptAndApply(final BusinessGroup group, boolean groupVisible, boolean addedFromIntro){
        if(context != null) {
            if(groupVisible) {
                String message = "Do you want to remove "+businessName + " to your Home? ";
                new AlertDialog.Builder(context).setMessage(message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                removeGroup(group);
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            } else {
                if (addedFromIntro) {
                    String message = "Do you want to add "+businessName + " to your Home? " +
                            "\n\nAdding this business to your home will add all other businesses in "+businessName + ".";
                    new AlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addGroup(group);
                                }
                            }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
                } else {
                    addGroup(group);
                }
            }
        }
    }

    /**
     * Starts the server sync and the member updates without waiting for either, then signals the
     * UI right away, so the toast can appear before any sync finishes.
     */
    private void addGroup(BusinessGroup group) {
        Logger.logDebug("BusinessGroupFavUtils", "onRefreshBusinessScreenEvent 4");
        HashMap<String, Object> props = new HashMap<String, Object>();
        props.put("Group Id", group.getGroupId());
        props.put("Origin", origin);
        CleverTapUtils.pushEvent(context, "Business Group Added", props);
        // Businesses are synced only after the group sync emits, whatever its Boolean value; a
        // failed group sync is logged and skips the business sync.
        GoodBoxApi.syncBusinessGroups(context, false).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean success) {
                GoodBoxApi.syncBusinesses(context);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.logError("BusinessGroupFavUtils", "Exception " + throwable.getMessage());
            }
        });
        syncMembers(context, group, true);
        ((android.app.Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread runs this at once when already on the main thread. Code 1 here and
                // code 2 in removeGroup are what distinguish the two actions in the posted event.
                BaseApplication.from(context).eventBus.post(
                        new RefreshBusinessScreenEvent(groupId, 1));
                Toast.makeText(context, "Added to Home", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Unlike addGroup it pushes no analytics event and calls no server sync; it only updates
     * members and posts the refresh event with code 2.
     */
    private void removeGroup(BusinessGroup group) {
        syncMembers(context, group, false);
        ((android.app.Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseApplication.from(context).eventBus.post(
                        new RefreshBusinessScreenEvent(groupId, 2));
                Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetch the group's members from the DB and add or remove each of their users.
     */
    private static void syncMembers(final Context context, final BusinessGroup group, final boolean add) {
        // Each cursor row supplies one user id; the per-user fetches are asynchronous, so updates
        // for different users may finish in any order.
        BusinessGroupStore.getInstance(context).getUserCursorForGroup(group)
                .subscribe(new Action1<Cursor>() {
                    @Override
                    public void call(Cursor cursor) {
                        // Loop through the business records of the contacts
                        if (cursor.moveToFirst()) {
                            do {
                                final String userId = cursor.getString(cursor.getColumnIndex(UserTable.Column.USERID.toString()));
                                Logger.logDebug("BusinessGroupFavUtils", "Business List Contact cursor " + userId);
                                // Rows with a blank user id are skipped.
                                if (!StringUtils.isBlank(userId)) {
                                    UserRepository.getInstance(context).fetchUser(userId)
                                            .subscribe(new Action1<User>() {
                                                @Override
                                                public void call(User user) {
                                                    if (user != null) {
                                                        // With add true the flags become email-verified true
                                                        // and terms-accepted false. The business is unlocked
                                                        // only under the rule in applyBusinessFavorite, and
                                                        // the user record is saved. The membership row is
                                                        // then added, and only after that emits is the
                                                        // contact list published.
                                                        if(add) {
                                                            // Send unblock message
                                                            MqttMessageFactory.sendUnblock(context,
                                                                    user.getPhone(),
                                                                    new PrefManager(context).getAddress());

                                                            // Mark the user as verified and apply the favorited
                                                            // business on this as well
                                                            user.setEmailVerified(add);
                                                            user.setTermsAccepted(!add);
                                                            applyBusinessFavorite(context, user, true);
                                                            refreshUser(context, user);
                                                            GroupMembershipManager.getInstance(context)
                                                                    .addBusinessToGroup(userId, group.getGroupId())
                                                                    .subscribe(new Action1<Boolean>() {
                                                                        @Override
                                                                        public void call(Boolean added) {
                                                                            UserRepository.getInstance(context)
                                                                                    .publishContactList(null)
                                                                                    .subscribe();
                                                                        }
                                                                    });
                                                        } else {
                                                            // Removal goes through updateMember, which first
                                                            // checks whether the user also belongs to other
                                                            // groups.
                                                            updateMember(userId, context, user, add, group);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            } while (cursor.moveToNext());
                        }
                        // Each user id is copied out of its row before the fetch, so closing the
                        // cursor here does not affect fetches still pending; an empty cursor
                        // reaches this line straight away.
                        cursor.close();
                    }
                });
    }

    /**
     * A user mapped to at most one group is fully reset: email-verified false, terms-accepted
     * true, business locked, record saved and every mapping flag cleared. A user in several groups
     * keeps those values and loses only this group's membership flag, after which the contact list
     * is published for that user id. Example: a user in groups A and B who is removed from A stays
     * unlocked and loses only the A flag.
     */
    private static void updateMember(final String userId, final Context context, final User user, final boolean add, final BusinessGroup group){
        GroupMembershipManager.getInstance(context)
                .hasMultipleGroupMappings(user)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean moreThanOne) {
                        if (!moreThanOne) {
                            // Mark the user as verified and apply the favorited
                            // business on this as well
                            user.setEmailVerified(add);
                            user.setTermsAccepted(!add);
                            applyBusinessFavorite(context, user, false);
                            refreshUser(context, user);
                            GroupMembershipManager.getInstance(context)
                                    .setAllMappingsFlag(userId, false).subscribe();
                        } else {
                            // The user record is still saved without changes, so a RefreshEvent is
                            // posted in this case too.
                            refreshUser(context, user);
                            GroupMembershipManager.getInstance(context)
                                    .setMembershipFlag(user.getPhone(), group.getGroupId(), false)
                                    .subscribe(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean success) {
                                            UserRepository.getInstance(context).publishContactList(userId)
                                                    .subscribe();
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Saves the user through the repository and posts a RefreshEvent on the main thread once the
     * save emits.
     */
    public static void refreshUser(final Context context, final User user) {
        UserRepository.getInstance(context).updateUserAsync(user, false)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long result) {
                        BaseApplication.from(context).eventBus.post(
                                new RefreshEvent(false));
                    }
                }, new Action1<Throwable>() {
                    // The empty handler keeps a failed save from surfacing as an unhandled RxJava
                    // error; in that case no refresh event is posted.
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
    }

    /**
     * Looks up the user's business by phone. Favoriting unlocks and saves it only when it has a
     * non-blank group id and group type 0, and leaves any other business as it is. Unfavoriting
     * always locks and saves it.
     */
    public static void applyBusinessFavorite(Context context, final User user, final boolean favorite) {
        BusinessManager.getInstance(context)
                .observeBusinessByUserId(user.getPhone())
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger.logError("BusinessGroupFavUtils", "Exception " + throwable.getMessage());
                    }
                })
                .subscribe(new Action1<Business>() {
                    @Override
                    public void call(Business business) {
                        if (favorite) {
                            // Only unlock the business when it has a group id and its group type is 0.
                            // Else ignore
                            if (!StringUtils.isBlank(business.getGroupId())
                                    && business.getGroupType() == 0) {
                                business.setUnlocked(favorite);
                                // The save goes through the instance obtained from the application
                                // rather than from the caller's context.
                                BusinessManager.
                                        getInstance(BaseApplication.getInstance())
                                        .saveBusinessRecord(business)
                                        .subscribe();
                            }
                        } else {
                            business.setUnlocked(favorite);
                            BusinessManager.
                                    getInstance(BaseApplication.getInstance())
                                    .saveBusinessRecord(business)
                                    .subscribe();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Already logged in doOnError.
                    }
                });
    }

}
