/*
 * Binds the receipt chat row's views onto a ReceiptChatViewHolder and later releases them. inject
 * first lets the parent binder fill the shared chat-row fields. It then looks up each receipt view
 * in source by resource ID and stores it in the matching holder field. reset does the reverse: it
 * calls the parent reset and then nulls every field that inject set. The holder must not touch
 * these fields before inject has run, because until then they are null.
 */
package garritor.goodbox.adapter.viewHolder;

import android.view.View;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

/**
 * The type parameter lets this binder serve ReceiptChatViewHolder or any subclass of it, while
 * still fitting the parent binder's generic signature.
 */
public class ReceiptChatViewHolder$$ViewInjector<T extends ReceiptChatViewHolder> extends BaseChatViewHolder$$ViewInjector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // The shared chat-row views are bound by the parent binder before any receipt view, and
        // both sets are looked up in the same source.
        super.inject(finder, target, source);

        // findRequiredView fails with the quoted field description when source has no view with
        // that ID. castView converts the found view to the field's declared type and names the
        // same field if the types do not match. Every lookup below follows this pattern.
        target.mDownloadLayout = finder.castView((View) finder.findRequiredView(source, R.id.download_layout, "field 'mDownloadLayout'"), R.id.download_layout, "field 'mDownloadLayout'");
        target.mDownloadTV = finder.castView((View) finder.findRequiredView(source, R.id.download_tv, "field 'mDownloadTV'"), R.id.download_tv, "field 'mDownloadTV'");
        target.mDownloadBtn = finder.castView((View) finder.findRequiredView(source, R.id.download_btn, "field 'mDownloadBtn'"), R.id.download_btn, "field 'mDownloadBtn'");
        target.mDownloadedLayout = finder.castView((View) finder.findRequiredView(source, R.id.downloaded_layout, "field 'mDownloadedLayout'"), R.id.downloaded_layout, "field 'mDownloadedLayout'");
        target.mHeader = finder.castView((View) finder.findRequiredView(source, R.id.receipt_header, "field 'mHeader'"), R.id.receipt_header, "field 'mHeader'");
        target.mPaidOn = finder.castView((View) finder.findRequiredView(source, R.id.receipt_paid_time, "field 'mPaidOn'"), R.id.receipt_paid_time, "field 'mPaidOn'");
        target.mCustomLabelLL1 = finder.castView((View) finder.findRequiredView(source, R.id.custom_val_ll_1, "field 'mCustomLabelLL1'"), R.id.custom_val_ll_1, "field 'mCustomLabelLL1'");
        target.mCustomLabel1 = finder.castView((View) finder.findRequiredView(source, R.id.custom_tv1_label, "field 'mCustomLabel1'"), R.id.custom_tv1_label, "field 'mCustomLabel1'");
        target.mCustomIV1 = finder.castView((View) finder.findRequiredView(source, R.id.custom_iv_1, "field 'mCustomIV1'"), R.id.custom_iv_1, "field 'mCustomIV1'");
        target.mCustomVal1 = finder.castView((View) finder.findRequiredView(source, R.id.custom_tv1_val, "field 'mCustomVal1'"), R.id.custom_tv1_val, "field 'mCustomVal1'");
        target.mCustomLabelLL2 = finder.castView((View) finder.findRequiredView(source, R.id.custom_val_ll_2, "field 'mCustomLabelLL2'"), R.id.custom_val_ll_2, "field 'mCustomLabelLL2'");
        target.mCustomIV2 = finder.castView((View) finder.findRequiredView(source, R.id.custom_iv_2, "field 'mCustomIV2'"), R.id.custom_iv_2, "field 'mCustomIV2'");
        target.mCustomLabel2 = finder.castView((View) finder.findRequiredView(source, R.id.custom_tv2_label, "field 'mCustomLabel2'"), R.id.custom_tv2_label, "field 'mCustomLabel2'");
        target.mCustomVal2 = finder.castView((View) finder.findRequiredView(source, R.id.custom_tv2_val, "field 'mCustomVal2'"), R.id.custom_tv2_val, "field 'mCustomVal2'");
        target.mAmount = finder.castView((View) finder.findRequiredView(source, R.id.amount_val, "field 'mAmount'"), R.id.amount_val, "field 'mAmount'");
        target.mComments = finder.castView((View) finder.findRequiredView(source, R.id.comments, "field 'mComments'"), R.id.comments, "field 'mComments'");
        target.mHelpIV = finder.castView((View) finder.findRequiredView(source, R.id.help_image, "field 'mHelpIV'"), R.id.help_image, "field 'mHelpIV'");
        target.mPaidIV = finder.castView((View) finder.findRequiredView(source, R.id.paid_image, "field 'mPaidIV'"), R.id.paid_image, "field 'mPaidIV'");
        // The four dotted dividers are declared as plain View, so no castView step is needed for
        // them.
        target.mDivider1 = (View) finder.findRequiredView(source, R.id.dotted_line_1, "field 'mDivider1'");
        target.mDivider2 = (View) finder.findRequiredView(source, R.id.dotted_line_2, "field 'mDivider2'");
        target.mDivider3 = (View) finder.findRequiredView(source, R.id.dotted_line_3, "field 'mDivider3'");
        target.mDivider4 = (View) finder.findRequiredView(source, R.id.dotted_line_4, "field 'mDivider4'");
        // tokenLL is the container that the holder clears and refills with one inflated row per
        // token.
        target.tokenLL = finder.castView((View) finder.findRequiredView(source, R.id.token_ll, "field 'tokenLL'"), R.id.token_ll, "field 'tokenLL'");
    }

    @Override
    public void reset(T target) {
        // After the parent reset, every receipt field is set to null, so the holder drops its
        // references to this row's views.
        super.reset(target);

        target.mDownloadLayout = null;
        target.mDownloadTV = null;
        target.mDownloadBtn = null;
        target.mDownloadedLayout = null;
        target.mHeader = null;
        target.mPaidOn = null;
        target.mCustomLabelLL1 = null;
        target.mCustomLabel1 = null;
        target.mCustomIV1 = null;
        target.mCustomVal1 = null;
        target.mCustomLabelLL2 = null;
        target.mCustomIV2 = null;
        target.mCustomLabel2 = null;
        target.mCustomVal2 = null;
        target.mAmount = null;
        target.mComments = null;
        target.mHelpIV = null;
        target.mPaidIV = null;
        target.mDivider1 = null;
        target.mDivider2 = null;
        target.mDivider3 = null;
        target.mDivider4 = null;
        target.tokenLL = null;
    }
}
