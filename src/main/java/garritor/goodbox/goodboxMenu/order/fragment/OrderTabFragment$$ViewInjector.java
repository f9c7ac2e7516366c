/*
 * Binds the views of the inflated OrderTabFragment layout to the fragment's fields and later
 * clears them. inject looks up each view by resource id in the source through the ButterKnife
 * finder and casts it to the field's type. reset sets the same ten fields back to null. inject has
 * to run before any of these fields is used, and reset runs once the view is torn down. The
 * fragment reaches both through ButterKnife.inject and ButterKnife.reset.
 */
package garritor.goodbox.goodboxMenu.order.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.goodboxMenu.order.view.orderEmpty.OrderEmptyLayout;
import garritor.goodbox.goodboxMenu.order.view.orderPending.OrderPendingLayout;
import garritor.goodbox.goodboxMenu.order.view.orderPrevious.OrderPreviousLayout;
import garritor.goodbox.goodboxMenu.order.view.orderSelector.OrderSelectorLayout;

public class OrderTabFragment$$ViewInjector<T extends OrderTabFragment> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when the id is missing from the source, and castView fails when the
     * view is not of the field's type. The quoted field name goes into that error. mShadowView is
     * assigned without castView because its field is a plain View.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mOrderEmptyLayout = (OrderEmptyLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_empty_layout, "field 'mOrderEmptyLayout'"), R.id.tab_empty_layout, "field 'mOrderEmptyLayout'");
        target.mOrderScroll = (ScrollView) finder.castView((View) finder.findRequiredView(source, R.id.tab_order_scroll, "field 'mOrderScroll'"), R.id.tab_order_scroll, "field 'mOrderScroll'");
        target.mOrderLL = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_order_history, "field 'mOrderLL'"), R.id.tab_order_history, "field 'mOrderLL'");
        target.mOrderPendingLayout = (OrderPendingLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_pending_order, "field 'mOrderPendingLayout'"), R.id.tab_pending_order, "field 'mOrderPendingLayout'");
        target.mOrderPreviousLayout = (OrderPreviousLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_previous_order, "field 'mOrderPreviousLayout'"), R.id.tab_previous_order, "field 'mOrderPreviousLayout'");
        target.mOrderSelectorLayout = (OrderSelectorLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_order_selector, "field 'mOrderSelectorLayout'"), R.id.tab_order_selector, "field 'mOrderSelectorLayout'");
        target.mShadowView = (View) finder.findRequiredView(source, R.id.cart_bar_shadow, "field 'mShadowView'");
        target.btnCollapsbleMenuCard = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_collapsble_menu, "field 'btnCollapsbleMenuCard'"), R.id.btn_collapsble_menu, "field 'btnCollapsbleMenuCard'");
        target.toolbarTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'"), R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
    }

    /**
     * Clears every field that inject filled, so the target keeps no references to views after its
     * hierarchy is gone.
     */
    @Override public void reset(T target) {
        target.mOrderEmptyLayout = null;
        target.mOrderScroll = null;
        target.mOrderLL = null;
        target.mOrderPendingLayout = null;
        target.mOrderPreviousLayout = null;
        target.mOrderSelectorLayout = null;
        target.mShadowView = null;
        target.btnCollapsbleMenuCard = null;
        target.toolbarTitle = null;
        target.toolbar = null;
    }
}
