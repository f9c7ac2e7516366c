package garritor.goodbox.event;

import garritor.goodbox.model.LabeledCount;

public class TickerEvent {
    private LabeledCount model;
    private String text;

    public TickerEvent(LabeledCount model, String text) {
        this.model = model;
        this.text = text;
    }

    public LabeledCount getModel() {
        return model;
    }

    public String getText() {
        return text;
    }
}
