/*
 * Forwards process lifecycle events to AppOpenManager and calls its onStart only for ON_START. It
 * ignores the catch-all ON_ANY pass. When a MethodCallsLogger is supplied, the call runs only if
 * the logger approves it, which lets the logger refuse a repeated onStart call for the same event.
 */
package solvanix;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Lifecycle adapter that forwards ON_START events to {@link AppOpenManager#onStart()}.
 */

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                manager.onStart();
            }
        }
    }
}
