/*
 * Connects the chat fragment's layout views to its fields and later releases them. inject looks up
 * each of eleven views by resource id through the Finder and casts it to the field's declared
 * type. reset sets the same eleven fields back to null. The two methods list the same fields, so
 * adding or removing an injected view means changing both of them together.
 */
package garritor.goodbox.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

import in.goodbox.summerkingapp.R;

/**
 * Works for BaseUserChatListFragment or any subclass of it, because only the fields declared on
 * the base class are assigned.
 */
public class BaseUserChatListFragment$$ViewInjector<T extends BaseUserChatListFragment>
        implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails with the quoted field description when an id is missing from the
     * inflated view. Both layouts that onCreateView may inflate therefore need every one of these
     * ids. castView then converts the found view to the type of the field it is stored in, for
     * example the chat_entry_text view into an EmojiconEditText.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.base_chat_layout, "field 'mChatBaseRL'");
        target.mChatBaseRL = finder.castView(view, R.id.base_chat_layout, "field 'mChatBaseRL'");
        view = finder.findRequiredView(source, R.id.input_button, "field 'inputButton'");
        target.inputButton = finder.castView(view, R.id.input_button, "field 'inputButton'");
        view = finder.findRequiredView(source, R.id.chat_entry_text, "field 'chatEditText'");
        target.chatEditText = finder.castView(view, R.id.chat_entry_text, "field 'chatEditText'");
        view = finder.findRequiredView(source, R.id.chat_list_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.chat_list_recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.camera_ll, "field 'cameraLayout'");
        target.cameraLayout = finder.castView(view, R.id.camera_ll, "field 'cameraLayout'");
        view = finder.findRequiredView(source, R.id.camera_iv, "field 'mCameraIconIV'");
        target.mCameraIconIV = finder.castView(view, R.id.camera_iv, "field 'mCameraIconIV'");
        view = finder.findRequiredView(source, R.id.keyboard_switcher_ll, "field 'mKeyboardSwitcherLL'");
        target.mKeyboardSwitcherLL = finder.castView(view, R.id.keyboard_switcher_ll, "field 'mKeyboardSwitcherLL'");
        view = finder.findRequiredView(source, R.id.keyboard_iv, "field 'mKeyboardIV'");
        target.mKeyboardIV = finder.castView(view, R.id.keyboard_iv, "field 'mKeyboardIV'");
        view = finder.findRequiredView(source, R.id.input_button_alt, "field 'inputButtonAlt'");
        target.inputButtonAlt = finder.castView(view, R.id.input_button_alt, "field 'inputButtonAlt'");
        view = finder.findRequiredView(source, R.id.banner_text, "field 'bannerText'");
        target.bannerText = finder.castView(view, R.id.banner_text, "field 'bannerText'");
        view = finder.findRequiredView(source, R.id.banner_layout, "field 'bannerLayout'");
        target.bannerLayout = finder.castView(view, R.id.banner_layout, "field 'bannerLayout'");
    }

    /**
     * Called when the fragment's view is destroyed, so the fragment stops holding views that
     * belong to a destroyed hierarchy. Code that runs later must check these fields for null.
     */
    @Override public void reset(T target) {
        target.mChatBaseRL = null;
        target.inputButton = null;
        target.chatEditText = null;
        target.recyclerView = null;
        target.cameraLayout = null;
        target.mCameraIconIV = null;
        target.mKeyboardSwitcherLL = null;
        target.mKeyboardIV = null;
        target.inputButtonAlt = null;
        target.bannerText = null;
        target.bannerLayout = null;
    }
}
