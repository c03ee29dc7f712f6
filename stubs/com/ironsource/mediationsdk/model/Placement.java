// Stand-in for IronSource's Placement: the named placement a rewarded video was shown for.
package com.ironsource.mediationsdk.model;

public class Placement {
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    public String getPlacementName() {
        return placementName;
    }

    @Override
    public String toString() {
        return "Placement(" + placementName + ")";
    }
}
