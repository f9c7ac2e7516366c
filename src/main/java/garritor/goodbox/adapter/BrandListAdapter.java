/*
 * Shows a list of brand entries as rows of image and title, and turns a tap on a row into either a
 * brand listing screen or a chat with a business. bindBrandHolder fills each row and stores the
 * entry's type and JSON payload on the holder. The click listener passes those to
 * handleBrandAction, which parses the payload and branches on the type. The business branch looks
 * the business up by supplier id on RxJava's io scheduler, creating it if none is found. It then
 * hands the result to openChatWithBusiness, which fetches or builds the matching User and starts
 * the chat on the main thread.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

import garritor.goodbox.activity.BaseUserChatMessageActivity;
import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.activity.UserChatMessageActivity;
import garritor.goodbox.adapter.viewHolder.BrandListViewHolder;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.bill.BusinessManager;
import garritor.goodbox.bill.UserRepository;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessInfo;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

public class BrandListAdapter extends RecyclerView.Adapter   {

    FontManager fontManager;
    Context context;
    /**
     * Replaced by the constructor and by setBrands; getItemCount and getBrand read it directly, so
     * it must not be null once the adapter is attached.
     */
    List<BusinessInfo>  brands = new ArrayList<>();
    LayoutInflater inflater;
    /**
     * Receives the analytics hits sent from handleBrandAction for both the brand and the business
     * branch.
     */
    AnalyticsTracker eventTracker;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made for this adapter,
        // whatever the view type.
        bindBrandHolder((BrandListViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so createHolder ignores viewType.
        return createHolder(parent,viewType);
    }

    public BrandListAdapter(Context context, List<BusinessInfo> brands, FontManager fontManager,AnalyticsTracker eventTracker) {
        this.context = context;
        this.brands = brands;
        this.fontManager=fontManager;
        this.eventTracker = eventTracker;

        // Fetched once from the given context and reused for every row that createHolder inflates.
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BrandListViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself; passing parent still
        // lets the root's layout params resolve against it.
        return new BrandListViewHolder(inflater.inflate(R.layout.item_brand_list_layout, parent, false),fontManager);
    }

    public void bindBrandHolder(final BrandListViewHolder holder, int position) {
        final BusinessInfo brand =getBrand(position);
        // Visibility is set on every bind so a reused holder always shows the image block, icon
        // and title.
        holder.brandImageLL.setVisibility(View.VISIBLE);
        holder.iconIV.setVisibility(View.VISIBLE);
        holder.brandTitleTV.setVisibility(View.VISIBLE);
        // The title shows the value returned by getBusinessId.
        holder.brandTitleTV.setText(brand.getBusinessId());

        // A blank getName value skips Picasso and shows the placeholder directly; otherwise that
        // value is the load path, with the same placeholder shown while loading and on error.
        if(!StringUtils.isBlank(brand.getName())) {
            final Picasso mLoader = Picasso.with(context);
            mLoader.load(brand.getName()).placeholder(R.drawable.brands_placeholder).error(R.drawable.brands_placeholder).into(holder.iconIV);
        } else {
            holder.iconIV.setImageResource(R.drawable.brands_placeholder);
        }

        // Type and payload (the getImageUrl value) are kept on the holder, so a click reads
        // whatever row is bound at that moment rather than values captured earlier.
        holder.brand = brand.getType();
        holder.brandId = brand.getImageUrl();
        // A new listener is set on each bind, replacing the one from the row this view showed
        // before.
        holder.baseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBrandAction(holder.brand,holder.brandId);
            }
        });


    }

    /**
     * data must be a JSON object string; if it fails to parse, the JSONException is only logged
     * and the tap has no visible effect. Types other than BRAND and BUSINESS fall to default and
     * do nothing.
     */
    private void handleBrandAction(BusinessInfo.BusinessType type, String data)
    {
        JSONObject json =null;
        try {
            json = new JSONObject(data);
            switch (type) {
                case BRAND:
                    // optString gives an empty string when query is missing, and that empty slug
                    // still goes into both analytics calls and the launch.
                    String slug=json.optString("query");
                    AnalyticsHit hit=
                            new AnalyticsHit.AnalyticsHitBuilder("Explore", "Brand Clicked",slug)
                                    .build();
                    eventTracker.sendHit(hit);

                    AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Brand Open")
                            .withAttribute("Name", slug).build();
                    CleverTapUtils.pushAnalyticsEvent(context, event);

                    // Both analytics events are sent before the listing screen is launched.
                    BrandsListActivity.launch(this.context, slug,false,null,0);
                    break;
                case BUSINESS:
                    try {
                        // The raw string is parsed again as a Business; a null result and any
                        // exception thrown in this branch both end in the same retry toast.
                        final Business business = Business.fromJson(data);
                        if (business != null)
                        {
                            // The parsed business is marked incomplete here, and the not-found
                            // path sets it again just before findOrCreateBusiness.
                            business.setSyncStatus(Business.SyncStatus.incomplete);
                            AnalyticsHit business_hit=
                                    new AnalyticsHit.AnalyticsHitBuilder("Explore", "Brand Business Clicked",null)
                                            .withUserId(business.getSupplierLoggedInId())
                                            .build();
                            eventTracker.sendHit(business_hit);

                            // No observeOn here, so the callbacks and openChatWithBusiness run on
                            // an io thread; openChatWithBusiness switches to the main thread
                            // itself before touching the UI.
                            BusinessManager.getInstance(context).observeBusinessByUserId(business.getSupplierLoggedInId())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new rx.functions.Action1<Business>() {
                                        @Override
                                        public void call(final Business found) {
                                            // A null emission means no stored business for this
                                            // supplier id, so the parsed one goes to
                                            // findOrCreateBusiness and whatever that emits is
                                            // opened.
                                            if (found == null) {
                                                // oops, could not find, let's try now
                                                business.setSyncStatus(Business.SyncStatus.incomplete);
                                                BusinessManager.getInstance(context)
                                                        .findOrCreateBusiness(business)
                                                        .subscribeOn(Schedulers.io())
                                                        .subscribe(new rx.functions.Action1<Business>() {
                                                            @Override
                                                            public void call(Business retried) {
                                                                openChatWithBusiness(retried);
                                                            }
                                                        }, new rx.functions.Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable e) {
                                                                // Failures of the create step are only logged at
                                                                // debug level; the user sees nothing.
                                                                Logger.logDebug("BrandListAdapter","Exception "+e.getMessage());
                                                            }
                                                        });
                                            } else {
                                                openChatWithBusiness(found);
                                            }
                                        }
                                    }, new rx.functions.Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable e) {
                                            // Failures of the lookup are only logged; no toast is
                                            // shown on this path.
                                            Logger.logDebug("BrandListAdapter","Exception "+e.getMessage());
                                        }
                                    });

                        } else {
                            Toast.makeText(context, "For some reason, we could not connect to the partner.\n\nCould you retry?", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.logError("BrandLLA", "Business Data Wrong");

                        Toast.makeText(context, "For some reason, we could not connect to the partner.\n\nCould you retry?", Toast.LENGTH_SHORT).show();
                    }


                    break;
                default:break;
            }
        } catch (JSONException e) {
            Logger.logDebug("BrandListAdapter","JSONException "+e.getMessage());
        }



    }

    /**
     * May be called from an io thread; the user fetch subscribes on io and observes on the main
     * thread, so startChat runs on the UI thread.
     */
    private void openChatWithBusiness(final Business business) {
        // find user or create now
        UserRepository.getInstance(context).fetchUser(business.getSupplierLoggedInId())
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<User>() {
                    @Override
                    public void call(User user) {
                        // Without a stored user, a new one keyed by the supplier id is built so
                        // the chat can still open.
                        if (user == null) {
                            user = new User(business.getSupplierLoggedInId());
                        }
                        // copy name and avatar
                        user.setDisplayName(business.getBusinessName());
                        // Four user fields are overwritten from the business on each open: refresh
                        // token from category, auth token from profile icon URL, referral code
                        // from business colour, alongside the display name.
                        user.setRefreshToken(business.getCategory());
                        user.setAuthToken(business.getProfileIconUrl());
                        user.setReferralCode(business.getBusinessColor());

                        // The chat gets the address saved in PrefManager and is tagged with the
                        // BRANDS source.
                        UserChatMessageActivity.startChat(context,
                                new PrefManager(context).getAddress(),
                                user,
                                business, null,BaseUserChatMessageActivity.Source.BRANDS
                        );
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {

                        // Wrapping sets the message to the throwable's toString, so the log line
                        // has text even when e's own message is null.
                        Exception exception = new Exception(e);
                        Logger.logDebug("BrandListAdapter","Exception "+exception.getMessage());

                    }
                });
    }

    /**
     * Only swaps the list reference; nothing here tells the RecyclerView, so the caller has to
     * notify it for the rows to change.
     */
    public void setBrands(List<BusinessInfo> brands) {
        this.brands = brands;
    }

    @Override
    public int getItemCount() {
        return brands.size();
    }

    private BusinessInfo getBrand(int pos) {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return brands.get(pos);
    }
}
