/*
 * Binds the three view fields of SeatSelectorActivity. inject finds each required view by id in
 * the source (selector, edittext and btn_next), casts it to SelectorLayout, EditTextLayout or
 * Button, and assigns it to the matching field. reset nulls the same three fields. The ids and
 * field names here must match the activity's @InjectView annotations.
 */
package garritor.goodbox.goodboxMenu.seatSelector;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.edittext.EditTextLayout;
import garritor.goodbox.view.selector.SelectorLayout;

public class SeatSelectorActivity$$ViewInjector<T extends SeatSelectorActivity> implements ButterKnife.Injector<T> {

    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.selectorLayout = (SelectorLayout) finder.castView(
                (View) finder.findRequiredView(source,
                        R.id.selector, "field 'selectorLayout'"),
                R.id.selector,
                "field 'selectorLayout'"
        );
        target.editTextLayout = (EditTextLayout) finder.castView(
                (View) finder.findRequiredView(source,
                        R.id.edittext, "field 'editTextLayout'"),
                R.id.edittext,
                "field 'editTextLayout'"
        );
        target.mNextBtn = (Button) finder.castView(
                (View) finder.findRequiredView(source,
                        R.id.btn_next, "field 'mNextBtn'"),
                R.id.btn_next,
                "field 'mNextBtn'"
        );
    }

    /**
     * After reset, the fields hold no view references, and inject must run again before the
     * activity uses them.
     */
    public void reset(T target) {
        target.selectorLayout = null;
        target.editTextLayout = null;
        target.mNextBtn = null;
    }
}
