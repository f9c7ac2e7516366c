package garritor.goodbox.status;

public class StatusHolder {

  rx.h.a_2<Boolean> online = rx.h.a_2.d();
  rx.h.a_2<Boolean> connected = rx.h.a_2.d();
  rx.h.a_2<String> message = rx.h.a_2.d();

  public void setOnline(boolean value) {
    online.a_(value);
  }

  public rx.a_2<Boolean> getOnline() {
    return online;
  }

  public void setConnected(boolean value) {
    connected.a_(value);
  }

  public rx.a_2<Boolean> getConnected() {
    return connected;
  }

  public void setMessage(String message) {
    this.message.a_(message);
  }

  public rx.a_2<String> getMessage() {
    return message;
  }
}
