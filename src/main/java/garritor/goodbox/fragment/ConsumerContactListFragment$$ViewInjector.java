/*
 * Binds the views of the contact-list fragment's layout to its fields, and clears them again,
 * through ButterKnife's Injector contract. inject looks up each view id in source through the
 * Finder, casts the view to the field's declared type and assigns it. reset sets the same ten
 * fields back to null, so the fragment holds no views after teardown.
 */
package garritor.goodbox.fragment;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ConsumerContactListFragment$$ViewInjector<T extends ConsumerContactListFragment> implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required, so the layout searched through source must contain all ten ids. If
     * one is missing, injection stops there, and the quoted field description appears in the
     * failure message.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.contactListView = finder.castView((View) finder.findRequiredView(source, R.id.contact_list_view, "field 'contactListView'"), R.id.contact_list_view, "field 'contactListView'");
        target.progressBar = finder.castView((View) finder.findRequiredView(source, R.id.loading_suppliers_progressbar, "field 'progressBar'"), R.id.loading_suppliers_progressbar, "field 'progressBar'");
        target.infoDisplayLayout = finder.castView((View) finder.findRequiredView(source, R.id.info_display_layout, "field 'infoDisplayLayout'"), R.id.info_display_layout, "field 'infoDisplayLayout'");
        target.mEmptyListLL = finder.castView((View) finder.findRequiredView(source, R.id.ll_empty_list, "field 'mEmptyListLL'"), R.id.ll_empty_list, "field 'mEmptyListLL'");
        target.groupHeaderLayout = finder.castView((View) finder.findRequiredView(source, R.id.group_header_layout, "field 'groupHeaderLayout'"), R.id.group_header_layout, "field 'groupHeaderLayout'");
        target.businessHeader = finder.castView((View) finder.findRequiredView(source, R.id.business_header, "field 'businessHeader'"), R.id.business_header, "field 'businessHeader'");
        target.emptyViewHeader = finder.castView((View) finder.findRequiredView(source, R.id.empty_view_header, "field 'emptyViewHeader'"), R.id.empty_view_header, "field 'emptyViewHeader'");
        target.sellAllShopsBtn = finder.castView((View) finder.findRequiredView(source, R.id.see_all_shop_button, "field 'sellAllShopsBtn'"), R.id.see_all_shop_button, "field 'sellAllShopsBtn'");
        target.errorMsg = finder.castView((View) finder.findRequiredView(source, R.id.error_message, "field 'errorMsg'"), R.id.error_message, "field 'errorMsg'");
        // The text_header id fills groupBusiness, so here the field name does not follow the id.
        target.groupBusiness = finder.castView((View) finder.findRequiredView(source, R.id.text_header, "field 'groupBusiness'"), R.id.text_header, "field 'groupBusiness'");
    }

    /**
     * Must mirror inject field for field; a field bound above but left out here would keep
     * pointing at the old view after reset.
     */
    @Override
    public void reset(T target) {
        target.contactListView = null;
        target.progressBar = null;
        target.infoDisplayLayout = null;
        target.mEmptyListLL = null;
        target.groupHeaderLayout = null;
        target.businessHeader = null;
        target.emptyViewHeader = null;
        target.sellAllShopsBtn = null;
        target.errorMsg = null;
        target.groupBusiness = null;
    }
}
