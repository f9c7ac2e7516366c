package garritor.goodbox.goodboxMenu.cart.view.nextLayout;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class NextLayout$$ViewInjector<T extends NextLayout> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    target.nextLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.next_layout, "field 'nextLayout'"), R.id.next_layout, "field 'nextLayout'");
    // title is resolved through R.id.title; both lookups fail, naming the field,
    // if a view is absent or of another type.
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.nextLayout = null;
    target.title = null;
  }
}
