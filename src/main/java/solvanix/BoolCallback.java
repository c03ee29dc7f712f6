/*
 * Single-method callback that reports a boolean success result.
 */
package solvanix;

public interface BoolCallback {
    public void onResult(boolean success);
}
