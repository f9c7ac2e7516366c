/*
 * Connects each view field of a TokenActivity to the view with the matching layout id, and later
 * drops those references. inject looks up every id in the source through the ButterKnife Finder,
 * casts the view to the field's declared type and stores it on the target. reset sets the same
 * nineteen fields back to null. The quoted field name passed with each call is only used to
 * describe the field when a lookup or cast fails, so it has to follow any rename of the field.
 */
package garritor.goodbox.activity;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class TokenActivity$$ViewInjector<T extends garritor.goodbox.activity.TokenActivity> implements ButterKnife.Injector<T> {

  @Override 
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each looked-up view just long enough to be cast and assigned.
    // findRequiredView fails instead of returning null when the id is absent, so every field set
    // here is non-null once inject returns.
    View view;
    view = finder.findRequiredView(source, R.id.businessNameTextView, "field 'businessNameTextView'");
    target.businessNameTextView = finder.castView(view, R.id.businessNameTextView, "field 'businessNameTextView'");
    view = finder.findRequiredView(source, R.id.orderNumberTextView, "field 'orderNumberTextView'");
    target.orderNumberTextView = finder.castView(view, R.id.orderNumberTextView, "field 'orderNumberTextView'");
    view = finder.findRequiredView(source, R.id.generatedAtTime, "field 'generatedAtTime'");
    target.generatedAtTime = finder.castView(view, R.id.generatedAtTime, "field 'generatedAtTime'");
    view = finder.findRequiredView(source, R.id.generatedAtDate, "field 'generatedAtDate'");
    target.generatedAtDate = finder.castView(view, R.id.generatedAtDate, "field 'generatedAtDate'");
    view = finder.findRequiredView(source, R.id.counterNumberTextView, "field 'counterNumberTextView'");
    target.counterNumberTextView = finder.castView(view, R.id.counterNumberTextView, "field 'counterNumberTextView'");
    view = finder.findRequiredView(source, R.id.totalPriceTextView, "field 'totalPriceTextView'");
    target.totalPriceTextView = finder.castView(view, R.id.totalPriceTextView, "field 'totalPriceTextView'");
    view = finder.findRequiredView(source, R.id.timerRight, "field 'timerRight'");
    target.timerRight = finder.castView(view, R.id.timerRight, "field 'timerRight'");
    view = finder.findRequiredView(source, R.id.timerLeft, "field 'timerLeft'");
    target.timerLeft = finder.castView(view, R.id.timerLeft, "field 'timerLeft'");
    view = finder.findRequiredView(source, R.id.expiryInfoTextView, "field 'expiryInfoTextView'");
    target.expiryInfoTextView = finder.castView(view, R.id.expiryInfoTextView, "field 'expiryInfoTextView'");
    view = finder.findRequiredView(source, R.id.expiredTimeTextView, "field 'expiredTimeTextView'");
    target.expiredTimeTextView = finder.castView(view, R.id.expiredTimeTextView, "field 'expiredTimeTextView'");
    // The layout id itemListLayout and the field mRecyclerView have different names: the id has to
    // match the layout and the field name has to match TokenActivity, so each side is renamed
    // separately.
    view = finder.findRequiredView(source, R.id.itemListLayout, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.itemListLayout, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.receiptLayout, "field 'receiptLayout'");
    target.receiptLayout = finder.castView(view, R.id.receiptLayout, "field 'receiptLayout'");
    // The id is spelled exipryTimerLayout as declared in R.id, while the field is
    // expiryTimerLayout; renaming either one alone breaks the lookup or the assignment.
    view = finder.findRequiredView(source, R.id.exipryTimerLayout, "field 'expiryTimerLayout'");
    target.expiryTimerLayout = finder.castView(view, R.id.exipryTimerLayout, "field 'expiryTimerLayout'");
    view = finder.findRequiredView(source, R.id.tokenPriceLayout, "field 'tokenPriceLayout'");
    target.tokenPriceLayout = finder.castView(view, R.id.tokenPriceLayout, "field 'tokenPriceLayout'");
    view = finder.findRequiredView(source, R.id.expiredRedLine, "field 'expiredRedLineImageView'");
    target.expiredRedLineImageView = finder.castView(view, R.id.expiredRedLine, "field 'expiredRedLineImageView'");
    view = finder.findRequiredView(source, R.id.businessIconImageView, "field 'businessIconImageView'");
    target.businessIconImageView = finder.castView(view, R.id.businessIconImageView, "field 'businessIconImageView'");
    view = finder.findRequiredView(source, R.id.goodboxIconImageView, "field 'goodboxIconImageView'");
    target.goodboxIconImageView = finder.castView(view, R.id.goodboxIconImageView, "field 'goodboxIconImageView'");
    view = finder.findRequiredView(source, R.id.backButtonImageView, "field 'backButtonImageView'");
    target.backButtonImageView = finder.castView(view, R.id.backButtonImageView, "field 'backButtonImageView'");
    view = finder.findRequiredView(source, R.id.token_audit_iv, "field 'tokenAuditIV'");
    target.tokenAuditIV = finder.castView(view, R.id.token_audit_iv, "field 'tokenAuditIV'");
  }

  /**
   * Clears exactly the fields inject set, so the target holds no views after ButterKnife.reset
   * runs in TokenActivity.onDestroy. Listeners already attached to those views are left untouched.
   */
  @Override 
  public void reset(T target) {
    target.businessNameTextView = null;
    target.orderNumberTextView = null;
    target.generatedAtTime = null;
    target.generatedAtDate = null;
    target.counterNumberTextView = null;
    target.totalPriceTextView = null;
    target.timerRight = null;
    target.timerLeft = null;
    target.expiryInfoTextView = null;
    target.expiredTimeTextView = null;
    target.mRecyclerView = null;
    target.receiptLayout = null;
    target.expiryTimerLayout = null;
    target.tokenPriceLayout = null;
    target.expiredRedLineImageView = null;
    target.businessIconImageView = null;
    target.goodboxIconImageView = null;
    target.backButtonImageView = null;
    target.tokenAuditIV = null;
  }
}
