package garritor.goodbox.event;

public class TemplateListChangedEvent {
}
