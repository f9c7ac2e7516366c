package garritor.goodbox.event;

import garritor.goodbox.session.LoginState;

public class ChatAuthStatusEvent {
    public LoginState state;

    public ChatAuthStatusEvent(LoginState state) {
        this.state = state;
    }
}
