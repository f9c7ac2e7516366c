/*
 * Binds the pending-order card's views to an OrderPendingLayout: the card itself, its header,
 * free-text and amount text views, the completion row and its label. inject finds each required
 * view by id through ButterKnife's Finder and casts it; reset returns all six fields to null.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPending;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderPendingLayout$$ViewInjector<T extends OrderPendingLayout> implements ButterKnife.Injector<T> {

  @Override
  public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // mBaseCV must be bound before onAfterInflate runs, because the layout's click handler is
    // attached to this card.
    target.mBaseCV = (CardView) finder.castView((View) finder.findRequiredView(source, R.id.cv_pending_order, "field 'mBaseCV'"), R.id.cv_pending_order, "field 'mBaseCV'");
    target.mHeaderTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_header, "field 'mHeaderTV'"), R.id.tv_header, "field 'mHeaderTV'");
    target.mFreeTextTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_order_free_text, "field 'mFreeTextTV'"), R.id.tv_order_free_text, "field 'mFreeTextTV'");
    target.mCompleteLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_complete_order, "field 'mCompleteLL'"), R.id.rl_complete_order, "field 'mCompleteLL'");
    target.mAmountTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountTV'"), R.id.tv_amount, "field 'mAmountTV'");
    target.mCompleteTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_complete_order, "field 'mCompleteTV'"), R.id.tv_complete_order, "field 'mCompleteTV'");
  }

  @Override
  public void reset(T target) {
    // Clears the same six fields that inject sets.
    target.mBaseCV = null;
    target.mHeaderTV = null;
    target.mFreeTextTV = null;
    target.mCompleteLL = null;
    target.mAmountTV = null;
    target.mCompleteTV = null;
  }
}
