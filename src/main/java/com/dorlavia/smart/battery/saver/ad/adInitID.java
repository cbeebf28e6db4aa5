/*
 * Holds the banner and interstitial ad unit ID strings as shared constants.
 */
package com.dorlavia.smart.battery.saver.ad;

public class adInitID {

    public static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    public static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

}
