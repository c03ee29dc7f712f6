package app.popup;

/**
 * Called once when a dialog has finished.
 */
public interface DialogCallback {
    void onComplete();
}
