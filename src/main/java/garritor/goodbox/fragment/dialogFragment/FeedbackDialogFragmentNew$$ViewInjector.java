/*
 * Binds the feedback dialog's views into the fields of FeedbackDialogFragmentNew and clears them
 * again. inject looks up each of the nine views by id in source and casts it to the field's widget
 * type. reset sets the same nine fields back to null, so the fields are usable only between the
 * two calls.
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

public class FeedbackDialogFragmentNew$$ViewInjector<T extends FeedbackDialogFragmentNew> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required. A layout missing one of these ids makes the finder fail with the
   * quoted field description instead of leaving the field null, and a view of the wrong widget
   * type fails the same way in castView.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.feedback_edit_text, "field 'feedbackEditText'");
    target.feedbackEditText = (EditText) finder.castView(view, R.id.feedback_edit_text, "field 'feedbackEditText'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel'");
    target.cancel = (Button) finder.castView(view, R.id.cancel, "field 'cancel'");
    view = finder.findRequiredView(source, R.id.ok_button, "field 'okButton'");
    target.okButton = (Button) finder.castView(view, R.id.ok_button, "field 'okButton'");
    view = finder.findRequiredView(source, R.id.response_rating_bar, "field 'responseRatingBar'");
    target.responseRatingBar = (RatingBar) finder.castView(view, R.id.response_rating_bar, "field 'responseRatingBar'");
    view = finder.findRequiredView(source, R.id.quality_rating_bar, "field 'qualityRatingBar'");
    target.qualityRatingBar = (RatingBar) finder.castView(view, R.id.quality_rating_bar, "field 'qualityRatingBar'");
    view = finder.findRequiredView(source, R.id.response_time_rated, "field 'responseRated'");
    target.responseRated = (ImageView) finder.castView(view, R.id.response_time_rated, "field 'responseRated'");
    view = finder.findRequiredView(source, R.id.product_quality_rated, "field 'qualityRated'");
    target.qualityRated = (ImageView) finder.castView(view, R.id.product_quality_rated, "field 'qualityRated'");
    view = finder.findRequiredView(source, R.id.response_time_text, "field 'responseTimeText'");
    target.responseTimeText = (TextView) finder.castView(view, R.id.response_time_text, "field 'responseTimeText'");
    view = finder.findRequiredView(source, R.id.product_quality_text, "field 'productQualityText'");
    target.productQualityText = (TextView) finder.castView(view, R.id.product_quality_text, "field 'productQualityText'");
  }

  /**
   * Nulls every field that inject set, so the fragment holds no views once its view hierarchy is
   * destroyed.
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
