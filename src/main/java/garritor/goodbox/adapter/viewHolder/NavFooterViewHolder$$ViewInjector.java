/*
 * Copies five views from the source into NavFooterViewHolder's fields by resource id, and nulls
 * them again in reset. Every view is required: findRequiredView fails when an id is missing, and
 * castView fails when the view does not match the field's declared type.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NavFooterViewHolder$$ViewInjector<T extends NavFooterViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // The quoted string only names the field in error messages; the id alone finds the view.
    view = finder.findRequiredView(source, R.id.launch_business, "field 'launchBusiness'");
    target.launchBusiness = finder.castView(view, R.id.launch_business, "field 'launchBusiness'");
    view = finder.findRequiredView(source, R.id.ic_facebook, "field 'facebookShare'");
    target.facebookShare = finder.castView(view, R.id.ic_facebook, "field 'facebookShare'");
    view = finder.findRequiredView(source, R.id.ic_whatsapp, "field 'whatsappShare'");
    target.whatsappShare = finder.castView(view, R.id.ic_whatsapp, "field 'whatsappShare'");
    view = finder.findRequiredView(source, R.id.ic_anywhere, "field 'shareAnywhere'");
    target.shareAnywhere = finder.castView(view, R.id.ic_anywhere, "field 'shareAnywhere'");
    view = finder.findRequiredView(source, R.id.footer_text, "field 'footerText'");
    target.footerText = finder.castView(view, R.id.footer_text, "field 'footerText'");
  }

  /**
   * Clears every field that inject set, so the holder stops holding the old views.
   */
  @Override public void reset(T target) {
    target.launchBusiness = null;
    target.facebookShare = null;
    target.whatsappShare = null;
    target.shareAnywhere = null;
    target.footerText = null;
  }
}
