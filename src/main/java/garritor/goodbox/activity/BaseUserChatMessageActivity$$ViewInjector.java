/*
 * Binds the chat screen's frame layout, view pager and tab strip. inject looks up each required
 * view by id in the source, casts it and stores it in the target's field, with the field's name in
 * any failure message.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.ChatSlidingTabLayout;
import garritor.goodbox.view.CustomChatViewPager;

public class BaseUserChatMessageActivity$$ViewInjector<T extends BaseUserChatMessageActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        target.frameLayout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.frame_layout, "field 'frameLayout'"), R.id.frame_layout, "field 'frameLayout'");
        target.mViewPager = (CustomChatViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager23, "field 'mViewPager'"), R.id.view_pager23, "field 'mViewPager'");
        target.tabStrip = (ChatSlidingTabLayout) finder.castView((View) finder.findRequiredView(source, R.id.tab_strip23, "field 'tabStrip'"), R.id.tab_strip23, "field 'tabStrip'");
    }

    /**
     * Clears exactly the three fields that inject set, so the target keeps no view from the layout
     * it was bound to.
     */
    @Override
    public void reset(T target) {
        target.frameLayout = null;
        target.mViewPager = null;
        target.tabStrip = null;
    }
}
