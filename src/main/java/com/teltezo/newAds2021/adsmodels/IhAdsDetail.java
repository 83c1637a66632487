/*
 * Describes one in-house ad: its identity, its link and how it opens, its visibility switches, its
 * review and rating data, and the texts and images to show. AdsPreference keeps a list of these as
 * Gson JSON under inhouse_ads, so each public field name doubles as a stored key. Renaming a field
 * leaves older stored data without a value for it after parsing.
 */
package com.teltezo.newAds2021.adsmodels;

/**
 * One in-house ad, as stored under IHAdsData; property names are the database keys.
 */
public class IhAdsDetail {
    public String ihads_id;
    public boolean showad;
    public String openin;
    public String applink;
    public boolean showreview;
    /**
     * Counts are kept as strings, so they pass through exactly as written, with no numeric
     * parsing.
     */
    public String reviewcount;
    public boolean showrating;
    public boolean showdouble;
    public String ratingcount;
    public String title;
    public String subtitle;
    public String icon;
    public String extratext;
    public String buttontext;
    public String bigimage;
    public String desc_title;
    public String desc_text;

    /**
     * Gson, which AdsPreference uses to parse the stored list, calls this constructor when it
     * exists and then sets each field whose name matches a JSON key; fields with no matching key
     * stay null or false.
     */
    public IhAdsDetail() {
    }

    /**
     * Arguments follow the field order exactly. Many of them are consecutive strings, so two
     * swapped arguments still compile.
     */
    public IhAdsDetail(String ihads_id, boolean showad, String openin, String applink, boolean showreview, String reviewcount, boolean showrating, boolean showdouble, String ratingcount, String title, String subtitle, String icon, String extratext, String buttontext, String bigimage, String desc_title, String desc_text) {
        this.ihads_id = ihads_id;
        this.showad = showad;
        this.openin = openin;
        this.applink = applink;
        this.showreview = showreview;
        this.reviewcount = reviewcount;
        this.showrating = showrating;
        this.showdouble = showdouble;
        this.ratingcount = ratingcount;
        this.title = title;
        this.subtitle = subtitle;
        this.icon = icon;
        this.extratext = extratext;
        this.buttontext = buttontext;
        this.bigimage = bigimage;
        this.desc_title = desc_title;
        this.desc_text = desc_text;
    }

    public String getIhads_id() {
        return ihads_id;
    }

    public boolean getShowad() {
        return showad;
    }

    public String getOpenin() {
        return openin;
    }

    public String getApplink() {
        return applink;
    }

    public boolean getShowreview() {
        return showreview;
    }

    public String getReviewcount() {
        return reviewcount;
    }

    public boolean getShowrating() {
        return showrating;
    }

    public boolean getShowdouble() {
        return showdouble;
    }

    public String getRatingcount() {
        return ratingcount;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getIcon() {
        return icon;
    }

    public String getExtratext() {
        return extratext;
    }

    public String getButtontext() {
        return buttontext;
    }

    public String getBigimage() {
        return bigimage;
    }

    public String getDesc_title() {
        return desc_title;
    }

    public String getDesc_text() {
        return desc_text;
    }
}
