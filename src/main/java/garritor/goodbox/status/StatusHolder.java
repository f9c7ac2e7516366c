/*
 * Holds the online, connected and message status as BehaviorSubjects. Each setter pushes a value,
 * and each getter returns the subject itself as an Observable. A new subscriber first gets the
 * latest value and then every later one; before the first set, it gets nothing.
 */
package garritor.goodbox.status;

public class StatusHolder {

  rx.subjects.BehaviorSubject<Boolean> online = rx.subjects.BehaviorSubject.create();
  rx.subjects.BehaviorSubject<Boolean> connected = rx.subjects.BehaviorSubject.create();
  rx.subjects.BehaviorSubject<String> message = rx.subjects.BehaviorSubject.create();

  public void setOnline(boolean value) {
    online.onNext(value);
  }

  public rx.Observable<Boolean> getOnline() {
    return online;
  }

  public void setConnected(boolean value) {
    connected.onNext(value);
  }

  public rx.Observable<Boolean> getConnected() {
    return connected;
  }

  public void setMessage(String message) {
    this.message.onNext(message);
  }

  public rx.Observable<String> getMessage() {
    return message;
  }
}
