// Stand-in for the AppBrain ad SDK's ad placements (not rebuilt here).
package com.appbrain;

/**
 * Where an interstitial is asked for: DEFAULT is the default place, EXIT is on leaving the app.
 */
public enum AdId {
    DEFAULT, EXIT
}
