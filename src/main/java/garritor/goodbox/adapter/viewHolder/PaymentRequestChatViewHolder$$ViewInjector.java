/*
 * Binds each view of the payment-request chat item into the holder's fields, after the base
 * holder's own views, and clears them again on reset. inject looks up every id as a required view,
 * so a layout missing any of them fails right there with the field name in the message. A view
 * that already has the declared type is cast directly; any other goes through the finder's
 * castView. reset calls the parent first and then nulls each field that inject set, so the two
 * methods must list the same fields.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class PaymentRequestChatViewHolder$$ViewInjector<T extends garritor.goodbox.adapter.viewHolder.PaymentRequestChatViewHolder>
    extends garritor.goodbox.adapter.viewHolder.BaseChatViewHolder$$ViewInjector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds the shared chat views first, so base fields are set before this holder's
    // own fields are looked up.
    super.inject(finder, target, source);

    // One local variable is reused for every lookup; each result is stored in its field before the
    // next lookup replaces it.
    View view;
    view = finder.findRequiredView(source, R.id.bill_outer_rl, "field 'mBillOuterRL'");
    target.mBillOuterRL = view instanceof RelativeLayout ? (RelativeLayout) view : finder.castView(view, R.id.bill_outer_rl, "field 'mBillOuterRL'");

    view = finder.findRequiredView(source, R.id.download_layout, "field 'mDownloadLayout'");
    target.mDownloadLayout = view instanceof RelativeLayout ? (RelativeLayout) view : finder.castView(view, R.id.download_layout, "field 'mDownloadLayout'");

    view = finder.findRequiredView(source, R.id.download_tv, "field 'mDownloadTV'");
    target.mDownloadTV = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.download_tv, "field 'mDownloadTV'");

    view = finder.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn'");
    target.mDownloadBtn = view instanceof Button ? (Button) view : finder.castView(view, R.id.download_btn, "field 'mDownloadBtn'");

    view = finder.findRequiredView(source, R.id.downloaded_layout, "field 'mDownloadedLayout'");
    target.mDownloadedLayout = view instanceof RelativeLayout ? (RelativeLayout) view : finder.castView(view, R.id.downloaded_layout, "field 'mDownloadedLayout'");

    view = finder.findRequiredView(source, R.id.amount_val, "field 'mAmount'");
    target.mAmount = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.amount_val, "field 'mAmount'");

    view = finder.findRequiredView(source, R.id.help_image, "field 'mHelpIV'");
    target.mHelpIV = view instanceof ImageView ? (ImageView) view : finder.castView(view, R.id.help_image, "field 'mHelpIV'");

    view = finder.findRequiredView(source, R.id.expiry_time, "field 'mExpiryTime'");
    target.mExpiryTime = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.expiry_time, "field 'mExpiryTime'");

    view = finder.findRequiredView(source, R.id.dash_1, "field 'mDash1'");
    // The field is declared as a plain View, so any view found under this id fits and no type
    // check is needed.
    target.mDash1 = view;

    view = finder.findRequiredView(source, R.id.comments, "field 'mComments'");
    target.mComments = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.comments, "field 'mComments'");

    view = finder.findRequiredView(source, R.id.pr_last_try, "field 'mLastTry'");
    target.mLastTry = view instanceof TextView ? (TextView) view : finder.castView(view, R.id.pr_last_try, "field 'mLastTry'");

    view = finder.findRequiredView(source, R.id.pr_button, "field 'mButton'");
    target.mButton = view instanceof Button ? (Button) view : finder.castView(view, R.id.pr_button, "field 'mButton'");
  }

  @Override
  public void reset(T target) {
    // The parent clears its fields first, then this holder nulls the twelve views it bound, which
    // drops the references to the item layout.
    super.reset(target);

    target.mBillOuterRL = null;
    target.mDownloadLayout = null;
    target.mDownloadTV = null;
    target.mDownloadBtn = null;
    target.mDownloadedLayout = null;
    target.mAmount = null;
    target.mHelpIV = null;
    target.mExpiryTime = null;
    target.mDash1 = null;
    target.mComments = null;
    target.mLastTry = null;
    target.mButton = null;
  }
}
