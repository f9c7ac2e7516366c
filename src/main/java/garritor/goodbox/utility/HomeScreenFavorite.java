/*
 * Adds a business to the user's Home or removes it, using a locally stored User whose two flags
 * encode the state: email verified with terms not accepted means on Home. loadBusiness gets the
 * Business from local storage, by saving the constructor's business, or from the API.
 * refreshHomeStatus then loads the matching User, and toggleHome picks removal or addition,
 * optionally behind a YES/NO dialog. updateHomeStatus posts RefreshBusinessScreenEvent and
 * ChatStateEvent on the bus, updates group membership, the User and the Business record, and
 * pushes analytics. setAddMessage and setGroupDetails must be called before loadBusiness, because
 * the toggle reads their fields later.
 */
package garritor.goodbox.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.api.GoodBoxApi;
import garritor.goodbox.bill.BusinessGroupStore;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.GroupMembershipManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.config.MqttMessageFactory;
import garritor.goodbox.event.ChatStateEvent;
import garritor.goodbox.event.RefreshBusinessScreenEvent;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.model.db.UserTable;
import garritor.goodbox.utils.BusinessGroupFavUtils;

public class HomeScreenFavorite {
    /**
     * Cast to Activity for runOnUiThread and isFinishing, so it must be an Activity instance or
     * those casts throw ClassCastException.
     */
    Context context;
    AnalyticsTracker analyticsTracker;
    PrefManager prefManager;
    /**
     * Used as the User id in fetchUser and as the id carried by the later
     * RefreshBusinessScreenEvent posts.
     */
    String businessId;
    com.squareup.otto.Bus eventBus;
    /**
     * When false, confirmHomeChange adds without asking. toggleHome also sets it to false for the
     * rest of this instance's life once hasVisibleGroup emits true.
     */
    boolean showDialog = false;
    /**
     * Read only on the removal path: when true, removal waits for a YES in a dialog.
     */
    boolean confirmRemoval = false;
    /**
     * Set by cancel(). It stops only a pending removal, because the add path never reads it.
     */
    boolean cancelled = false;
    /**
     * Fallback for loadBusiness: when no named Business is stored, this one is saved with
     * incomplete sync status instead of being fetched from the API.
     */
    Business business;

    BaseUserChatMessageActivity.Source source;
    /**
     * Optional add prompt; each "bName" in it is replaced with the business name.
     */
    String addMessage;
    /**
     * Optional prompt with the same "bName" placeholder. When set, toggleHome queries the group
     * with hasVisibleGroup before confirming.
     */
    String confirmTemplate;
    /**
     * Filled from the templateId argument of setGroupDetails. A blank value skips every branch
     * that is specific to the group screen.
     */
    String groupId;
    int groupType;
    String groupName;

    /**
     * Only stores its arguments and builds a PrefManager; no lookup starts until loadBusiness is
     * called.
     */
    public HomeScreenFavorite(Context context, AnalyticsTracker analyticsTracker, String businessId, com.squareup.otto.Bus eventBus, boolean showDialog, boolean confirmRemoval, Business business, BaseUserChatMessageActivity.Source source) {
        this.context = context;
        this.analyticsTracker = analyticsTracker;
        this.prefManager = new PrefManager(this.context);
        this.businessId = businessId;
        this.eventBus = eventBus;
        this.showDialog = showDialog;
        this.confirmRemoval = confirmRemoval;
        this.business = business;
        this.source = source;
    }

    public void cancel(){
        this.cancelled = true;
    }

    public void setAddMessage(String addMessage) {
        this.addMessage = addMessage;
    }

    /**
     * templateId is stored as groupId, the id that every group query and membership call below
     * uses.
     */
    public void setGroupDetails(String confirmTemplate, String templateId, String groupName, int groupType) {
        this.confirmTemplate = confirmTemplate;
        this.groupId = templateId;
        this.groupType = groupType;
        this.groupName = groupName;
    }

    /**
     * Runs the lookup on the io scheduler and delivers on the main thread, so onBusiness may show
     * toasts. A stored Business counts only if its name is not blank; otherwise the fallbacks
     * below apply.
     */
    public void loadBusiness() {
        BusinessManager.getInstance(context).observeBusinessByUserId(businessId)
                .subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onBusiness((Business) o);
            }

            public void onBusiness(Business b) {
                if(b != null && !StringUtils.isBlank(b.getBusinessName())){
                    refreshHomeStatus(b);
                }else if(business != null) {
                    business.setSyncStatus(Business.SyncStatus.incomplete);
                    BusinessManager.getInstance(context).findOrCreateBusiness(business).subscribeOn(Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onBusiness((Business) o);
                        }

                        public void onBusiness(Business business) {
                            refreshHomeStatus(business);
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            // Errors from creating the record are only logged, and no toggle runs.
                            Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                        }
                    });
                }else{
                    // With neither a stored nor a supplied business, the record is fetched from
                    // the API, which needs a connection. Offline, the user only sees a toast and
                    // nothing changes.
                    if(NetworkUtils.isNetworkConnected(context)) {
                        GoodBoxApi.getBusiness(context, businessId)
                                .subscribeOn(Schedulers.newThread()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onBusiness((Business) o);
                            }

                            public void onBusiness(Business business) {
                                refreshHomeStatus(business);
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                            }
                        });
                    }else{
                        Toast.makeText(context, "Please connect to internet and retry", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Loads the User whose id equals businessId. That record's flags, not the Business, decide
     * whether toggleHome adds or removes. A null User is passed on and takes the add path. Errors
     * are only logged, and nothing is toggled.
     */
    private void refreshHomeStatus(final Business business) {
        if (context != null) {
            UserRepository.getInstance(context).fetchUser(businessId).subscribeOn(Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onUser((User) o);
                }

                public void onUser(User user) {
                    toggleHome(business, user);
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onError((Throwable) o);
                }

                public void onError(Throwable throwable) {
                    Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                }
            });
        }
    }

    /**
     * Chooses removal or addition from the User's flags, then routes either to a dialog or
     * straight to updateHomeStatus. The Business supplies the name shown in every prompt.
     */
    private void toggleHome(final Business business, final User user) {
        if (context != null) {
            // A null User or any other pair of flag values takes the add branch.
            if (user != null && user.isEmailVerified() && !user.isTermsAccepted()) {
                // handle remove from home
                if(!cancelled){
                    // Removal happens at once without asking when confirmRemoval is false or the
                    // Activity is finishing.
                    if (confirmRemoval && context != null && !((Activity) this.context).isFinishing()) {
                        new AlertDialog.Builder(context)
                                .setMessage("Are you sure you want to remove " + business.getBusinessName() + " from your Home?")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // YES removes. NO only closes the dialog, so the Business
                                        // and User keep their current state.
                                        updateHomeStatus(business, user, false);
                                    }
                                })
                                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();
                    } else {
                        Logger.logDebug("BFU", "onRefreshBusinessScreenEvent 3.1");
                        updateHomeStatus(business, user, false);
                    }
                }
            } else {
                // Example: with addMessage "Add bName now?" and a business named Tea Shop, the
                // prompt reads "Add Tea Shop now?". A blank addMessage keeps this default prompt.
                final String addPrompt = "Do you want to add " + business.getBusinessName() + " to your Home?";
                String message = addPrompt;
                if (!StringUtils.isBlank(addMessage)) {
                     message = addMessage.replace("bName", business.getBusinessName());
                }

                // Group type 1 never shows the add confirmation: the business is added directly.
                // When the source is BUSINESSGROUP and a groupId is set, the membership query runs
                // first.
                if (business.getGroupType() == 1) {
                    if (!StringUtils.isBlank(groupId)  && BaseUserChatMessageActivity.Source.BUSINESSGROUP.equals(source)) {
                        // The result is observed on the main thread because promptAddGroup may
                        // show a dialog from this callback.
                        GroupMembershipManager.getInstance(context).hasMembersInGroup(groupId).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onBoolean((Boolean) o);
                            }

                            public void onBoolean(Boolean b) {
                                // When hasMembersInGroup emits false, the business is added and
                                // the user is then offered to put the group itself on Home. When
                                // it emits true, only the add happens.
                                if (!b) {
                                    updateHomeStatus(business, user, true);
                                    // The add is applied before the group prompt, so declining the
                                    // prompt still leaves the business on Home.
                                    promptAddGroup(business);
                                } else {
                                    updateHomeStatus(business, user, true);
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            // On an error from the membership check nothing is added, and a
                            // retry message is shown.
                            public void onError(Throwable throwable) {
                                if (context != null) {
                                    Toast.makeText(context.getApplicationContext(), "Something went wrong. Please retry", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        updateHomeStatus(business, user, true);
                    }
                } else {
                    // Without a confirmTemplate, showDialog alone decides whether the add dialog
                    // with message appears.
                    if (StringUtils.isBlank(confirmTemplate)) {
                        confirmHomeChange(business, user, message);
                    } else {
                        String removePrompt = confirmTemplate.replace("bName", business.getBusinessName());
                        final String addPrompt1 = message;
                        final String removePrompt1 = removePrompt;
                        // When hasVisibleGroup emits true, the add happens without a dialog. When
                        // it emits false, the dialog (if showDialog is set) shows the
                        // confirmTemplate text. Both outcomes end in an add if confirmed.
                        BusinessGroupStore.getInstance(context).hasVisibleGroup(groupId).subscribeOn(Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onBoolean((Boolean) o);
                            }

                            public void onBoolean(Boolean b) {
                                if (b) {
                                    showDialog = false;
                                    confirmHomeChange(business, user, addPrompt1);
                                } else {
                                    confirmHomeChange(business, user, removePrompt1);
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onError((Throwable) o);
                            }

                            public void onError(Throwable throwable) {
                                if (context != null) {
                                    Toast.makeText(context.getApplicationContext(), "Something went wrong. Please retry", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Offers to put the group on Home. YES hands off to BusinessGroupFavUtils with groupId,
     * groupName, the source name and the business's group type. A blank groupName shows only an
     * error toast.
     */
    private void promptAddGroup(final Business business) {
        if (context != null) {
            if (!StringUtils.isBlank(groupName)) {
                String message = groupName + " contains related businesses placed inside the group for you to easily access them from the home screen. Do you want to add it to home ?";
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A null source is passed as null rather than as its name.
                                BusinessGroupFavUtils groupFav = new BusinessGroupFavUtils(context, groupId, groupName, null, source != null ? source.toString() : null);
                                groupFav.setSource(business.getGroupType());
                                groupFav.toggleFavorite(false, false);
                            }
                        })
                        .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            } else {
                Toast.makeText(context, "Something  went wrong. Please retry", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a YES/NO dialog with message only when showDialog is set and the Activity is not
     * finishing; otherwise it adds immediately. NO only closes the dialog and changes nothing.
     */
    private void confirmHomeChange(final Business business, final User user, String message) {
        if (showDialog && context != null && !((Activity) this.context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateHomeStatus(business, user, true);
                        }
                    })
                    .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        } else {
            Logger.logDebug("BFU", "onRefreshBusinessScreenEvent 3.2");
            updateHomeStatus(business, user, true);
        }
    }

    /**
     * Builds the attribute map for CleverTapUtils.pushEvent: Id and Type always, Category only
     * when it is not blank, and Origin only when a source is set. Only the removal path calls it,
     * with the name "Removed".
     */
    private void trackEvent(String eventName, Business business) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("Id", business.getSupplierLoggedInId());
        map.put("Type", "Business");
        if(!StringUtils.isBlank(business.getCategory())) {
            map.put("Category", business.getCategory());
        }
        if(source != null) {
            map.put("Origin", source.name());
        }
        CleverTapUtils.pushEvent(context, eventName, map);
    }

    /**
     * Applies the change in one pass: bus events, group membership, the User flags, the Business
     * record and a toast. On the removal path user is never null, because toggleHome removes only
     * for a non-null User; setAllMappingsFlag depends on that.
     */
    private void updateHomeStatus(final Business business, User user, boolean added) {
        // save / update
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.logDebug("FavUtils", "onRefreshBusinessScreenEvent 4");
                // Change type 1 marks an add and 2 a removal in the RefreshBusinessScreenEvent.
                int changeType = added ? 1 : 2;
                eventBus.post((new RefreshBusinessScreenEvent(business.getSupplierLoggedInId(), changeType)));
            }
        });

        if (added) {
            // Adding unlocks the business and records an "Added Business" event with Id. Category
            // is added when it is non-null, and Origin when a source is set.
            business.setUnlocked(true);
            AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder("Added Business").withAttribute("Id", business.getSupplierLoggedInId()).build();
            if(business.getCategory() != null) {
                analyticsEvent.putAttribute("Category", business.getCategory());
            }
            if(source != null) {
                analyticsEvent.putAttribute("Origin", source.name());
            }
            CleverTapUtils.pushAnalyticsEvent(context, analyticsEvent);

            // sendUnblock is called with the business id and PrefManager's address before any
            // group bookkeeping.
            MqttMessageFactory.sendUnblock(context, business.getSupplierLoggedInId(), prefManager.getAddress());
            // From the BUSINESSGROUP source with a groupId set, a type-1 business goes into that
            // group when hasVisibleGroup emits true, or onto Home alone when it emits false; other
            // types pull in the whole group through updateGroupMembers. Outside that source, a
            // business with its own groupId and group type 0 does the same for its own group.
            // Every other business is added to Home alone.
            if (!StringUtils.isBlank(groupId) && BaseUserChatMessageActivity.Source.BUSINESSGROUP.equals(source)) {
                if (business.getGroupType() == 1) {
                    BusinessGroupStore.getInstance(context).hasVisibleGroup(groupId).subscribe(new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onBoolean((Boolean) o);
                        }

                        public void onBoolean(Boolean b) {
                            if (b) {
                                GroupMembershipManager.getInstance(context).addBusinessToGroup(business.getSupplierLoggedInId(), groupId).subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onBoolean((Boolean) o);
                                    }

                                    public void onBoolean(Boolean b) {
                                        // Each membership branch calls publishContactList(null)
                                        // once its membership call emits.
                                        UserRepository.getInstance(context).publishContactList(null).subscribe();
                                    }
                                });
                            } else {
                                GroupMembershipManager.getInstance(context).addBusinessIdToHome(business.getSupplierLoggedInId()).subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onBoolean((Boolean) o);
                                    }

                                    public void onBoolean(Boolean b) {
                                        UserRepository.getInstance(context).publishContactList(null).subscribe();
                                    }
                                });
                            }
                        }
                    }, new rx.functions.Action1() {
                        @Override
                        public void call(Object o) {
                            onError((Throwable) o);
                        }

                        public void onError(Throwable throwable) {
                            Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                        }
                    });
                } else {
                    updateGroupMembers(groupId);
                }
            } else if (!StringUtils.isBlank(business.getGroupId()) && business.getGroupType() == 0) {
                updateGroupMembers(business.getGroupId());
            } else {
                GroupMembershipManager.getInstance(context).addBusinessIdToHome(business.getSupplierLoggedInId()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onBoolean((Boolean) o);
                    }

                    public void onBoolean(Boolean b) {
                        UserRepository.getInstance(context).publishContactList(null).subscribe();
                    }
                });
            }
        } else {
            //Track Event.
            trackEvent("Removed", business);
            // Removal clears every group mapping for the user's phone and relocks the business; no
            // single-group membership call is made.
            GroupMembershipManager.getInstance(context).setAllMappingsFlag(user.getPhone(), false).subscribe();
            business.setUnlocked(false);
        }

        // A null user occurs only on the add path, so the new User is created directly in the
        // on-Home state. Its fields carry business data: the icon URL goes into authToken, the
        // color into referralCode and the category into refreshToken.
        if (user == null) {
            final User newUser = new User();
            newUser.setPhone(business.getSupplierLoggedInId());
            newUser.setAuthToken(business.getProfileIconUrl());
            newUser.setReferralCode(business.getBusinessColor());
            newUser.setEmailVerified(true);
            newUser.setTermsAccepted(false);
            newUser.setRefreshToken(business.getCategory());
            newUser.setDisplayName(business.getBusinessName());

            // Saved on the io scheduler. Errors are only logged, and then this save posts no bus
            // events.
            UserRepository.getInstance(context).addOrUpdateUser(newUser, true).subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onLong((Long) o);
                }

                public void onLong(Long aLong) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post((new RefreshBusinessScreenEvent(businessId)));
                            eventBus.post(new ChatStateEvent(business.getSupplierLoggedInId(), false));
                        }
                    });
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onError((Throwable) o);
                }

                public void onError(Throwable throwable) {
                    Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                }
            });
        } else {
            // An existing User gets the current icon URL, color and name from the business before
            // its flags are set to match added.
            user.setAuthToken(business.getProfileIconUrl());
            user.setReferralCode(business.getBusinessColor());
            // visible is true only when the email-verified flag actually changes. Example: adding
            // a User whose emailVerified is false gives false != true, so visible is true; adding
            // one that is already verified gives false.
            boolean visible = user.isEmailVerified() != added;
            user.setEmailVerified(added);
            // After this step the two flags are always opposite: verified and not accepted when
            // added, unverified and accepted when removed.
            user.setTermsAccepted(!added);
            user.setDisplayName(business.getBusinessName());
            UserRepository.getInstance(context).updateUserAsync(user, visible).subscribeOn(Schedulers.io()).subscribe(new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onLong((Long) o);
                }

                public void onLong(Long aLong) {
                    // The posts go through a main-looper Handler because the update is subscribed
                    // on the io scheduler.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post((new RefreshBusinessScreenEvent(businessId)));
                            eventBus.post(new ChatStateEvent(business.getSupplierLoggedInId(), false));
                        }
                    });
                }
            }, new rx.functions.Action1() {
                @Override
                public void call(Object o) {
                    onError((Throwable) o);
                }

                public void onError(Throwable throwable) {
                    Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
                }
            });
        }
        // The code from here on does not wait for the User save, so the Business record and the
        // toast do not depend on that save succeeding.
        business.setFavourite(added);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (added) {
                    Toast.makeText(context, "Added to Home", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Removed", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The count never goes below zero. Example: 3 becomes 4 on an add and 2 on a removal,
        // while removing at 0 leaves it at 0.
        if (added) {
            business.setActiveFavouriteCount(business.getActiveFavouriteCount() + 1);
        } else {
            if (business.getActiveFavouriteCount() > 0) {
                business.setActiveFavouriteCount(business.getActiveFavouriteCount() - 1);
            }
        }
        // Once the record is saved, syncFavorites runs and the screen and chat-state events are
        // posted again for the saved record. A null result skips both.
        BusinessManager.getInstance(context).saveBusinessRecord(business).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onBusiness((Business) o);
            }

            public void onBusiness(Business savedBusiness) {
                if (savedBusiness != null) {
                    BusinessManager.getInstance(context).syncFavorites((String) null);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventBus.post((new RefreshBusinessScreenEvent(businessId)));
                            eventBus.post(new ChatStateEvent(savedBusiness.getSupplierLoggedInId(), false));
                        }
                    });
                }
            }
        }, new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onError((Throwable) o);
            }

            public void onError(Throwable throwable) {
                Logger.logError("FavUtils", "Exception " +  throwable.getMessage());
            }
        });
    }

    /**
     * For each user row in the target group, a user in the hidden state (not verified, terms
     * accepted) is unblocked and set to the on-Home state. Every member is then added to
     * targetGroupId. An empty cursor does nothing.
     */
    private void updateGroupMembers(String targetGroupId) {
        BusinessGroupStore.getInstance(context).getUserCursorByGroupId(targetGroupId).subscribe(new rx.functions.Action1() {
            @Override
            public void call(Object o) {
                onCursor((Cursor) o);
            }

            public void onCursor(Cursor cursor) {
                // moveToFirst returns false on an empty cursor, so the loop body never runs and
                // only close is called.
                if (cursor.moveToFirst()) {
                    do {
                        // The id is read into a final local because the fetch callback may run
                        // after the cursor has moved on or been closed.
                        final String userId = cursor.getString(cursor.getColumnIndex(UserTable.Column.USERID.toString()));
                        UserRepository.getInstance(context).fetchUser(userId).subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onUser((User) o);
                            }

                            public void onUser(User u) {
                                if (!u.isEmailVerified() && u.isTermsAccepted()) {
                                    MqttMessageFactory.sendUnblock(context, u.getPhone(), (new PrefManager(context)).getAddress());
                                    u.setEmailVerified(true);
                                    u.setTermsAccepted(false);

                                    BusinessGroupFavUtils.refreshUser(context, u);
                                    BusinessGroupFavUtils.applyBusinessFavorite(context, u, true);
                                }
                                // Group membership is added for every member, whether or not its
                                // flags were changed above.
                                GroupMembershipManager.getInstance(context).addBusinessToGroup(userId, targetGroupId).subscribe(new rx.functions.Action1() {
                                    @Override
                                    public void call(Object o) {
                                        onBoolean((Boolean) o);
                                    }

                                    public void onBoolean(Boolean b) {
                                        UserRepository.getInstance(context).publishContactList(null).subscribe();
                                    }
                                });
                            }
                        });
                    } while (cursor.moveToNext());
                }
                // Closed once per call, right after the fetches are started, including when the
                // result is empty.
                cursor.close();
            }
        });
    }
}
