package garritor.goodbox.event;

import android.location.Location;

public class LocationEvent {

  Location location;

  public LocationEvent(Location location) {
    this.location = location;
  }
}
