/*
 * A horizontal strip with a title bar, a view-more link and a horizontal RecyclerView of
 * businesses. Callers construct it with fonts, an item limit and a tracker, then call setTitleBar
 * and setBusinesses. setBusinesses converts the JSON entries to BusinessChoice objects and either
 * creates the BusinessHorizontalAdapter or refreshes it. A tap on view more sends an analytics hit
 * and opens RecommendedBusinessListActivity with the raw array, businessStates and the title.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import garritor.goodbox.activity.RecommendedBusinessListActivity;
import garritor.goodbox.adapter.BusinessHorizontalAdapter;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.BusinessChoice;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;

public class RecommendedBusinessListLayout extends LinearLayout {

    RelativeLayout titleBar;
    TextView titleText;
    LinearLayout viewMoreLayout;
    TextView viewMoreText;
    RecyclerView recyclerView;
    Context context;
    int itemLimit = 3;
    AnalyticsTracker tracker;
    JSONArray businesses;
    FontManager fontProvider;
    Map<String, Boolean> businessStates;
    ArrayList<JSONObject> businessJsonList;
    BusinessHorizontalAdapter adapter;
    String title;

    /**
     * Delegates with null attributes and a default style of 0.
     */
    public RecommendedBusinessListLayout(Context context, FontManager fontProvider, int itemLimit, AnalyticsTracker tracker) {
        this(context, fontProvider, null, itemLimit, tracker);
    }

    public RecommendedBusinessListLayout(Context context, FontManager fontProvider, AttributeSet attrs, int itemLimit, AnalyticsTracker tracker) {
        this(context, attrs, fontProvider, 0, itemLimit, tracker);
    }

    public RecommendedBusinessListLayout(Context context, AttributeSet attrs, FontManager fontProvider,
                                         int defStyleAttr, int itemLimit, AnalyticsTracker tracker) {
        // context and fontProvider are assigned before initViews because it inflates the layout
        // and applies the typefaces.
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.fontProvider = fontProvider;
        this.itemLimit = itemLimit;
        this.tracker = tracker;
        initViews();
    }

    private void initViews() {

        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.brands_horizontal_list_with_title, this);

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title_bar);
        viewMoreLayout = (LinearLayout) findViewById(R.id.ll_view_more);
        viewMoreText = (TextView) findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        titleText.setTypeface(fontProvider.getMediumTypefaceAlt());
        viewMoreText.setTypeface(fontProvider.getMediumTypefaceAlt());

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        setViewMoreListener();
    }

    /**
     * A null title is ignored and the previous one stays. The unchanged title goes to the
     * activity, and the upper-cased copy is shown.
     */
    public void setTitleBar(String title) {

        if(title!=null) {
            this.title = title;
            titleText.setText(title.toUpperCase());
        }

    }

    public void setViewMoreListener() {
        // The click reads businesses, businessStates and title when it fires, so it uses the
        // latest values set, not those present when the listener was attached.
        viewMoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHit analyticsHit = new AnalyticsHit
                        .AnalyticsHitBuilder("Explore","Recommended View More Clicked",null)
                        .build();
                tracker.sendHit(analyticsHit);

                RecommendedBusinessListActivity.start(context, businesses, businessStates, title);

            }
        });
    }

    /**
     * The tracker argument matters only on the first call, which creates the adapter. Later calls
     * reuse that adapter, replace its list and notify it of the change.
     */
    public void setBusinesses(AnalyticsTracker tracker, final JSONArray businesses) {

        businessJsonList = toJsonList(businesses);
        this.businesses = businesses;
        if (adapter == null) {
            adapter = new BusinessHorizontalAdapter(context, toBusinessList(businessJsonList), fontProvider, tracker);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setBusinesses(toBusinessList(businessJsonList));
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A null array gives an empty list, and null entries are skipped, so [obj, null, obj] yields
     * two objects.
     */
    public static ArrayList<JSONObject> toJsonList(JSONArray businesses) {
        ArrayList<JSONObject> jsons = new ArrayList<JSONObject>();
        if (businesses != null) {
            for (int i = 0; i < businesses.length(); i++) {
                JSONObject json = (JSONObject) businesses.opt(i);
                if (json != null) {
                    jsons.add(json);

                }
            }
        }

        return jsons;
    }

    /**
     * Each object is parsed through its JSON string. An entry whose parse throws is logged and
     * dropped, so the result can be shorter than the input. A missing newBusiness flag reads as
     * false.
     */
    public static List<BusinessChoice> toBusinessList(List<JSONObject> jsonObjects) {
        List<BusinessChoice> businesses = new ArrayList<BusinessChoice>();
        if (jsonObjects != null) {
            for (int i = 0; i < jsonObjects.size(); i++) {
                JSONObject json = jsonObjects.get(i);

                try {
                    Business business = Business.fromJson(json.toString());
                    boolean isNew = json.optBoolean("newBusiness");
                    businesses.add(new BusinessChoice(business, isNew));
                } catch (Exception e) {
                    Logger.logError("RecommendedBLL", "Business Data Wrong");
                }
            }
        }
        return businesses;
    }


}
