/*
 * Binds a list of BusinessChoice entries into horizontal RecyclerView rows, each showing the
 * business name and a round avatar. The avatar is a letter drawable colored from the business
 * color or a palette color, and it is replaced by the profile image when a URL exists. Tapping a
 * row looks the business up locally and saves it first when it is missing. It then fetches or
 * creates the matching User on a background thread and opens the chat on the main thread.
 */
package garritor.goodbox.adapter;

import android.content.Context;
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

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.adapter.viewHolder.RecommendedHorizontalViewHolder;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessChoice;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * RecyclerView.Adapter is used raw, so onBindViewHolder and onCreateViewHolder cast to and from
 * RecommendedHorizontalViewHolder, and every view type gets that same holder.
 */
public class BusinessHorizontalAdapter extends RecyclerView.Adapter {
    FontManager typefaceProvider;
    Typeface typefaceRegular, typefaceBold;
    /**
     * The palette generator picks an entry from the key's hash, so the same key always yields the
     * same color and a row keeps its avatar color across rebinds.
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

    public BusinessHorizontalAdapter(Context context, List<BusinessChoice> businesses,
                                     FontManager typefaceProvider, AnalyticsTracker analytics) {
        this.context = context;
        this.businesses = businesses;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        session = new PrefManager(context);
        // The signed-in user's address is read once here and mixed into every avatar color key, so
        // a later session change is not seen by this adapter instance.
        userId = session.getAddress();

        this.analytics = analytics;
        this.typefaceProvider = typefaceProvider;
        typefaceRegular = typefaceProvider.getMediumTypeface();
        typefaceBold = typefaceProvider.getNormalTypeface();

        // The avatar drawable is 48 dp on each side, converted to pixels for the screen density:
        // at density 3.0 that is 144 px.
        profileIconSize = FileResourceUtils.dpToPx(48, context);
        iconPadding = FileResourceUtils.dpToPx(16, context);

        Resources resources = context.getResources();
        greenColor = resources.getColor(R.color.green_a700);
        greyColor = resources.getColor(R.color.grey_e5);
    }

    public RecommendedHorizontalViewHolder createHolder(ViewGroup parent, int viewType) {
        return new RecommendedHorizontalViewHolder(
                inflater.inflate(R.layout.item_business_list_layout, parent, false), typefaceProvider);
    }

    public void bindItem(final RecommendedHorizontalViewHolder holder, final int position) {
        final BusinessChoice businessChoice = getItem(position);
        final Business business = businessChoice.getBusiness();

        String businessName = business.getBusinessName();
        businessChoice.isSelected();
        holder.brandImageLL.setVisibility(View.VISIBLE);
        holder.brandTitleTV.setVisibility(View.VISIBLE);
        holder.brandTitleTV.setText(businessName);
        // brandName on the holder receives the supplier id, not the display name.
        holder.brandName = business.getSupplierLoggedInId();
        holder.rivProfileIcon.setVisibility(View.VISIBLE);

        // A null or empty name leaves the letter empty, so the drawable is just a colored circle.
        // Otherwise the first character is used, and "cafe" becomes "C" through toUpperCase below.
        String letter = "";
        if (businessName != null && businessName.length() >= 1) {
            letter = businessName.substring(0, 1);
        }

        // The default color key is the supplier id joined to the user id as a string, e.g. "s42"
        // and "u7" give "s42u7". A null id still works because string concatenation turns it into
        // "null".
        int color = colorGenerator.getColor(business.getSupplierLoggedInId() + userId);

        // A non-blank business color overrides the palette color. Color.parseColor throws
        // IllegalArgumentException on text such as "#12" or "bluish", which lands in the catch and
        // keeps the palette color.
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

        // Picasso shows the letter drawable while loading and again on failure. It resizes to 64
        // by 64 pixels and center-crops, so non-square images fill the circle with their aspect
        // ratio kept.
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
            // A null or whitespace-only URL skips network loading and shows the letter avatar
            // directly.
            holder.rivProfileIcon.setImageDrawable(drawable);
        }

        holder.baseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored copy of the business is looked up by supplier id on the io scheduler.
                // No observeOn is applied, so handleBusiness runs off the main thread, and
                // openChat switches back itself before touching the UI.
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
                                    // saveBusiness runs on io as well, and the business it emits,
                                    // not the captured one, is what openChat receives.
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
                                            }, new rx.functions.Action1() {
                                                @Override
                                                public void call(Object throwableObj) {
                                                    Logger.logDebug("BusinessHorizontalAdapter",
                                                            "Exception " + new Exception((Throwable) throwableObj).getMessage());
                                                }
                                            });
                                } else {
                                    openChat(loadedBusiness, holder.rivProfileIcon);
                                }
                            }
                        }, new rx.functions.Action1() {
                            @Override
                            public void call(Object throwableObj) {
                                Logger.logDebug("BusinessHorizontalAdapter",
                                        "Exception " + new Exception((Throwable) throwableObj).getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on onCreateViewHolder always creating a RecommendedHorizontalViewHolder.
        bindItem((RecommendedHorizontalViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // The count follows whatever list is current, so the constructor and setBusinesses need a
        // non-null list.
        return businesses.size();
    }

    private BusinessChoice getItem(int position) {
        return businesses.get(position);
    }


    /**
     * Fetches the stored User for the supplier on the io scheduler and delivers it on the main
     * thread, where the analytics hit and the activity start happen.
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
                        // overwriting whatever the fetched user held.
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

                        // The signed-in address is read again from a fresh PrefManager. The tapped
                        // avatar view goes along with the RECOMMENDED source.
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
                        // so the log shows both its class name and its message.
                        Logger.logDebug("BusinessHorizontalAdapter",
                                "Exception " + new Exception(throwable).getMessage());

                    }
                });
    }

    /**
     * Replaces the backing list without notifying; the caller must call notifyDataSetChanged or a
     * related method for the rows to refresh.
     */
    public void setBusinesses(List<BusinessChoice> businesses) {
        this.businesses = businesses;
    }
}
