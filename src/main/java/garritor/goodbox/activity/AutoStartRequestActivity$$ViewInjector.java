/*
 * Binds AutoStartRequestActivity's annotated fields to views in its layout. inject looks up each
 * view id in the source, casts it to the field's type and assigns it, and wires the cancel view to
 * onCancel. reset nulls the same fields again, so inject must run before the activity touches any
 * of them.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.goodbox.summerkingapp.R;

public class AutoStartRequestActivity$$ViewInjector<T extends AutoStartRequestActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;      
    // findRequiredView throws when the id is absent from the source, and the quoted description
    // names the field in the error, so a layout missing any of these views fails at inject time.
    view = finder.findRequiredView(source, R.id.enable_button, "field 'enableButton'");
    target.enableButton = finder.castView(view, R.id.enable_button, "field 'enableButton'");
    view = finder.findRequiredView(source, R.id.autostart_description_1, "field 'autostartDescription1'");
    target.autostartDescription1 = finder.castView(view, R.id.autostart_description_1, "field 'autostartDescription1'");
    view = finder.findRequiredView(source, R.id.autostart_description_2, "field 'autostartDescription2'");
    target.autostartDescription2 = finder.castView(view, R.id.autostart_description_2, "field 'autostartDescription2'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onCancel'");
    target.cancel = finder.castView(view, R.id.cancel, "field 'cancel'");
    // Clicks on the cancel view go through a debouncing listener, so a rapid double tap calls
    // onCancel once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.autostart_title, "field 'autostartTitle'");
    target.autostartTitle = finder.castView(view, R.id.autostart_title, "field 'autostartTitle'");
    view = finder.findRequiredView(source, R.id.autostart_description, "field 'autostartDescription'");
    target.autostartDescription = finder.castView(view, R.id.autostart_description, "field 'autostartDescription'");
    view = finder.findRequiredView(source, R.id.num_1, "field 'num1'");
    target.num1 = finder.castView(view, R.id.num_1, "field 'num1'");
    view = finder.findRequiredView(source, R.id.num_2, "field 'num2'");
    target.num2 = finder.castView(view, R.id.num_2, "field 'num2'");
    view = finder.findRequiredView(source, R.id.auto_start_request_image, "field 'autoStartRequestImage'");
    target.autoStartRequestImage = finder.castView(view, R.id.auto_start_request_image, "field 'autoStartRequestImage'");
  }

  /**
   * Clears every bound reference, so the activity holds no views after reset and any field read
   * later is null.
   */
  @Override public void reset(T target) {
    target.enableButton = null;
    target.autostartDescription1 = null;
    target.autostartDescription2 = null;
    target.cancel = null;
    target.autostartTitle = null;
    target.autostartDescription = null;
    target.num1 = null;
    target.num2 = null;
    target.autoStartRequestImage = null;
  }
}
