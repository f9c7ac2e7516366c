package garritor.goodbox.event;

public class LaunchMenuEvent {
  public enum TabType {
    payment,
    shareProfile,
    addToHome,
    blockBusiness,
    feedback,
    history
  }

  public int position;

  public LaunchMenuEvent(int titleId) {
    this.position = titleId;
  }
}
