/*
 * Binds nine views of the feedback layout to FeedbackDialogFragment fields and clears them again:
 * the comment box, the cancel and OK buttons, the response and quality rating bars, an image
 * beside each bar and a label for each. inject runs for each created view and reset when it is
 * destroyed, so the two must list the same fields.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class FeedbackDialogFragment$$ViewInjector<T extends FeedbackDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup uses findRequiredView, which throws if the id is missing from the layout. castView
   * then converts the view to the field's declared type and fails if the layout uses another
   * widget class.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_edit_text, "field 'feedbackEditText'");
    target.feedbackEditText = finder.castView(view, R.id.feedback_edit_text, "field 'feedbackEditText'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = finder.castView(view, R.id.ok_button, "field 'okButton'");
    view = finder.findRequiredView(source, R.id.response_rating_bar, "field 'responseRatingBar'");
    target.responseRatingBar = finder.castView(view, R.id.response_rating_bar, "field 'responseRatingBar'");
    view = finder.findRequiredView(source, R.id.quality_rating_bar, "field 'qualityRatingBar'");
    target.qualityRatingBar = finder.castView(view, R.id.quality_rating_bar, "field 'qualityRatingBar'");
    view = finder.findRequiredView(source, R.id.response_time_rated, "field 'responseRated'");
    target.responseRated = finder.castView(view, R.id.response_time_rated, "field 'responseRated'");
    view = finder.findRequiredView(source, R.id.product_quality_rated, "field 'qualityRated'");
    target.qualityRated = finder.castView(view, R.id.product_quality_rated, "field 'qualityRated'");
    view = finder.findRequiredView(source, R.id.response_time_text, "field 'responseTimeText'");
    target.responseTimeText = finder.castView(view, R.id.response_time_text, "field 'responseTimeText'");
    view = finder.findRequiredView(source, R.id.product_quality_text, "field 'productQualityText'");
    target.productQualityText = finder.castView(view, R.id.product_quality_text, "field 'productQualityText'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references; a field added to inject
   * needs a matching line here.
   */
  @Override public void reset(T target) {
    target.feedbackEditText = null;
    target.cancel = null;
    target.okButton = null;
    target.responseRatingBar = null;
    target.qualityRatingBar = null;
    target.responseRated = null;
    target.qualityRated = null;
    target.responseTimeText = null;
    target.productQualityText = null;
  }
}
