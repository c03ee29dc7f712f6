// Stand-in for IronSource's OfferwallListener: events of the offerwall.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface OfferwallListener {
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFailed(IronSourceError error);

    void onOfferwallClosed();

    void onOfferwallAvailable(boolean available);

    void onOfferwallShowFailed(IronSourceError error);

    void onOfferwallOpened();
}
