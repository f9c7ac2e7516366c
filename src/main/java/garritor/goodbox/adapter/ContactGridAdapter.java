package garritor.goodbox.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import garritor.goodbox.adapter.viewHolder.AddBusinessViewHolder;
import garritor.goodbox.adapter.viewHolder.ConsumerContactViewHolder;
import garritor.goodbox.adapter.viewHolder.GridItemViewHolder;
import garritor.goodbox.adapter.viewHolder.RecentHeaderViewHolder;
import garritor.goodbox.listeners.ItemActionListener;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.AnalyticsTracker;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.PrefManager;
import garritor.goodbox.utility.StringUtils;

/**
 * Home grid of businesses and business groups, read from a contact list cursor. With quick access
 * users the grid starts with a header row and those users (see ContactSpanSizeLookup, 10 spans:
 * header 10, quick access 2, tiles 5). The unscoped list ends with the "+" tile that leads to
 * Explore. View types are ItemType ordinals.
 */
public class ContactGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum ItemType {HEADER, QUICK_ACCESS, CONTACT, ADD_BUSINESS}

    private static final String GROUP_SHARE_URL = "https://shop.example/gid?i=";

    private final Context context;
    private final LayoutInflater inflater;
    private final ItemActionListener listener;
    AnalyticsTracker tracker;
    Bus eventBus;
    Fragment fragment;
    private final boolean groupView;
    private final FontManager fonts;
    private final ColorGenerator colorGenerator = ColorGenerator.MATERIAL;
    private final String loggedInUserId;
    private final int avatarSize;

    private Cursor cursor;
    private Map<String, Boolean> closedMap;
    private Map<String, String> labels;
    public List<User> quickAccessUsers = new ArrayList<>();

    public ContactGridAdapter(Context context, Cursor cursor, ItemActionListener listener, AnalyticsTracker tracker,
                              Bus eventBus, Fragment fragment, Map<String, Boolean> closedMap,
                              Map<String, String> labels, boolean groupView) {
        this.context = context;
        this.cursor = cursor;
        this.listener = listener;
        this.tracker = tracker;
        this.eventBus = eventBus;
        this.fragment = fragment;
        this.closedMap = closedMap;
        this.labels = labels;
        this.groupView = groupView;
        inflater = LayoutInflater.from(context);
        fonts = new FontManager(context);
        loggedInUserId = new PrefManager(context).getSession().getUserId();
        avatarSize = FileResourceUtils.dpToPx(44, context);
    }

    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public void setQuickAccessUsers(List<User> users) {
        quickAccessUsers = users != null ? users : new ArrayList<User>();
    }

    public void setClosedMap(Map<String, Boolean> closedMap) {
        this.closedMap = closedMap;
    }

    public boolean hasQuickAccess() {
        return !groupView && quickAccessUsers != null && !quickAccessUsers.isEmpty();
    }

    private int headerCount() {
        return hasQuickAccess() ? quickAccessUsers.size() + 1 : 0;
    }

    private int contactCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    /**
     * Position in the adapter to row index in the cursor.
     */
    public int toContactIndex(int position) {
        return position - headerCount();
    }

    public ContactRecord getContact(int index) {
        if (cursor == null || cursor.isClosed() || !cursor.moveToPosition(index)) {
            return null;
        }
        return new ContactRecord(cursor);
    }

    @Override
    public int getItemCount() {
        return headerCount() + contactCount() + (groupView ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasQuickAccess()) {
            if (position == 0) {
                return ItemType.HEADER.ordinal();
            }
            if (position <= quickAccessUsers.size()) {
                return ItemType.QUICK_ACCESS.ordinal();
            }
        }
        if (toContactIndex(position) < contactCount()) {
            return ItemType.CONTACT.ordinal();
        }
        return ItemType.ADD_BUSINESS.ordinal();
    }

    @Override
    public long getItemId(int position) {
        switch (ItemType.values()[getItemViewType(position)]) {
            case HEADER:
                return -1L;
            case ADD_BUSINESS:
                return -2L;
            case QUICK_ACCESS:
                // Negative and below the two fixed ids, so they never meet a row id.
                return -3L - Math.abs((long) quickAccessUsers.get(position - 1).getPhone().hashCode());
            default:
                ContactRecord record = getContact(toContactIndex(position));
                return record != null ? record.getLongId() : RecyclerView.NO_ID;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (ItemType.values()[viewType]) {
            case HEADER:
                return new RecentHeaderViewHolder(inflater.inflate(R.layout.grid_recent_header, parent, false), fonts);
            case QUICK_ACCESS:
                return new GridItemViewHolder(inflater.inflate(R.layout.grid_category_discover_tab, parent, false), fonts);
            case ADD_BUSINESS:
                return new AddBusinessViewHolder(inflater.inflate(R.layout.grid_add_business, parent, false), listener);
            default:
                return new ConsumerContactViewHolder(inflater.inflate(R.layout.consumer_contact_item, parent, false), fonts);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (ItemType.values()[getItemViewType(position)]) {
            case QUICK_ACCESS:
                bindQuickAccess((GridItemViewHolder) holder, position);
                break;
            case CONTACT:
                bindContact((ConsumerContactViewHolder) holder, position);
                break;
            default:
                break;
        }
    }

    private void bindQuickAccess(final GridItemViewHolder holder, int position) {
        final User user = quickAccessUsers.get(position - 1);
        holder.itemTitle = user.getResolvedName();
        holder.itemPosition = position;
        holder.titleTV.setText(user.getResolvedName());
        loadAvatar(user.getPhone(), user.getResolvedName(), user.getAuthToken(), user.getDeviceId(), holder.iconIV,
                colorGenerator, loggedInUserId, avatarSize, context);
        holder.baseLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(new ContactRecord(user.getPhone(), null), holder.iconIV);
            }
        });
    }

    private void bindContact(final ConsumerContactViewHolder holder, int position) {
        final ContactRecord record = getContact(toContactIndex(position));
        if (record == null) {
            return;
        }
        final boolean isGroup = ContactRecord.isBusinessGroup(record);
        holder.userName.setText(record.getDisplayName());
        holder.editBtn.setVisibility(View.GONE);
        holder.leftInBorder.setVisibility(View.GONE);
        holder.leftOutBorder.setVisibility(View.GONE);
        holder.bottomInBorder.setVisibility(View.GONE);
        holder.bottomOutBorder.setVisibility(View.GONE);

        if (isGroup) {
            // A group shows up to five member icons instead of one avatar.
            holder.profileIconIV.setVisibility(View.GONE);
            holder.profileIconListLayout.setVisibility(View.VISIBLE);
            ImageView[] icons = {holder.profileIconIv1, holder.profileIconIv2, holder.profileIconIv3,
                    holder.profileIconIv4, holder.profileIconIv5};
            List<String> ids = record.getUserIdList();
            for (int i = 0; i < icons.length; i++) {
                if (i < ids.size()) {
                    icons[i].setVisibility(View.VISIBLE);
                    loadAvatar(ids.get(i), itemAt(record.getDisplayNameList(), i), itemAt(record.getProfileIconUrls(), i),
                            itemAt(record.getIconColorList(), i), icons[i], colorGenerator, loggedInUserId, avatarSize, context);
                } else {
                    icons[i].setVisibility(View.GONE);
                }
            }
        } else {
            holder.profileIconIV.setVisibility(View.VISIBLE);
            holder.profileIconListLayout.setVisibility(View.GONE);
            loadAvatar(record.getUserId(), record.getDisplayName(), itemAt(record.getProfileIconUrls(), 0),
                    record.getIconColor(), holder.profileIconIV, colorGenerator, loggedInUserId, avatarSize, context);
        }

        boolean unread = record.getUnseenCount() > 0;
        holder.unreadCountLayout.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.unReadBar.setVisibility(unread ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(unread ? View.INVISIBLE : View.VISIBLE);

        String key = isGroup ? record.getBusinessGroupId() : record.getUserId();
        boolean closed = closedMap != null && key != null && Boolean.TRUE.equals(closedMap.get(key));
        holder.closedLayout.setVisibility(closed ? View.VISIBLE : View.GONE);
        holder.closeImage.setVisibility(closed && isGroup ? View.VISIBLE : View.GONE);
        if (closed) {
            String label = labels != null ? labels.get(key) : null;
            holder.closedMessage.setText(StringUtils.isBlank(label) ? "Closed" : label);
        }
        holder.privateAppLockImage.setVisibility(record.getPrivateApp() && !record.getUnlocked() ? View.VISIBLE : View.GONE);

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(record, holder.profileIconIV);
            }
        });
        final String type = isGroup ? "group" : "business";
        final String id = isGroup ? record.getBusinessGroupId() : record.getUserId();
        holder.menuIconLayout.setVisibility(View.VISIBLE);
        holder.menuIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenu().add("Add to Home screen");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        listener.onItemSelected(type, id);
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    private static String itemAt(List<String> list, int index) {
        if (list == null || index >= list.size()) {
            return null;
        }
        String value = list.get(index);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    /**
     * Round letter avatar in the given colour (a "#RRGGBB" string; when blank or unparsable, a
     * colour picked from the id and the signed-in user), replaced by the icon at iconUrl once it
     * loads.
     */
    public static void loadAvatar(String id, String name, String iconUrl, String color, ImageView imageView,
                                  ColorGenerator loader, String loggedInUserId, int size, Context context) {
        int tileColor = loader.getColor(id + loggedInUserId);
        if (!StringUtils.isBlank(color)) {
            try {
                tileColor = Color.parseColor(color);
            } catch (Exception e) {
                // keep the generated colour
            }
        }
        String letter = name != null && name.length() >= 1 ? name.substring(0, 1) : "";
        TextDrawable drawable = TextDrawable.builder().beginConfig().width(size).height(size).endConfig()
                .buildRound(letter, tileColor);
        if (StringUtils.isBlank(iconUrl)) {
            imageView.setImageDrawable(drawable);
        } else {
            Picasso.with(context).load(iconUrl).placeholder(drawable).error(drawable).into(imageView);
        }
    }

    /**
     * Shares the link that opens the group (deep link path gid?i=) through the system chooser.
     */
    public static void shareGroup(String groupId, Activity activity) {
        if (activity == null || StringUtils.isBlank(groupId)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "Check out these shops: " + GROUP_SHARE_URL + groupId);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
