package garritor.goodbox.event;

import android.content.Intent;

public class HandleQuickOrderEvent {
  private Intent intent;

  public Intent getIntent() {
    return intent;
  }

  public void setIntent(Intent intent) {
    this.intent = intent;
  }
}
