/*
 * Binds BusinessChoice entries into vertical recommendation rows showing name, avatar, locality,
 * category, a new tag and a home-screen favorite icon. Each row has three tap targets: the avatar
 * opens the business profile tab, the favorite icon hands the business to HomeScreenFavorite, and
 * the row body opens the chat after fetching or creating the matching User. The avatar and row
 * taps first look the business up locally and save it when it is missing. Favorite state comes
 * from a map passed to setFavoriteMap, and replacing it, like replacing the list, does not redraw
 * rows on its own.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.adapter.viewHolder.RecommendedVerticalViewHolder;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessChoice;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.HomeScreenFavorite;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * RecyclerView.Adapter is used raw, so binding and creation cast to and from
 * RecommendedVerticalViewHolder, and every view type gets that holder.
 */
public class RecommendedVerticalAdapter extends RecyclerView.Adapter {
    FontManager typefaceProvider;
    Typeface typefaceRegular, typefaceBold;
    /**
     * The palette generator picks an entry from the key's hash, so the same supplier and user pair
     * always gets the same avatar color.
     */
    com.amulyakhare.textdrawable.util.ColorGenerator colorGenerator = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;
    Context context;
    List<BusinessChoice> businesses;
    private LayoutInflater inflater;
    int profileIconSize, iconPadding;
    int greenColor, greyColor;
    PrefManager session;
    String userId;
    AnalyticsTracker analytics;
    /**
     * Maps supplier id to whether the business is on the home screen. It is null until
     * setFavoriteMap is called, and until then every row shows the not-added icon.
     */
    Map<String, Boolean> favoriteMap;
    /**
     * The Otto bus is not posted to here; it is only passed on to each HomeScreenFavorite that
     * startChat builds.
     */
    com.squareup.otto.Bus eventBus;

    public RecommendedVerticalAdapter(Context context, List<BusinessChoice> businesses,
                                      AnalyticsTracker tracker, com.squareup.otto.Bus eventBus) {
        this.context = context;
        this.businesses = businesses;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new PrefManager(context);
        // The signed-in address is read once and mixed into every avatar color key.
        userId = session.getAddress();
        this.eventBus = eventBus;

        analytics = tracker;

        // A FontManager is built here from the context and handed to every holder this adapter
        // creates.
        typefaceProvider = new FontManager(context);
        typefaceRegular = typefaceProvider.getMediumTypeface();
        typefaceBold = typefaceProvider.getNormalTypeface();

        // The 48 dp avatar size becomes pixels for the screen density, e.g. 144 px at density 3.0.
        profileIconSize = FileResourceUtils.dpToPx(48, context);
        iconPadding = FileResourceUtils.dpToPx(16, context);

        Resources resources = context.getResources();
        greenColor = resources.getColor(R.color.green_a700);
        greyColor = resources.getColor(R.color.grey_e5);
    }

    public RecommendedVerticalViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendedVerticalViewHolder(
                inflater.inflate(R.layout.item_recommmended_business_layout, parent, false), typefaceProvider);
    }

    public void bindItem(final RecommendedVerticalViewHolder holder, final int position) {
        final BusinessChoice businessChoice = getItem(position);
        final Business business = businessChoice.getBusiness();

        String businessName = business.getBusinessName();
        String displayName = businessName;
        // A selected choice shows the new tag and caps the name at 19 characters. A 25-character
        // name becomes its first 19 characters plus "...", 22 in all, while names of 19 or fewer
        // characters stay whole. Unselected names are always shown in full.
        if (businessChoice.isSelected()) {
            holder.llNewTag.setVisibility(View.VISIBLE);
            if (businessName != null && businessName.length() > 19) {
                displayName = businessName.substring(0, 19) + "...";
            }
        } else {
            holder.llNewTag.setVisibility(View.GONE);
        }

        holder.tvBusinessName.setText(displayName);
        // The supplier id is stored on the holder because startChat reads it as the favorite map
        // key. It has to be reassigned on every bind, since holders are recycled across positions.
        holder.businessId = business.getSupplierLoggedInId();
        // localityName on the holder receives the full business name, not the locality.
        holder.localityName = businessName;
        holder.favIconState = (position);

        // A null or empty name gives an empty letter and a plain colored circle; otherwise the
        // first character is used, uppercased by the drawable builder.
        String letter = "";
        if (businessName != null && businessName.length() >= 1) {
            letter = businessName.substring(0, 1);
        }

        // The default color key is the supplier id joined to the user id as a string.
        int color = colorGenerator.getColor(business.getSupplierLoggedInId() + userId);

        // A non-blank business color overrides the palette color. An unparseable value throws
        // IllegalArgumentException inside Color.parseColor, and the palette color is kept.
        try {
            if (!StringUtils.isBlank(business.getBusinessColor())) {
                color = Color.parseColor(business.getBusinessColor());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.rivProfileIcon.setBorderColor(Color.TRANSPARENT);
        com.amulyakhare.textdrawable.TextDrawable drawable = com.amulyakhare.textdrawable.TextDrawable.builder()
                .beginConfig()
                .bold()
                .toUpperCase()
                .width(profileIconSize)
                .height(profileIconSize)
                .endConfig()
                .buildRound(letter, color);

        // With a non-blank URL, Picasso shows the letter drawable while loading and on error,
        // resizing to 64 by 64 pixels with a center crop. A blank URL shows the letter avatar
        // directly.
        String url = business.getProfileIconUrl();
        if (url != null && !url.trim().isEmpty()) {
            Picasso.with(context)
                    .load(url)
                    .placeholder(drawable)
                    .resize(64, 64)
                    .centerCrop()
                    .error(drawable)
                    .into(holder.rivProfileIcon);
        } else {
            holder.rivProfileIcon.setImageDrawable(drawable);
        }

        // The avatar gets its own click target, which opens the profile tab rather than the chat.
        holder.rivProfileIcon.setClickable(true);
        holder.rivProfileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business is looked up by supplier id on the io scheduler. With no observeOn,
                // handleBusiness and then openProfile run on the thread that delivers the result.
                BusinessManager.getInstance(context)
                        .observeBusinessByUserId(business.getSupplierLoggedInId())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object businessObj) {
                                handleBusiness((Business) businessObj);
                            }

                            public void handleBusiness(Business loadedBusiness) {
                                if (loadedBusiness == null) {
                                    // Not stored locally yet: mark it incomplete and sync it first
                                    business.setSyncStatus(Business.SyncStatus.incomplete);
                                    // The business emitted by saveBusiness, not the captured one,
                                    // is passed to openProfile.
                                    BusinessManager.getInstance(context).saveBusiness(business)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new rx.functions.Action1() {
                                                @Override
                                                public void call(Object businessObj) {
                                                    handleBusiness((Business) businessObj);
                                                }

                                                public void handleBusiness(final Business business) {
                                                    openProfile(business);
                                                }
                                            });
                                } else {
                                    openProfile(loadedBusiness);
                                }
                            }
                        });
            }
        });

        String locality = business.getLocalityAndCity();
        // An empty locality is hidden with INVISIBLE rather than GONE, so the row keeps its layout
        // and height. Category below follows the same rule.
        if (!locality.trim().isEmpty()) {
            holder.llLocality.setVisibility(View.VISIBLE);
            holder.tvLocality.setText(locality);
        } else {
            holder.llLocality.setVisibility(View.INVISIBLE);
        }
        String category = business.getCategory();
        if (!category.trim().isEmpty()) {
            holder.tvCategory.setVisibility(View.VISIBLE);
            holder.tvCategory.setText(category);
        } else {
            holder.tvCategory.setVisibility(View.INVISIBLE);
        }
        // The favorite container is shown on every row; only its icon changes.
        holder.llFavIconContainer.setVisibility(View.VISIBLE);

        business.getActiveFavouriteCount();
        // True in the map shows added_to_home. False, a missing key or no map at all shows
        // ic_exit_add. For example, a map of {"s42": true} marks only the row for s42 as added.
        if (favoriteMap!= null) {
            Boolean isFavorite = favoriteMap.get(business.getSupplierLoggedInId());
            if (isFavorite != null) {
                if (isFavorite) {
                    holder.ivFavIcon.setImageResource(R.drawable.added_to_home);
                } else {
                    holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
                }
            } else {
                holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
            }
        } else  {
            holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
        }

        // Tapping the favorite icon refreshes the icon and hands the business to
        // HomeScreenFavorite through startChat.
        holder.ivFavIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChat(holder, business);
            }
        });

        // The row body opens the chat. It uses the same look-up-or-save step as the avatar, and
        // passes the avatar view to openChat.
        holder.rlBase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 BusinessManager.getInstance(context)
                        .observeBusinessByUserId(business.getSupplierLoggedInId())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object businessObj) {
                                handleBusiness((Business) businessObj);
                            }

                            public void handleBusiness(Business loadedBusiness) {
                                if (loadedBusiness == null) {
                                    // Not stored locally yet: mark it incomplete and sync it first
                                    business.setSyncStatus(Business.SyncStatus.incomplete);
                                    // On a local miss the business is saved first, and the saved
                                    // instance that is emitted goes to openChat.
                                    BusinessManager.getInstance(context).saveBusiness(business)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new rx.functions.Action1() {
                                                @Override
                                                public void call(Object businessObj) {
                                                    handleBusiness((Business) businessObj);
                                                }

                                                public void handleBusiness(final Business business) {
                                                    openChat(business, holder.rivProfileIcon);
                                                }
                                            });
                                } else {
                                    openChat(loadedBusiness, holder.rivProfileIcon);
                                }
                            }
                        });
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder always producing a RecommendedVerticalViewHolder.
        bindItem((RecommendedVerticalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // The count follows the current list, so the constructor and setBusinesses need a non-null
        // list.
        return businesses.size();
    }

    private BusinessChoice getItem(int position) {
        return businesses.get(position);
    }

    /**
     * Builds a chat intent for the signed-in address and the supplier id, with a null third
     * argument, the PROFILE tab and the RECOMMENDED source.
     */
    private void openProfile(Business business) {
        Intent profileIntent = UserChatMessageActivity.createChatIntentForUser(context, session.getAddress(),
                business.getSupplierLoggedInId(), null, BaseUserChatMessageActivity.Tab.PROFILE,
                BaseUserChatMessageActivity.Source.RECOMMENDED);

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag lets any context passed to the adapter work.
        profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(profileIntent);
    }

    /**
     * Fetches the stored User on the io scheduler and delivers it on the main thread, where the
     * analytics hit and the activity start happen.
     */
    private void openChat(final Business business, final View view) {
        UserRepository.getInstance(context).fetchUser(business.getSupplierLoggedInId())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object userObj) {
                        handleUser((User) userObj);
                    }

                    public void handleUser(User user) {
                        // When no user is stored, a new User keyed by the supplier id is used so
                        // the chat can still open.
                        if (user == null) {
                            user = new User(business.getSupplierLoggedInId());
                        }
                        // The display name, refresh token, auth token and referral code are filled
                        // from the business name, category, profile icon URL and color,
                        // overwriting the fetched values.
                        user.setDisplayName(business.getBusinessName());
                        user.setRefreshToken(business.getCategory());
                        user.setAuthToken(business.getProfileIconUrl());
                        user.setReferralCode(business.getBusinessColor());

                        // One hit is sent per chat opening, built from "Explore", "Recommended
                        // Chat Open" and a null third argument, and tagged with the supplier id.
                        AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore",
                                "Recommended Chat Open", null)
                                .withUserId(business.getSupplierLoggedInId())
                                .build();

                        analytics.sendHit(hit);

                        // The signed-in address is read again from a fresh PrefManager, and the
                        // avatar view is passed along with the RECOMMENDED source.
                        UserChatMessageActivity.startChat(context,
                                new PrefManager(context).getAddress(), user, business, view,
                                BaseUserChatMessageActivity.Source.RECOMMENDED);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(final Object throwableObj) {
                        handleError((Throwable) throwableObj);
                    }

                    public void handleError(Throwable throwable) {
                        // new Exception(throwable).getMessage() returns the throwable's toString,
                        // so the log carries its class and message.
                        Logger.logDebug("RecommendedVerticalListAdapter",
                                "Exception " + new Exception(throwable).getMessage());

                    }
                });
    }

    /**
     * Replaces the favorite map without notifying; rows already bound keep their old icon until
     * they are rebound.
     */
    public void setFavoriteMap(Map<String, Boolean> map) {
        this.favoriteMap = map;
    }

    /**
     * Replaces the backing list without notifying; the caller must trigger a refresh for the rows
     * to change.
     */
    public void setBusinesses(List<BusinessChoice> businesses) {
        this.businesses = businesses;
    }

    /**
     * Sets the tapped row's icon from the map as it stands at tap time, keyed by
     * holder.businessId, with the same true, false, missing and null cases as bindItem. It then
     * builds a HomeScreenFavorite for that id with two false flags and the RECOMMENDED source, and
     * calls loadBusiness.
     */
    private void startChat(RecommendedVerticalViewHolder holder, Business business) {
        if (favoriteMap != null) {
            Boolean isFavorite = favoriteMap.get(holder.businessId);
            if (isFavorite != null) {
                if (isFavorite) {
                    holder.ivFavIcon.setImageResource(R.drawable.added_to_home);
                } else {
                    holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
                }
            } else {
                holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
            }
        } else {
            holder.ivFavIcon.setImageResource(R.drawable.ic_exit_add);
        }

        HomeScreenFavorite favorite = new HomeScreenFavorite(context, analytics, holder.businessId,
                eventBus, false, false, business, BaseUserChatMessageActivity.Source.RECOMMENDED);
        favorite.loadBusiness();
    }
}
