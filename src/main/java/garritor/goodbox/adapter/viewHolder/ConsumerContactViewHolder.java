/*
 * Holds the views of one contact row in a RecyclerView list. The constructor has ButterKnife fill
 * the annotated fields from the row view, then, when a FontManager is given, sets the typeface of
 * the three text views. The fields are public and have no setters, so anything binding data to the
 * row works on them directly.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class ConsumerContactViewHolder extends RecyclerView.ViewHolder
{
    @InjectView(R.id.profile_icon_iv)
    public ImageView profileIconIV;

    @InjectView(R.id.user_name)
    public TextView userName;

    @InjectView(R.id.unread_count_layout)
    public View unreadCountLayout;

    @InjectView(R.id.unread_count)
    public ImageView unreadCountIV;

    @InjectView(R.id.parent_layout)
    public RelativeLayout parentLayout;

    @InjectView(R.id.divider)
    public View divider;

    @InjectView(R.id.unread_bar)
    public View unReadBar;

    @InjectView(R.id.menu_icon_layout)
    public LinearLayout menuIconLayout;

    @InjectView(R.id.closed_layout)
    public LinearLayout closedLayout;

    @InjectView(R.id.contact_card)
    public RelativeLayout contactCard;

    @InjectView(R.id.closedMessage)
    public TextView closedMessage;

    @InjectView(R.id.closed_group)
    public ImageView closeImage;

    @InjectView(R.id.profile_icon_iv_1)
    public ImageView profileIconIv1;

    @InjectView(R.id.profile_icon_iv_2)
    public ImageView profileIconIv2;

    @InjectView(R.id.profile_icon_iv_3)
    public ImageView profileIconIv3;

    @InjectView(R.id.profile_icon_iv_4)
    public ImageView profileIconIv4;

    @InjectView(R.id.profile_icon_list_layout)
    public LinearLayout profileIconListLayout;

    @InjectView(R.id.profile_icon_iv_5)
    public ImageView profileIconIv5;

    @InjectView(R.id.left_out_border)
    public View leftOutBorder;

    @InjectView(R.id.left_in_border)
    public View leftInBorder;

    @InjectView(R.id.bottom_out_border)
    public View bottomOutBorder;

    @InjectView(R.id.bottom_in_border)
    public View bottomInBorder;

    @InjectView(R.id.edit)
    public TextView editBtn;

    @InjectView(R.id.private_app_lock_image)
    public ImageView privateAppLockImage;

    public ConsumerContactViewHolder(View v , FontManager fontManager)
    {
        super(v);

        // Injection must come before the typeface calls below, since userName, closedMessage and
        // editBtn are null until this line fills them; a layout lacking any of the ids makes this
        // throw.
        ButterKnife.inject(this , v);

        // With a null FontManager the text views keep whatever typeface the layout gives them.
        if(fontManager != null)
        {
            userName.setTypeface(fontManager.getNormalTypefaceAlt());
            closedMessage.setTypeface(fontManager.getNormalTypefaceAlt());
            editBtn.setTypeface(fontManager.getNormalTypefaceAlt());
        }
    }

    public ConsumerContactViewHolder(View v)
    {
        // Delegates with a null FontManager, so rows made this way skip the font step.
        this(v , null);
    }
}
