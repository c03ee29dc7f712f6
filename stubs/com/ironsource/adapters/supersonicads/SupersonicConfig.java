// Stand-in for IronSource's SupersonicConfig: holds the client-side callbacks setting.
package com.ironsource.adapters.supersonicads;

public class SupersonicConfig {
    private static final SupersonicConfig config = new SupersonicConfig();
    /**
     * Stored but never read, unlike in IronSource.
     */
    private boolean clientSideCallbacks;

    public static SupersonicConfig getConfigObj() {
        return config;
    }

    public void setClientSideCallbacks(boolean clientSideCallbacks) {
        this.clientSideCallbacks = clientSideCallbacks;
    }
}
