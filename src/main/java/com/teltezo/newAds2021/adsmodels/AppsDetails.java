/*
 * Holds one more-apps entry in eight public fields, which the constructor fills in argument order.
 * AdsPreference.setMoreAppsDetails turns a list of these into Gson JSON, so the field names become
 * the stored keys and renaming a field changes the stored format.
 */
package com.teltezo.newAds2021.adsmodels;

/**
 * One entry of the more-apps list built from the in-house ads.
 */
public class AppsDetails {
    public String ihads_id;
    public String icon;
    public String title;
    public String applink;
    public boolean showad;
    public String desc;
    public String openin;
    public String buttontext;

    public AppsDetails(String ihads_id, String icon, String title, String applink, boolean showad, String desc, String openin, String buttontext) {
        this.ihads_id = ihads_id;
        this.icon = icon;
        this.title = title;
        this.applink = applink;
        this.showad = showad;
        this.desc = desc;
        this.openin = openin;
        this.buttontext = buttontext;
    }
}
