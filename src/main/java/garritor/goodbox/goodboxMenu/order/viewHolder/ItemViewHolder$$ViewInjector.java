/*
 * Binds ItemViewHolder's base RelativeLayout and its item and amount text views by resource id
 * when inject is called, and sets all three fields to null in reset.
 */
package garritor.goodbox.goodboxMenu.order.viewHolder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ItemViewHolder$$ViewInjector<T extends ItemViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup fails with its quoted field name if the id is absent from source, and
        // castView checks the view's type against the field, here RelativeLayout for rl_base.
        target.mBaseRL = (RelativeLayout)finder.castView((View) finder.findRequiredView(source, R.id.rl_base, "field 'mBaseRL'"), R.id.rl_base, "field 'mBaseRL'");
        target.mItemTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_item, "field 'mItemTV'"), R.id.tv_item, "field 'mItemTV'");
        target.mAmountTV = (TextView)finder.castView((View) finder.findRequiredView(source, R.id.tv_amount, "field 'mAmountTV'"), R.id.tv_amount, "field 'mAmountTV'");
    }

    @Override
    public void reset(T target) {
        target.mBaseRL = null;
        target.mItemTV = null;
        target.mAmountTV = null;
    }
}
