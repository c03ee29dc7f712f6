/*
 * Defines a one-method callback, execute, that takes no arguments and returns nothing.
 */
package app.chat.kind;

public interface ActionCallback {
    void execute();
}
