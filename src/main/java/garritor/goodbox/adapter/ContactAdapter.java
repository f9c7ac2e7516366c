/*
 * Shows a filterable list of users and lets the person tap rows to select them, keyed by phone
 * number. Rows are bound from filteredUsers, which ContactFilter replaces with the users whose
 * resolved name contains the typed text. Each click toggles that phone in selectedUserIds,
 * restyles the row, and shows the action bar while anything is selected. Tapping the action bar
 * hands the selected phones to the SuggestionView listener, which also receives the match count
 * and query after each filter run. Filter runs performFiltering on a worker thread, and
 * publishResults writes back on the UI thread.
 */
package garritor.goodbox.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import garritor.goodbox.adapter.viewHolder.ConsumerContactViewHolder;
import garritor.goodbox.listeners.SuggestionView;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.FileResourceUtils;
import garritor.goodbox.utility.FontManager;
import garritor.goodbox.utility.Logger;
import garritor.goodbox.utility.PrefManager;

/**
 * Adapter class for attaching contact to the list item
 *
 */
public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    private final LayoutInflater inflater;

    /**
     * Material palette from the TextDrawable library, passed to ContactGridAdapter.loadAvatar for
     * each row.
     */
    com.amulyakhare.textdrawable.util.ColorGenerator imageLoader = com.amulyakhare.textdrawable.util.ColorGenerator.MATERIAL;

    FontManager typefaces;

    Context context;

    private final String loggedInUserId;

    private final int avatarSize;

    /**
     * Phone numbers of the selected users. Selection is matched by phone, so it survives filtering
     * and view recycling, and users sharing a phone are selected together.
     */
    List<String> selectedUserIds;

    private View actionBar;

    private int spacing;

    SuggestionView selectionListener;

    private List<User> users;

    /**
     * List that rows are bound from. It starts as the same list object as users and is cleared and
     * refilled in place by ContactFilter.publishResults.
     */
    private List<User> filteredUsers;

    private ContactFilter filter;


    /**
     * actionBar must be non-null, since it is dereferenced in attachSelectionButton and on every
     * count update.
     */
    public ContactAdapter(SuggestionView listener,Context context,List<User> user,View actionBar) {

        this.context = context;
        this.users = user;
        this.filteredUsers = user;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Read once here, then passed to loadAvatar for every row.
        loggedInUserId = new PrefManager(context).getSession().getUserId();
        int avatarHeight = 44;
        // Avatar edge and row spacing are converted from dp to pixels once, for the screen density
        // of context.
        avatarSize = FileResourceUtils.dpToPx(avatarHeight, context);
        spacing = FileResourceUtils.dpToPx(5.4f, context);
        typefaces = new FontManager(context);
        selectedUserIds = new ArrayList<String>();
        this.selectionListener = listener;
        attachSelectionButton(actionBar);
        // Creating the filter here copies users before any filter run. Later runs clear and refill
        // filteredUsers, which is the same list object, so a filter created after that would copy
        // only the filtered subset.
        getFilter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = inflater.inflate(R.layout.consumer_contact_item, parent, false);
        ConsumerContactViewHolder holder = new ConsumerContactViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindContact(holder,position);
    }

    /**
     * Holders are recycled, so every view whose visibility or style changes below is reset on each
     * bind. Otherwise a row would keep the selection marks or layouts of the user it showed last.
     */
    private void bindContact(RecyclerView.ViewHolder viewHolder, final int position) {

        final ConsumerContactViewHolder holder = (ConsumerContactViewHolder)viewHolder;

        final User user = filteredUsers.get(position);

        String displayName;

        boolean goodBox = false;

        if(user.getPhone().toLowerCase().contains("goodbox")){
            goodBox = true;
        }

        Logger.logDebug("share",user.getResolvedName());

        displayName = user.getResolvedName();

        holder.userName.setText(displayName);
        holder.userName.setTypeface(typefaces.getNormalTypefaceAlt());

        holder.unreadCountLayout.setVisibility(View.GONE);

        holder.unReadBar.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.profileIconIV.setVisibility(View.VISIBLE);
        holder.profileIconListLayout.setVisibility(View.GONE);
        String authToken = null;

        // The auth token is passed to loadAvatar only for users that have a device id; otherwise
        // null is passed.
        if(user.getDeviceId() != null){
            authToken = user.getAuthToken();
        }

        holder.leftInBorder.setVisibility(View.GONE);
        holder.leftOutBorder.setVisibility(View.GONE);
        holder.bottomInBorder.setVisibility(View.GONE);
        holder.bottomOutBorder.setVisibility(View.GONE);

        ContactGridAdapter.loadAvatar(user.getPhone(),user.getResolvedName(), authToken,
                user.getDeviceId(), holder.profileIconIV, imageLoader, loggedInUserId, avatarSize,context);

        holder.contactCard.setBackgroundResource(R.drawable.bg_drawable_square);
        holder.closedLayout.setVisibility(View.GONE);

        // Selection state comes from selectedUserIds rather than from the holder, so a recycled
        // holder shows the state of its new user.
        if (selectedUserIds.contains(user.getPhone())) {

            applySelectedStyle(holder);

        } else {

            applyUnselectedStyle(holder);
        }
        holder.menuIconLayout.setVisibility(View.GONE);
        holder.parentLayout.setTag(position);
        // The listener captures this user and holder. It toggles the phone in selectedUserIds and
        // restyles only this row without notifying the adapter, then shows or hides the action
        // bar.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedUserIds.contains(user.getPhone())){
                    selectedUserIds.remove(user.getPhone());
                    applyUnselectedStyle(holder);
                } else {
                    selectedUserIds.add(user.getPhone());
                    applySelectedStyle(holder);
                }
                updateActionVisibility();
            }
        });

    }

    /**
     * Shows the business_selected image in the count area and the bar, hides the divider, and
     * switches the name to white medium type.
     */
    private void applySelectedStyle(ConsumerContactViewHolder holder){
        // Selected item
        holder.unreadCountLayout.setVisibility(View.VISIBLE);
        holder.unreadCountIV.setImageResource(R.drawable.business_selected);
        holder.unReadBar.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.INVISIBLE);
        holder.userName.setTextColor(ContextCompat.getColor(context, R.color.white));
        holder.userName.setTypeface(typefaces.getMediumTypefaceAlt());
    }

    /**
     * Reverses applySelectedStyle. Both must touch the same views so that toggling leaves no mixed
     * state.
     */
    private void applyUnselectedStyle(ConsumerContactViewHolder holder){
        holder.unreadCountLayout.setVisibility(View.GONE);
        holder.unReadBar.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.userName.setTypeface(typefaces.getNormalTypefaceAlt());
        holder.userName.setTextColor(ContextCompat.getColor(context, R.color.black));
    }

    /**
     * Also refreshes the action bar, so after notifyDataSetChanged its visibility follows the
     * current selection.
     */
    @Override
    public int getItemCount() {

        updateActionVisibility();
        return filteredUsers.size();
    }

    /**
     * Lazily creates a single ContactFilter and returns that same instance on every later call.
     */
    @Override
    public Filter getFilter() {

        if(filter==null) {
            filter = new ContactFilter(this, users);
        }
        return filter;
    }

    private void attachSelectionButton(View actinoBar){
        this.actionBar = actinoBar;
        this.actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectionListener.showSuggestions(selectedUserIds);
            }
        });
    }

    /**
     * GONE when nothing is selected, VISIBLE for one or more selected phones.
     */
    private void updateActionVisibility(){
        int visibility = View.GONE;

        if(selectedUserIds.size()>0){
            visibility = View.VISIBLE;
        }
        actionBar.setVisibility(visibility);
    }

    /**
     * Matches against allUsers, a copy taken at construction, so each run starts from the full set
     * and not from the previous result.
     */
    private class ContactFilter extends Filter{

        private final ContactAdapter owner;
        private final List<User> matchedUsers;
        private final List<User> allUsers;
        private CharSequence lastConstraint;

        private ContactFilter(ContactAdapter owner,List<User> users){
            this.owner = owner;

            this.allUsers = new ArrayList<>(users);
            this.matchedUsers = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Each run fills its own list, so a later run cannot change results that
            // publishResults is still copying.
            final List<User> matchedUsers = new ArrayList<>();
            lastConstraint = constraint;

            final FilterResults filterResults = new FilterResults();
            // An empty query returns every user. Otherwise the query is lowercased and trimmed,
            // then matched as a substring of each lowercased, trimmed resolved name, so " Ram "
            // keeps both "Ramesh" and "Sri Ram".
            if (constraint.length() == 0) {
                matchedUsers.addAll(allUsers);
            } else {
                final String filterPattern = constraint.toString().toLowerCase().trim();

                for (final User contact : allUsers) {

                    if (contact.getResolvedName().toLowerCase().trim().contains(filterPattern)) {
                        matchedUsers.add(contact);
                    }
                }

            }
            filterResults.values = matchedUsers;

            filterResults.count = matchedUsers.size();
            return filterResults;
        }

        /**
         * Refills filteredUsers in place, reports the match count and the query stored by
         * performFiltering to the listener, then redraws the list. The cast holds because
         * performFiltering always returns an ArrayList.
         */
        @Override
        protected void publishResults(CharSequence constraints, FilterResults results) {

            owner.filteredUsers.clear();
            owner.filteredUsers.addAll((ArrayList<User>) results.values);
            selectionListener.showSuggestion(filteredUsers.size(),lastConstraint);
            owner.notifyDataSetChanged();
        }
    }
}
