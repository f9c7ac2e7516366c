/*
 * Copies the notification dialog's image, title, content and progress views into the target
 * fragment's fields by id, and nulls them in reset. Every lookup is required, and the image must
 * be an AspectRatioImageView in the layout, or the cast fails with an error naming the field.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.view.AspectRatioImageView;

public class NotificationDialogFragment$$ViewInjector<T extends NotificationDialogFragment> implements ButterKnife.Injector<T> {
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.image = (AspectRatioImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    // The fully qualified R here is the same class as the imported R, so all these ids come from
    // one resource set.
    target.content = (TextView) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.content, "field 'content'"), in.goodbox.summerkingapp.R.id.content, "field 'content'");
    target.progressLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, in.goodbox.summerkingapp.R.id.progress_layout, "field 'progressLayout'"), in.goodbox.summerkingapp.R.id.progress_layout, "field 'progressLayout'");
  }

  @Override
  public void reset(T target) {
    target.image = null;
    target.title = null;
    target.content = null;
    target.progressLayout = null;
  }
}
