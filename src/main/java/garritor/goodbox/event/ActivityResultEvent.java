package garritor.goodbox.event;

import android.content.Intent;

public class ActivityResultEvent {
  private int requestCode;
  private int resultCode;
  private Intent data;

  public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
    this.requestCode = requestCode;
    this.resultCode = resultCode;
    this.data = data;
  }
}
