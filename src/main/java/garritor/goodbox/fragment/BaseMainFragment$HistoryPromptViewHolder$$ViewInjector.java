package garritor.goodbox.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class BaseMainFragment$HistoryPromptViewHolder$$ViewInjector<T extends BaseMainFragment.HistoryPromptViewHolder> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.cancel = finder.castView((View) finder.findRequiredView(source, R.id.cancel, "field 'cancel'"), R.id.cancel, "field 'cancel'");
        target.okButton = finder.castView((View) finder.findRequiredView(source, R.id.ok_button, "field 'okButton'"), R.id.ok_button, "field 'okButton'");
    }

    @Override public void reset(T target) {
        target.cancel = null;
        target.okButton = null;
    }

}
