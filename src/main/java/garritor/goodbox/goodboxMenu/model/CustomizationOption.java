package garritor.goodbox.goodboxMenu.model;

/**
 * One group of choices in an item's customization. size and single groups take one choice,
 * multiple groups take between min and max choices (either may be null: no bound).
 */
public class CustomizationOption {

    public enum Type {
        size, multiple, single
    }

    String title;
    Type type;
    Option[] options;
    Integer min;
    Integer max;
    String atLeastError;
    String atMostError;

    public CustomizationOption(String title, Type type, Option[] options, Integer min, Integer max) {
        this.title = title;
        this.type = type;
        this.options = options;
        this.min = min;
        this.max = max;
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    public Option[] getOptions() {
        return options;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }

    /**
     * The server's message for fewer choices than min; null when it sent none.
     */
    public String getAtLeastError() {
        return atLeastError;
    }

    /**
     * The server's message for more choices than max; null when it sent none.
     */
    public String getAtMostError() {
        return atMostError;
    }
}
