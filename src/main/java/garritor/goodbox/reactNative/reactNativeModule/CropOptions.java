package garritor.goodbox.reactNative.reactNativeModule;

/**
 * The options JS passed to launchImagePicker, kept by the host between the picker, the crop screen
 * and the picked-image event. A value JS left out stays 0 or false.
 */
public class CropOptions {
    private String id;
    private boolean crop;
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean fixedWidth;
    private boolean round;
    private int minWidth;
    private int minHeight;
    private int maxWidth;
    private int maxHeight;
    private int quality;

    public CropOptions(String id, boolean crop, int aspectRatioX, int aspectRatioY, boolean fixedWidth, boolean round,
                       int minWidth, int minHeight, int maxWidth, int maxHeight, int quality) {
        this.id = id;
        this.crop = crop;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        this.fixedWidth = fixedWidth;
        this.round = round;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.quality = quality;
    }

    public String getId() {
        return id;
    }

    public boolean isCrop() {
        return crop;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public boolean isRound() {
        return round;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getQuality() {
        return quality;
    }
}
