package garritor.goodbox.event;

import android.view.MenuItem;

public class OnOptionsSelectedEvent {
  MenuItem menuItem;

  public OnOptionsSelectedEvent(MenuItem menuItem) {
    this.menuItem = menuItem;
  }

  public MenuItem getMenuItem() {
    return menuItem;
  }
}
