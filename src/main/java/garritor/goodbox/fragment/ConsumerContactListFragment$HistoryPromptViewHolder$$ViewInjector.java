/*
 * Binds the three views of the history prompt to a HistoryPromptViewHolder and nulls them on
 * reset, under the same ButterKnife Injector contract. The holder's constructor reaches inject
 * through ButterKnife.inject, and only then sets fonts on all three fields.
 */
package garritor.goodbox.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ConsumerContactListFragment$HistoryPromptViewHolder$$ViewInjector<T extends ConsumerContactListFragment.HistoryPromptViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.textView = finder.castView((View) finder.findRequiredView(source, R.id.text_tv, "field 'textView'"), R.id.text_tv, "field 'textView'");
        target.cancel = finder.castView((View) finder.findRequiredView(source, R.id.cancel, "field 'cancel'"), R.id.cancel, "field 'cancel'");
        target.okButton = finder.castView((View) finder.findRequiredView(source, R.id.ok_button, "field 'okButton'"), R.id.ok_button, "field 'okButton'");
    }

    @Override
    public void reset(T target) {
        target.textView = null;
        target.cancel = null;
        target.okButton = null;
    }
}
