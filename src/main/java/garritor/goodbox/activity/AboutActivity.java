/*
 * Shows the About screen: it loads AboutFragment into a frame layout, turns on the up button, and
 * on each resume posts an ActionBarTextChangeEvent titled "About" to the event bus, which its own
 * subscriber applies to the action bar.
 */
package garritor.goodbox.activity;

import android.os.Bundle;
import android.view.Menu;

import com.squareup.otto.Subscribe;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.event.ActionBarTextChangeEvent;
import garritor.goodbox.fragment.AboutFragment;

public class AboutActivity extends BaseActivity {

     @Override
     protected void onCreate(Bundle savedInstanceState) {

          super.onCreate(savedInstanceState);

          setContentView(R.layout.activity_frame);

          // Uses replace rather than add, so running onCreate again swaps the frame's fragment
          // instead of stacking a second one.
          getSupportFragmentManager().beginTransaction()
                  .replace(R.id.frame_layout, new AboutFragment())
                  .commit();
     }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {

          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

          return super.onCreateOptionsMenu(menu);
     }

     /*
     Subscription handler for action bar text change requests
      */
     @Subscribe
     public void onRequestActionBarTextChangeEvent(ActionBarTextChangeEvent event) {

          applyActionBarConfig(event);
     }

     @Override
     public void onResume() {
          super.onResume();
          eventBus.post(new ActionBarTextChangeEvent(
"About", null, true, false, true));
     }
}
