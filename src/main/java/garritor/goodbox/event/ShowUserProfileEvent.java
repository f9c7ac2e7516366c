package garritor.goodbox.event;

import garritor.goodbox.model.User;

public class ShowUserProfileEvent {

  public User user;

  public ShowUserProfileEvent(User user) {
    this.user = user;
  }
}
