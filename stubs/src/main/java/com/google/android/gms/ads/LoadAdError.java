/*
 * Stand-in for Google AdMob (com.google.android.gms.ads), which no registry here serves. Plain
 * stand-in with no UI: a load succeeds when the ad unit id is not empty and fails with a
 * LoadAdError when it is; a shown ad reports shown, then (rewarded) the reward, then dismissed.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
