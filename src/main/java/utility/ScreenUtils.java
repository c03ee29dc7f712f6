/*
 * Holds the 640 x 360 design size and turns design units into pixels by ScreenSize's current
 * screen size: scale and scaledHeight go by screen height over 360, and scaledWidth by screen
 * width over 640. The remaining getters only return one of the two constants.
 */
package utility;

/**
 * Reference sizes of the 640 x 360 design, and scaling of design units to screen pixels.
 */
public class ScreenUtils {
    public static final int DESIGN_WIDTH = 640;
    public static final int DESIGN_HEIGHT = 360;

    public static int getScreenWidth() {
        return DESIGN_WIDTH;
    }

    public static int getScale() {
        return DESIGN_WIDTH;
    }

    public static int getScaleFactor() {
        return DESIGN_WIDTH;
    }

    public static int getDensity() {
        return DESIGN_WIDTH;
    }

    public static int getDensityScale() {
        return DESIGN_WIDTH;
    }

    public static int getBaseHeight() {
        return DESIGN_HEIGHT;
    }

    public static int getDesignHeight() {
        return DESIGN_HEIGHT;
    }

    public static int getReferenceHeight() {
        return DESIGN_HEIGHT;
    }

    public static int getReferenceSize() {
        return DESIGN_HEIGHT;
    }

    public static int getScaleBase() {
        return DESIGN_HEIGHT;
    }

    // Design units to pixels by screen height.
    public static int scale(int value) {
        // Multiplying before dividing keeps the fraction: screenHeight 720 and value 5 give 3600 /
        // 360 = 10. Integer division truncates, so screenHeight 500 and value 1 give 1, not 1.39.
        return ScreenSize.screenHeight * value / DESIGN_HEIGHT;
    }

    public static int scaledHeight(int value) {
        return scale(value);
    }

    public static int scaledWidth(int value) {
        // Same rule on width: screenWidth 1280 and value 32 give 40960 / 640 = 64.
        return ScreenSize.screenWidth * value / DESIGN_WIDTH;
    }
}
