/*
 * Binds views from the activity's layout into LocationActivity's fields and connects the share
 * button to its click handler; reset undoes the field bindings. inject looks up each id and casts
 * the view to the field's type, and each description string names the field or method that needed
 * that view.
 */
package garritor.goodbox.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import in.goodbox.summerkingapp.R;

// Generated code from Butter Knife. Do not modify!
public class LocationActivity$$ViewInjector<T extends garritor.goodbox.activity.LocationActivity> implements ButterKnife.Injector<T> {
  /**
   * Views are looked up in source; findRequiredView fails with the given description when an id
   * has no view.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gtime, "field 'timeUpdate'");
    target.timeUpdate = (TextView) finder.castView(view, R.id.gtime, "field 'timeUpdate'");
    view = finder.findRequiredView(source, R.id.distace, "field 'dist'");
    target.dist = (TextView) finder.castView(view, R.id.distace, "field 'dist'");
    view = finder.findRequiredView(source, R.id.location_hawkeye, "field 'followMarker'");
    target.followMarker = (CheckBox) finder.castView(view, R.id.location_hawkeye, "field 'followMarker'");
    view = finder.findRequiredView(source, R.id.location_share_button, "method 'onLocationShareClicked'");
    // Clicks go through DebouncingOnClickListener's doClick, which passes the clicked view on to
    // onLocationShareClicked.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onLocationShareClicked(v
          );
        }
      });
  }

  /**
   * Only the three fields are set back to null; the click listener stays on the share button.
   */
  @Override public void reset(T target) {
    target.timeUpdate = null;
    target.dist = null;
    target.followMarker = null;
  }
}
