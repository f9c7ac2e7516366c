/*
 * Builds a titled row that holds a horizontal brand list. The constructor inflates the layout into
 * this view, finds its children, applies the medium typeface and wires a default view-more click.
 * Callers then supply data through setBrands and a title through setTitleBar. The stored title
 * feeds the analytics labels and the brand-list launch when view more is tapped, so it should be
 * set before the row is shown.
 */
package garritor.goodbox.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

import java.util.List;

import garritor.goodbox.activity.BrandsListActivity;
import garritor.goodbox.adapter.BrandListAdapter;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.model.BusinessInfo;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FontManager;

public class BrandsHorizontalListLayout extends LinearLayout {
    Context context;
    FontManager fontManager;

    AnalyticsTracker tracker;

    BrandListAdapter adapter;

    RelativeLayout titleBar;
    TextView titleText;
    LinearLayout viewMoreContainer;
    TextView viewMoreText;
    RecyclerView recyclerView;
    String title;


    public BrandsHorizontalListLayout(Context context, FontManager fontManager, AnalyticsTracker tracker) {
        // There is no AttributeSet constructor, so this row can only be built in code.
        super(context, null);
        this.context = context;
        this.fontManager = fontManager;
        this.tracker = tracker;

        initViews();
    }

    private void initViews() {
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children here, which the findViewById
        // calls below rely on.
        inflater.inflate(R.layout.brands_horizontal_list_with_title, this);

        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleText = (TextView) findViewById(R.id.tv_title_bar);
        viewMoreContainer = (LinearLayout) findViewById(R.id.ll_view_more);
        viewMoreText = (TextView) findViewById(R.id.tv_more);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        titleText.setTypeface(fontManager.getMediumTypefaceAlt());
        viewMoreText.setTypeface(fontManager.getMediumTypefaceAlt());

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        setButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no non-null title was set, string concatenation puts the text null into this
                // label and the launch gets a null title.
                AnalyticsHit hit = new AnalyticsHit.AnalyticsHitBuilder("Explore", title + " View More Clicked", null).build();
                tracker.sendHit(hit);

                AnalyticsEvent event = new AnalyticsEvent.AnalyticsEventBuilder("Brand Open")
                        .withAttribute("Name", "View More")
                        .build();
                CleverTapUtils.pushAnalyticsEvent(context, event);
                BrandsListActivity.launch(context, null, true, title, 0);
            }
        });


    }

    public void setBrands(List<BusinessInfo> brands) {
        if (adapter == null) {
            adapter = new BrandListAdapter(context, brands, fontManager, tracker);
            recyclerView.setAdapter(adapter);
        } else {
            // Later calls reuse the existing adapter and refresh every row instead of creating a
            // new adapter.
            adapter.setBrands(brands);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTitleBar(String title) {
        // A null title is ignored, keeping any earlier title; the stored title keeps its case
        // while the label is upper-cased.
        if (title != null) {
            this.title = title;
            titleText.setText(title.toUpperCase());
        }
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        // Replaces the whole default view-more handler, including its analytics and launch, since
        // a view holds only one click listener.
        viewMoreContainer.setOnClickListener(listener);
    }


}
