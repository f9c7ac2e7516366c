/*
 * Sets up a navigation header once, in the constructor. After binding the views it applies a font.
 * In supplier builds it shows the user's resolved name on the drawer color; otherwise it hides the
 * name and leaves the header transparent.
 */
package garritor.goodbox.adapter.viewHolder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.application.AppVariant;
import garritor.goodbox.application.BaseApplication;
import garritor.goodbox.model.User;
import garritor.goodbox.utility.FontManager;

public class NavHeaderViewHolder extends RecyclerView.ViewHolder {
  @InjectView(R.id.business_icon) public ImageView businessIcon;
  @InjectView(R.id.business_name) TextView businessName;
  @InjectView(R.id.header_layout) LinearLayout headerLayout;
  public NavHeaderViewHolder(View view, AppVariant appVariant, User user, FontManager fontManager) {
    super(view);
    // Binding comes first, because businessName and headerLayout are null until it runs.
    ButterKnife.inject(this, view);

    businessName.setTypeface(fontManager.getNormalTypefaceAlt());

    if(appVariant.isSupplierEnabled())
    {
      businessName.setVisibility(View.VISIBLE);
      businessName.setText(user.getResolvedName());
      // The color is resolved through the application instance, because the constructor receives
      // no Context.
      headerLayout.setBackgroundColor(ContextCompat.getColor(BaseApplication.getInjectedInstance(), R.color.drawer_color));
    }
    else {
      businessName.setVisibility(View.GONE);
      headerLayout.setBackgroundColor(Color.TRANSPARENT);
    }
  }
}
