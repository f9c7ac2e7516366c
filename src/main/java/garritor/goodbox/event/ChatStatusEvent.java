package garritor.goodbox.event;

import garritor.goodbox.session.ConnectionState;

public class ChatStatusEvent {
    public ConnectionState connectionState = ConnectionState.notConnected;

    public ChatStatusEvent(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }
}
