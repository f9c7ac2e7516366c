/*
 * Holds the single callback through which CurrentLocationBar reports a tap on its layout.
 */
package garritor.goodbox.locationchooser.view.currentLocation;

public class CurrentLocationCallbacks
{
  public static abstract interface ActionListener
  {
    public abstract void onLocationBarClicked();
  }
}
