/*
 * Holds the views of a quick-response list row as public fields so an adapter can fill them in
 * directly. The constructor binds them right after the RecyclerView holder stores itemView, so a
 * layout missing any of the ids fails while the holder is being built.
 */
package garritor.goodbox.adapter.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

public class QuickResponseViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.quick_response_base_layout)
    public LinearLayout baseLayout;

    @InjectView(R.id.quick_response_text)
    public TextView quickResponseTextView;

    @InjectView(R.id.quick_response_image)
    public ImageView quickResponseImageView;

    @InjectView(R.id.create_new_quickresponse_icon)
    public ImageView createQuickResponseImageView;

    public QuickResponseViewHolder(View itemView) {
        super(itemView);
        ButterKnife.inject(this, itemView);
    }
}
