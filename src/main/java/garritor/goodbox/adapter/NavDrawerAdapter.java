/*
 * Fills the main navigation drawer RecyclerView. Position 0 is a header, positions 1 to N show the
 * labels from the navigation_items string array, and the last position is a footer whose button
 * opens the mini-app creator and logs the click. getItemViewType turns positions into ViewType
 * ordinals, which onCreateViewHolder turns back into holders; only item rows are bound. The row
 * whose label index equals selectedPosition gets a visible indicator and the selected background.
 * A click reports the index to the listener, may move the selection, and then rebinds all rows.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.adapter.viewHolder.NavFooterViewHolder;
import garritor.goodbox.adapter.viewHolder.NavHeaderViewHolder;
import garritor.goodbox.adapter.viewHolder.NavItemViewHolder;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;

public class NavDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String[] navItems;
    /**
     * Zero-based label index of the highlighted row; it starts at the first label.
     */
    int selectedPosition = 0;
    Context context;
    OnNavItemSelectedListener listener;
    LayoutInflater inflater;
    /**
     * Row backgrounds: white when a row is not selected, the primary accent colour when it is.
     */
    int unselectedColor, selectedColor;
    FontManager fontManager;
    AppVariant app;
    private AnalyticsTracker tracker;
    private PrefManager sessionManager;

    public NavDrawerAdapter(Context context, OnNavItemSelectedListener listener, PrefManager sessionManager, AnalyticsTracker tracker) {
        this.context = context;
        this.listener = listener;
        this.tracker = tracker;
        navItems = context.getResources().getStringArray(R.array.navigation_items);
        inflater = LayoutInflater.from(context);
        unselectedColor = ContextCompat.getColor(context, R.color.white);
        selectedColor = ContextCompat.getColor(context, R.color.primary_color_500_a);
        this.sessionManager = sessionManager;
        fontManager = new FontManager(context.getApplicationContext());
        app = ConsumerVariant.getInstance(context.getApplicationContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are not bound here; the footer's listener is set in
        // onCreateViewHolder.
        switch (ViewType.values()[getItemViewType(position)]) {
            case NAV_ITEM:
                // Always true for NAV_ITEM positions 1 to N; this keeps navItems[position - 1] in
                // range.
                if (position - 1 < navItems.length) {
                    if (position > 0 && position < getItemCount() - 1) {
                        bindNavItem((NavItemViewHolder) holder, position);
                    }
                }
                break;
        }
    }

    private void bindNavItem(NavItemViewHolder holder, final int position) {
        holder.navItemText.setText(navItems[position - 1]);
        int drawableResource;
        // Icons are chosen by label index 0 to 6, and any later index gets the app icon, so a
        // longer string array still binds.
        switch (position - 1) {
            case 0:
                drawableResource = R.drawable.menu_home;
                break;
            case 1:
                drawableResource = R.drawable.menu_explore;
                break;
            case 2:
                drawableResource = R.drawable.menu_profile;
                break;
            case 3:
                drawableResource = R.drawable.menu_history;
                break;
            case 4:
                drawableResource = R.drawable.menu_wallet;
                break;
            case 5:
                drawableResource = R.drawable.menu_help;
                break;
            case 6:
                drawableResource = R.drawable.menu_settings;
                break;
            default:
                drawableResource = R.drawable.app_icon;
                break;
        }
        holder.navImageView.setImageResource(drawableResource);
        // The indicator and the background are both reset on every bind, so a recycled view never
        // keeps an old highlight.
        holder.navSelectedIndication.setVisibility(selectedPosition == position - 1 ? View.VISIBLE : View.INVISIBLE);
        holder.navItemParent.setBackgroundColor(selectedPosition == position - 1 ? selectedColor : unselectedColor);
        // The zero-based label index, read back in the click handler.
        holder.navItemLayout.setTag(position - 1);
        holder.navItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tagPosition = (int) v.getTag();
                if (listener != null) {
                    listener.onNavItemSelected(tagPosition);
                    // Only the first two labels can become the highlighted row. Clicks on other
                    // labels are reported but leave the highlight where it was.
                    if (tagPosition == 0 || tagPosition == 1) {
                        selectedPosition = tagPosition;
                    }
                    // Rebinds every row so the highlight moves at once.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The literal 2 matches the header and footer added in getItemCount. With 7 labels the
        // count is 9, positions 1 to 7 are items, and position 8 is the footer.
        ViewType type = position == 0 ? ViewType.HEADER : position <= getItemCount() - 2 ? ViewType.NAV_ITEM : ViewType.FOOTER;
        return type.ordinal();
    }

    @Override
    public int getItemCount() {
        return navItems.length + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (ViewType.values()[viewType]) {
            case HEADER:
                // No user or business is passed to the header and footer holders here.
                holder = new NavHeaderViewHolder(inflater.inflate(R.layout.nav_drawer_header, parent, false), app, null, fontManager);
                break;
            case FOOTER:
                NavFooterViewHolder footerViewHolder = new NavFooterViewHolder(inflater.inflate(R.layout.nav_drawer_footer, parent, false), context, app, fontManager, null);
                holder = footerViewHolder;
                (footerViewHolder).launchBusiness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openMiniAppCreator(context, "acapp");
                        tracker.sendHit(new AnalyticsHit("NavDrawer", "Clicked Nav Item", "Partner Direct"));
                        AnalyticsEvent analyticsEvent = new AnalyticsEvent.AnalyticsEventBuilder("Home Menu")
                                .withAttribute("Action", "Partner Direct").build();
                        CleverTapUtils.pushAnalyticsEvent(context, analyticsEvent);
                    }
                });
                break;
            default:
                holder = new NavItemViewHolder(inflater.inflate(R.layout.nav_drawaer_item, parent, false), fontManager);
                break;
        }
        return holder;
    }

    /**
     * Does not notify the adapter, so rows show the new highlight only once they are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Receives the zero-based index of the clicked label in navigation_items.
     */
    public interface OnNavItemSelectedListener {
        void onNavItemSelected(int position);
    }

    /**
     * Ordinals serve as RecyclerView view types: HEADER 0, FOOTER 1, NAV_ITEM 2.
     */
    public enum ViewType {
        HEADER,
        FOOTER,
        NAV_ITEM
    }
}
