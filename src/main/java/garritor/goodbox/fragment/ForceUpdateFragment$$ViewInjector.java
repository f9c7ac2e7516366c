/*
 * Binds the three ForceUpdateFragment view fields from a layout and clears them on reset. Each id
 * must exist in source and match its field's type, or the finder fails; updateButton must be an
 * FButton.
 */
package garritor.goodbox.fragment;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class ForceUpdateFragment$$ViewInjector<T extends ForceUpdateFragment>
        implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.defaultText = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.default_text, "field 'defaultText'"), R.id.default_text, "field 'defaultText'");
        target.helpText = (android.widget.TextView) finder.castView(finder.findRequiredView(source, R.id.helpText, "field 'helpText'"), R.id.helpText, "field 'helpText'");
        target.updateButton = (info.hoang8f.widget.FButton) finder.castView(finder.findRequiredView(source, R.id.update_button, "field 'updateButton'"), R.id.update_button, "field 'updateButton'");
    }

    @Override public void reset(T target) {
        target.defaultText = null;
        target.helpText = null;
        target.updateButton = null;
    }
}
