/*
 * Holds the views of one image notification row in a RecyclerView list. ButterKnife fills its
 * fields, and the constructor applies the app's typefaces to the text views once, when the holder
 * is created.
 */
package garritor.goodbox.notification;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.utility.FontManager;

public class NotificationImageViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.base_rl)
    RelativeLayout baseRL;

    @InjectView(R.id.icon_iv)
    ImageView iconIV;

    @InjectView(R.id.text_base_rl)
    RelativeLayout textBaseRL;

    @InjectView(R.id.title_tv)
    TextView titleTV;

    @InjectView(R.id.time_tv)
    TextView timeTV;

    @InjectView(R.id.summary_tv)
    TextView summaryTV;

    @InjectView(R.id.right_btn)
    TextView rightBtn;

    @InjectView(R.id.big_img)
    ImageView bigImg;

    @InjectView(R.id.left_btn)
    TextView leftBtn;

    /**
     * inject must come before the setTypeface calls because the fields are null until it fills
     * them. Title and both buttons get the medium face, summary and time the normal face, and the
     * layouts and both image views are left as they are.
     */
    NotificationImageViewHolder(View view, FontManager fontManager) {
        super(view);
        ButterKnife.inject(this, view);
        titleTV.setTypeface(fontManager.getMediumTypefaceAlt());
        summaryTV.setTypeface(fontManager.getNormalTypefaceAlt());
        timeTV.setTypeface(fontManager.getNormalTypefaceAlt());
        rightBtn.setTypeface(fontManager.getMediumTypefaceAlt());
        leftBtn.setTypeface(fontManager.getMediumTypefaceAlt());

    }

}
