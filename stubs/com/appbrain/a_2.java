// Stand-in for the AppBrain ad SDK's ad placements (not rebuilt here).
package com.appbrain;

/**
 * Where an interstitial is asked for: a is the default place, e is on leaving the app.
 */
public enum a_2 {
    a, e
}
