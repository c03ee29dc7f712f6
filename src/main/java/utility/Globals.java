package utility;

/**
 * ScreenSize's shared settings under a second name; the static fields are ScreenSize's own.
 */
public class Globals extends ScreenSize {
}
