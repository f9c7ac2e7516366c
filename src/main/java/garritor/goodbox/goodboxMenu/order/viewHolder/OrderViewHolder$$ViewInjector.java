/*
 * Binds OrderViewHolder's card, its four order text views and the reorder container and label by
 * resource id when inject is called, and sets all seven fields to null in reset. Each lookup goes
 * through findRequiredView, which fails with the quoted field name if the id is missing, and then
 * through castView, which checks the view's type.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class OrderViewHolder$$ViewInjector<T extends OrderViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.mBaseCV = (CardView)finder.castView((View) finder.findRequiredView(source, R.id.card_view, "field 'mBaseCV'"), R.id.card_view, "field 'mBaseCV'");
        target.mOrderIdTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_order_id, "field 'mOrderIdTV'"), R.id.tv_order_id, "field 'mOrderIdTV'");
        target.mDateTimeTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_order_date_and_time, "field 'mDateTimeTV'"), R.id.tv_order_date_and_time, "field 'mDateTimeTV'");
        target.mOrderTextTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_order_free_text, "field 'mOrderTextTV'"), R.id.tv_order_free_text, "field 'mOrderTextTV'");
        target.mAmountTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountTV'"), R.id.tv_amount, "field 'mAmountTV'");
        // Assigning mReorderTV works even though that field is not public, because this injector
        // is in the same package as OrderViewHolder.
        target.mReorderLL = (LinearLayout)finder.castView((View)finder.findRequiredView(source, R.id.ll_reorder, "field 'mReorderLL'"), R.id.ll_reorder, "field 'mReorderLL'");
        target.mReorderTV = (TextView)finder.castView((View)finder.findRequiredView(source, R.id.tv_reorder, "field 'mReorderTV'"), R.id.tv_reorder, "field 'mReorderTV'");
    }

    /**
     * Every field that inject assigns is set back to null here, so after reset the holder keeps no
     * reference to the views.
     */
    @Override
    public void reset(T target) {
        target.mBaseCV = null;
        target.mOrderIdTV = null;
        target.mDateTimeTV = null;
        target.mOrderTextTV = null;
        target.mAmountTV = null;
        target.mReorderLL = null;
        target.mReorderTV = null;
    }
}
