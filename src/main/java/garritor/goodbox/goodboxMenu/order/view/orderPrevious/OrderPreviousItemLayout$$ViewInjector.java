/*
 * Binds seven views of a previous-order item to fields of an OrderPreviousItemLayout: the card,
 * the order id, the date and time, the free text, the amount, and the reorder container and its
 * label. Every lookup is required, so the item layout must contain each of these ids. castView
 * converts each found View to the type the field declares, and reset nulls exactly the fields that
 * inject sets.
 */
package garritor.goodbox.goodboxMenu.order.view.orderPrevious;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderPreviousItemLayout$$ViewInjector<T extends OrderPreviousItemLayout> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.card_view, "field 'mBaseCV'");
        target.mBaseCV = finder.castView(view, R.id.card_view, "field 'mBaseCV'");
        view = finder.findRequiredView(source, R.id.tv_order_id, "field 'mOrderIdTV'");
        target.mOrderIdTV = finder.castView(view, R.id.tv_order_id, "field 'mOrderIdTV'");
        view = finder.findRequiredView(source, R.id.tv_order_date_and_time, "field 'mDateTimeTV'");
        target.mDateTimeTV = finder.castView(view, R.id.tv_order_date_and_time, "field 'mDateTimeTV'");
        view = finder.findRequiredView(source, R.id.tv_order_free_text, "field 'mOrderTextTV'");
        target.mOrderTextTV = finder.castView(view, R.id.tv_order_free_text, "field 'mOrderTextTV'");
        view = finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountTV'");
        target.mAmountTV = finder.castView(view, R.id.tv_amount, "field 'mAmountTV'");
        // The reorder container is bound as a LinearLayout, and its label is bound separately
        // below as a TextView.
        view = finder.findRequiredView(source, R.id.ll_reorder, "field 'mReorderLL'");
        target.mReorderLL = finder.castView(view, R.id.ll_reorder, "field 'mReorderLL'");
        view = finder.findRequiredView(source, R.id.tv_reorder, "field 'mReorderTV'");
        target.mReorderTV = finder.castView(view, R.id.tv_reorder, "field 'mReorderTV'");
    }

    @Override
    public void reset(T target) {
        // Clearing every reference lets the item's views be released once the target is unbound.
        target.mBaseCV = null;
        target.mOrderIdTV = null;
        target.mDateTimeTV = null;
        target.mOrderTextTV = null;
        target.mAmountTV = null;
        target.mReorderLL = null;
        target.mReorderTV = null;
    }
}
