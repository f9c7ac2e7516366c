package garritor.goodbox.event;

public class ResumeOperationsEvent {
  public ResumeOperationsEvent() {

  }

}
