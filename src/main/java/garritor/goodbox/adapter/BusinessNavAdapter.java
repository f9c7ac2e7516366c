/*
 * Fills a navigation drawer RecyclerView for a user's business. Position 0 is a header showing the
 * user's avatar, positions 1 to N show the N labels from the navigation_items_own string array,
 * and the last position is a footer whose button opens the mini-app creator and logs the click.
 * getItemViewType maps each position to a ViewType ordinal, onCreateViewHolder turns that ordinal
 * back into the matching holder, and onBindViewHolder fills the header and item rows; the footer
 * is set up only when it is created. Clicking an item passes its zero-based label index to the
 * OnNavItemSelectedListener and rebinds every row.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.adapter.viewHolder.NavFooterViewHolder;
import garritor.goodbox.adapter.viewHolder.NavHeaderViewHolder;
import garritor.goodbox.adapter.viewHolder.NavItemViewHolder;
import garritor.goodbox.analytics2.AnalyticsEvent;
import garritor.goodbox.analytics2.AnalyticsHit;
import garritor.goodbox.analytics2.CleverTapUtils;
import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.ConsumerVariant;
import garritor.goodbox.model.Business;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.AppUtils;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;
import garritor.goodbox.view.CircleTransform;

public class BusinessNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Business business;
    String[] navItems;
    int selectedPosition = 0;
    /**
     * Counts the header and footer rows around the label rows; getItemCount and getItemViewType
     * both depend on it being 2.
     */
    int extraItemCount = 2;
    Context context;
    OnNavItemSelectedListener listener;
    LayoutInflater inflater;
    int unselectedColor, selectedColor;
    FontManager fontManager;
    AppVariant app;
    User user;
    private AnalyticsTracker tracker;
    private PrefManager sessionManager;
    private int avatarSize;

    /**
     * Mixed into the phone number when picking a tile colour, so the same phone gets the same
     * colour for the same session id.
     */
    private final String hashSalt;
    com.amulyakhare.textdrawable.util.ColorGenerator colorGenerator = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;

    public BusinessNavAdapter(Business business, User user, Context context, OnNavItemSelectedListener listener, PrefManager sessionManager, AnalyticsTracker tracker) {
        this.context = context;
        this.listener = listener;
        this.tracker = tracker;
        navItems = context.getResources().getStringArray(R.array.navigation_items_own);
        inflater = LayoutInflater.from(context);
        unselectedColor = ContextCompat.getColor(context, R.color.white);
        selectedColor = ContextCompat.getColor(context, R.color.primary_color_500_a);
        this.sessionManager = sessionManager;
        this.user = user;
        // The salt comes from a new PrefManager built on the context, not from the sessionManager
        // argument.
        this.hashSalt = new PrefManager(context).getSession().getId();
        // Avatar tile width and height in pixels, converted from 44 dp.
        this.avatarSize = FileResourceUtils.dpToPx(44.0F, context);
        this.business = business;
        fontManager = new FontManager(context.getApplicationContext());
        app = ConsumerVariant.getInstance(context.getApplicationContext());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ordinals from getItemViewType are mapped back to ViewType. FOOTER has no case here
        // because its content and listener are set in onCreateViewHolder.
        switch (ViewType.values()[getItemViewType(position)]) {
            case NAV_ITEM:
                bindNavItem((NavItemViewHolder) holder, position);
                break;
            case HEADER:
                bindHeader((NavHeaderViewHolder) holder, position);
                break;
        }
    }

    private void bindNavItem(NavItemViewHolder holder, final int position) {
        // For NAV_ITEM positions 1 to N both checks hold, so navItems[position - 1] stays in
        // range; they only reject header or footer positions.
        if (position - 1 < navItems.length) {
            if (position > 0 && position < getItemCount() - 1) {
                holder.navItemText.setText(navItems[position - 1]);
                int drawableResource;
                // Icons follow the label index: indices 0 to 3 each get their own drawable, and
                // any later label falls back to the app icon.
                switch (position - 1) {
                    case 0:
                        drawableResource = R.drawable.menu_profile;
                        break;
                    case 1:
                        drawableResource = R.drawable.menu_history;
                        break;
                    case 2:
                        drawableResource = R.drawable.menu_wallet;
                        break;
                    case 3:
                        drawableResource = R.drawable.menu_settings;
                        break;
                    default:
                        drawableResource = R.drawable.app_icon;
                        break;
                }
                holder.navImageView.setImageResource(drawableResource);
                // The selection indicator is hidden for every item row in this drawer.
                holder.navSelectedIndication.setVisibility(View.INVISIBLE);
                // The tag stores the zero-based label index. The click handler reads it back, so a
                // recycled view reports the label it was last bound to.
                holder.navItemLayout.setTag(position - 1);
                holder.navItemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int tagPosition = (int) v.getTag();
                        if (listener != null) {
                            listener.onNavItemSelected(tagPosition);
                            // Only indices 0 and 1 change selectedPosition; other indices are
                            // still reported to the listener. Nothing at all happens when no
                            // listener is set.
                            if (tagPosition == 0 || tagPosition == 1) {
                                selectedPosition = tagPosition;
                            }
                            // Rebinds every row after the click.
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 4 labels: getItemCount is 6, position 0 is HEADER, positions 1 to 4 (up to
        // 6 - 2) are NAV_ITEM, and position 5 is FOOTER.
        ViewType type = position == 0 ? ViewType.HEADER : position <= getItemCount() - extraItemCount ? ViewType.NAV_ITEM : ViewType.FOOTER;
        return type.ordinal();
    }

    private void bindHeader(NavHeaderViewHolder holder, int position) {
        // The value loaded as the avatar image comes from getAuthToken. An empty string becomes
        // null so the blank check below routes it to the letter tile.
        String url = user.getAuthToken();
        if (TextUtils.isEmpty(url)) {
            url = null;
        }

        // Default tile colour, chosen by ColorGenerator from the phone plus the salt.
        int tileColor = colorGenerator.getColor(user.getPhone() + hashSalt);

        if (!StringUtils.isBlank(user.getPhone())) {
            try {
                tileColor = Color.parseColor(user.getDeviceId());
            } catch (Exception e) {
                // keep the generated color
            }
        }

        String resolvedName = user.getResolvedName();

        // The tile text is the first character of the resolved name, or empty when the name is
        // null or empty; the builder upper-cases it.
        String text = "";
        if (resolvedName != null && resolvedName.length() >= 1) {
            text = resolvedName.substring(0, 1);
        }

        final com.amulyakhare.textdrawable.TextDrawable letterTile = com.amulyakhare.textdrawable.TextDrawable.builder().beginConfig().bold().toUpperCase().width(avatarSize).height(avatarSize).endConfig().buildRound(text, tileColor);
        // A blank URL shows the letter tile without starting a load.
        if (StringUtils.isBlank(url)) {
            holder.businessIcon.setImageDrawable(letterTile);
        } else {
            // Final copy of the holder so the anonymous callback can reach its icon view.
            final NavHeaderViewHolder ff = holder;
            // Picasso shows the letter tile while the image loads and crops the loaded image to a
            // circle.
            Picasso.with(context).load(url).placeholder(letterTile).transform(new CircleTransform()).into(holder.businessIcon, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                    // The second callback puts the letter tile back. The first does nothing.
                    if (ff.businessIcon != null) {
                        ff.businessIcon.setImageDrawable(letterTile);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // N labels plus the header and the footer.
        return navItems.length + extraItemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is the ordinal set by getItemViewType; NAV_ITEM falls through to the default
        // branch.
        switch (ViewType.values()[viewType]) {
            case HEADER:
                holder = new NavHeaderViewHolder(inflater.inflate(R.layout.nav_drawer_header, parent, false), app, user, fontManager);
                break;
            case FOOTER:
                NavFooterViewHolder footerViewHolder = new NavFooterViewHolder(inflater.inflate(R.layout.nav_drawer_footer, parent, false), context, app, fontManager, business);
                holder = footerViewHolder;
                (footerViewHolder).launchBusiness.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.openMiniAppCreator(context, "acapp");
                        // Each footer click sends one hit to the tracker and one event to
                        // CleverTap, both labelled Partner Direct.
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
     * Receives the zero-based index of the clicked label in navigation_items_own.
     */
    public interface OnNavItemSelectedListener {
        void onNavItemSelected(int position);
    }

    /**
     * Ordinals serve as RecyclerView view types: HEADER 0, FOOTER 1, NAV_ITEM 2. Reordering the
     * constants changes the ints, but both lookups use the same enum.
     */
    public enum ViewType {
        HEADER,
        FOOTER,
        NAV_ITEM
    }
}
