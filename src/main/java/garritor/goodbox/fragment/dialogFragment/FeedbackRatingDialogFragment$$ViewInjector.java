/*
 * Binds the ten views of the rating dialog into the fields of FeedbackRatingDialogFragment and
 * clears them. inject fetches each view from source by id as a required view and casts it to the
 * field's type. reset nulls the same ten fields. The fragment calls inject once its layout is
 * inflated and reset when its view is destroyed, so the fields are usable only between those two
 * points.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class FeedbackRatingDialogFragment$$ViewInjector<T extends FeedbackRatingDialogFragment> implements ButterKnife.Injector<T> {
  /**
   * A missing id, or a view of another widget type, makes the lookup fail with the quoted field
   * name, so the layout must contain all ten ids with matching types.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = (RatingBar) finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.ok_button_1, "field 'okButton1'");
    target.okButton1 = (Button) finder.castView(view, R.id.ok_button_1, "field 'okButton1'");
    // The three section containers are cast to LinearLayout, so the layout must declare them as
    // that type or a subclass of it.
    view = finder.findRequiredView(source, R.id.rate_qn_layout, "field 'rateQnLayout'");
    target.rateQnLayout = (LinearLayout) finder.castView(view, R.id.rate_qn_layout, "field 'rateQnLayout'");
    view = finder.findRequiredView(source, R.id.cancel_play_store_redirect, "field 'cancelPlayStoreRedirect'");
    target.cancelPlayStoreRedirect = (Button) finder.castView(view, R.id.cancel_play_store_redirect, "field 'cancelPlayStoreRedirect'");
    view = finder.findRequiredView(source, R.id.ok_play_store_redirect, "field 'okPlayStoreRedirect'");
    target.okPlayStoreRedirect = (Button) finder.castView(view, R.id.ok_play_store_redirect, "field 'okPlayStoreRedirect'");
    view = finder.findRequiredView(source, R.id.redirect_playstore_layout, "field 'redirectPlaystoreLayout'");
    target.redirectPlaystoreLayout = (LinearLayout) finder.castView(view, R.id.redirect_playstore_layout, "field 'redirectPlaystoreLayout'");
    view = finder.findRequiredView(source, R.id.bad_feedback_edit_text, "field 'badFeedbackEditText'");
    target.badFeedbackEditText = (EditText) finder.castView(view, R.id.bad_feedback_edit_text, "field 'badFeedbackEditText'");
    view = finder.findRequiredView(source, R.id.bad_feedback_submit, "field 'badFeedbackSubmit'");
    target.badFeedbackSubmit = (Button) finder.castView(view, R.id.bad_feedback_submit, "field 'badFeedbackSubmit'");
    view = finder.findRequiredView(source, R.id.bad_feedback_layout, "field 'badFeedbackLayout'");
    target.badFeedbackLayout = (LinearLayout) finder.castView(view, R.id.bad_feedback_layout, "field 'badFeedbackLayout'");
    // The title id comes from the app's R class. It must match the
    // id on the field's annotation, and the layout must use that id.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
  }

  /**
   * Sets all ten fields back to null, one for each field inject assigned, so no destroyed view
   * stays referenced.
   */
  @Override public void reset(T target) {
    target.ratingBar = null;
    target.okButton1 = null;
    target.rateQnLayout = null;
    target.cancelPlayStoreRedirect = null;
    target.okPlayStoreRedirect = null;
    target.redirectPlaystoreLayout = null;
    target.badFeedbackEditText = null;
    target.badFeedbackSubmit = null;
    target.badFeedbackLayout = null;
    target.title = null;
  }
}
