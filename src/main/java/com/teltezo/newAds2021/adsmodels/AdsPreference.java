/*
 * Stores the ad configuration and the app-service settings in one private SharedPreferences file
 * and reads them back one key at a time. The two save methods take every value as a nullable boxed
 * type and write them all through a single editor, so one apply covers the whole batch. The flag
 * setters and the in-house ad list each use a short edit of their own. Getters fall back to false,
 * 0, an empty string or an empty list. The in-house ads are kept as one Gson JSON string and
 * parsed again on each read.
 */
package com.teltezo.newAds2021.adsmodels;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The ad and app-service configuration read from the database, kept in preferences. Every getter
 * reads the stored value, so all instances see the latest write. A value missing in the database
 * is removed, and its getter gives the default.
 */
public class AdsPreference {
    /**
     * File name shared by every instance; any other code that opens "ads_prefs" sees the same
     * keys.
     */
    public static final String PREFS_NAME = "ads_prefs";
    /**
     * Used until the database gives ads_count (and in place of 0, which would divide by zero).
     */
    public static final int DEFAULT_AD_COUNT = 3;
    /**
     * Public, so callers can read or edit keys directly. Any such write must use the value type
     * the getter for that key expects, because SharedPreferences throws ClassCastException when a
     * key stored as one type is read as another.
     */
    public final SharedPreferences preferences;

    /**
     * MODE_PRIVATE keeps the file to this app. Android returns the same SharedPreferences object
     * for the same name within a process, so separate instances share one in-memory copy.
     */
    public AdsPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null argument deletes the key instead of writing a value, so the matching getter falls
     * back to its default (false) rather than keeping the previously saved setting.
     */
    private static void putBoolean(SharedPreferences.Editor editor, String key, Boolean value) {
        if (value == null) editor.remove(key);
        else editor.putBoolean(key, value);
    }

    /**
     * Same null rule for integers; for ads_count, a removed key makes adCount return
     * DEFAULT_AD_COUNT.
     */
    private static void putInteger(SharedPreferences.Editor editor, String key, Integer value) {
        if (value == null) editor.remove(key);
        else editor.putInt(key, value);
    }

    /**
     * Same null rule for strings; a removed unit id or text reads back as an empty string.
     */
    private static void putString(SharedPreferences.Editor editor, String key, String value) {
        if (value == null) editor.remove(key);
        else editor.putString(key, value);
    }

    /**
     * Arguments reach their keys by position alone, so a caller that swaps two values of the same
     * type, such as gInter1 and gInter2, still compiles and stores each value under the other's
     * key.
     */
    public void saveAdsConfig(Boolean showAds, Integer adsCount, Boolean showLoading, Boolean allowAccess, String gBanner1, String gBanner2, String gBanner3, String gInter1, String gInter2, String gInter3, String gAppopen1, String gAppopen2, String gAppopen3, String gNative1, String gNative2, String gNative3, String gRewarded1, String gRewarded2, String gRewarded3, String gRewardinter1, String gRewardinter2, String gRewardinter3, Boolean showBanner1, Boolean showBanner2, Boolean showBanner3, Boolean showInter1, Boolean showInter2, Boolean showInter3, Boolean showAppopen1, Boolean showAppopen2, Boolean showAppopen3, Boolean showNative1, Boolean showNative2, Boolean showNative3, Boolean showRewarded1, Boolean showRewarded2, Boolean showRewarded3, Boolean showRewardinter1, Boolean showRewardinter2, Boolean showRewardinter3, String extraPara1, String extraPara2, String extraPara3, String extraPara4) {
        SharedPreferences.Editor editor = preferences.edit();
        putBoolean(editor, "show_ads", showAds);
        // Stored with putInt to match the getInt in adCount.
        putInteger(editor, "ads_count", adsCount);
        putBoolean(editor, "show_loading", showLoading);
        putBoolean(editor, "allow_access", allowAccess);
        putString(editor, "g_banner1", gBanner1);
        putString(editor, "g_banner2", gBanner2);
        putString(editor, "g_banner3", gBanner3);
        putString(editor, "g_inter1", gInter1);
        putString(editor, "g_inter2", gInter2);
        putString(editor, "g_inter3", gInter3);
        putString(editor, "g_appopen1", gAppopen1);
        putString(editor, "g_appopen2", gAppopen2);
        putString(editor, "g_appopen3", gAppopen3);
        putString(editor, "g_native1", gNative1);
        putString(editor, "g_native2", gNative2);
        putString(editor, "g_native3", gNative3);
        putString(editor, "g_rewarded1", gRewarded1);
        putString(editor, "g_rewarded2", gRewarded2);
        putString(editor, "g_rewarded3", gRewarded3);
        putString(editor, "g_rewardinter1", gRewardinter1);
        putString(editor, "g_rewardinter2", gRewardinter2);
        putString(editor, "g_rewardinter3", gRewardinter3);
        // The show-flag keys gain a g (showBanner1 is stored as show_gbanner1), and these are the
        // spellings the getters such as showBanner1() read.
        putBoolean(editor, "show_gbanner1", showBanner1);
        putBoolean(editor, "show_gbanner2", showBanner2);
        putBoolean(editor, "show_gbanner3", showBanner3);
        putBoolean(editor, "show_ginter1", showInter1);
        putBoolean(editor, "show_ginter2", showInter2);
        putBoolean(editor, "show_ginter3", showInter3);
        putBoolean(editor, "show_gappopen1", showAppopen1);
        putBoolean(editor, "show_gappopen2", showAppopen2);
        putBoolean(editor, "show_gappopen3", showAppopen3);
        putBoolean(editor, "show_gnative1", showNative1);
        putBoolean(editor, "show_gnative2", showNative2);
        putBoolean(editor, "show_gnative3", showNative3);
        putBoolean(editor, "show_grewarded1", showRewarded1);
        putBoolean(editor, "show_grewarded2", showRewarded2);
        putBoolean(editor, "show_grewarded3", showRewarded3);
        putBoolean(editor, "show_grewardinter1", showRewardinter1);
        putBoolean(editor, "show_grewardinter2", showRewardinter2);
        putBoolean(editor, "show_grewardinter3", showRewardinter3);
        putString(editor, "extra_para1", extraPara1);
        putString(editor, "extra_para2", extraPara2);
        putString(editor, "extra_para3", extraPara3);
        putString(editor, "extra_para4", extraPara4);
        // apply updates the in-memory copy at once and writes the file in the background, so a
        // getter called right after this sees the new values.
        editor.apply();
    }

    /**
     * Same single-editor, null-removes pattern, here for the update, promotion and notice dialog
     * settings.
     */
    public void saveAppServiceConfig(Boolean isUpdate, Boolean isAds, Boolean isNotification, Integer appAdCount, String adDialogTitle, String adAppName, String adAppShortDesc, String adMessage, String adAppUrl, String adIconUrl, String adBannerUrl, String adButtonText, Boolean adShowCancel, String notDialogTitle, String notMessage, Boolean notShowCancel, String updateDialogTitle, String updateTitle, String updateAppUrl, String updateMessage, String updateVersionName, Boolean updateShowCancel) {
        SharedPreferences.Editor editor = preferences.edit();
        // These three keys are camelCase, unlike the snake_case keys elsewhere; isUpdate, isAds
        // and isNotification read the same spellings.
        putBoolean(editor, "isUpdate", isUpdate);
        putBoolean(editor, "isAds", isAds);
        putBoolean(editor, "isNotification", isNotification);
        // Unlike ads_count, this count has no fallback: a removed key reads as 0 in
        // appAdDialogCount.
        putInteger(editor, "app_ad_count", appAdCount);
        putString(editor, "ad_dialog_title", adDialogTitle);
        putString(editor, "ad_app_name", adAppName);
        putString(editor, "ad_app_short_desc", adAppShortDesc);
        putString(editor, "ad_message", adMessage);
        putString(editor, "ad_app_url", adAppUrl);
        putString(editor, "ad_icon_url", adIconUrl);
        putString(editor, "ad_banner_url", adBannerUrl);
        putString(editor, "ad_button_text", adButtonText);
        putBoolean(editor, "ad_show_cancel", adShowCancel);
        putString(editor, "not_dialog_title", notDialogTitle);
        putString(editor, "not_message", notMessage);
        putBoolean(editor, "not_show_cancel", notShowCancel);
        putString(editor, "update_dialog_title", updateDialogTitle);
        putString(editor, "update_title", updateTitle);
        putString(editor, "update_app_url", updateAppUrl);
        putString(editor, "update_message", updateMessage);
        putString(editor, "update_version_name", updateVersionName);
        putBoolean(editor, "update_show_cancel", updateShowCancel);
        editor.apply();
    }

    /**
     * Written on its own edit; getCurrentFlag reads it back with an empty-string default.
     */
    public void setMainFlag(String flag) {
        preferences.edit().putString("main_flag", flag).apply();
    }

    /**
     * All three flags are chained on one editor with one apply, so they are replaced together.
     */
    public void setSubFlags(String adsFlag, String appServiceFlag, String ihadsFlag) {
        preferences.edit().putString("ads_flag", adsFlag).putString("app_service_flag", appServiceFlag)
                .putString("ihads_flag", ihadsFlag).apply();
    }

    /**
     * The whole list becomes one JSON string under inhouse_ads, replacing any earlier list;
     * getInHouseAds parses it back.
     */
    public void setInHouseAdDetails(ArrayList<IhAdsDetail> ads) {
        preferences.edit().putString("inhouse_ads", new Gson().toJson(ads)).apply();
    }

    /**
     * Stored the same way as the in-house ads, as one JSON array under more_apps.
     */
    public void setMoreAppsDetails(ArrayList<AppsDetails> apps) {
        preferences.edit().putString("more_apps", new Gson().toJson(apps)).apply();
    }

    /**
     * Tests whether the key exists, not what it holds: after an empty list is stored as "[]", this
     * still returns true.
     */
    public boolean isInHouseAdLoaded() {
        return preferences.contains("inhouse_ads");
    }

    /**
     * An absent key parses "[]" into an empty list. If null was stored, Gson wrote the text
     * "null", which parses back to null, and the return line turns that into an empty list as
     * well, so callers never receive null.
     */
    public ArrayList<IhAdsDetail> getInHouseAds() {
        ArrayList<IhAdsDetail> ads = new Gson().fromJson(preferences.getString("inhouse_ads", "[]"),
                new TypeToken<ArrayList<IhAdsDetail>>() {
                }.getType());
        return ads != null ? ads : new ArrayList<>();
    }

    /**
     * Keeps the result positive: a stored 5 gives 5, while a stored 0 or -2 gives 3
     * (DEFAULT_AD_COUNT).
     */
    public int adCount() {
        int count = preferences.getInt("ads_count", DEFAULT_AD_COUNT);
        return count > 0 ? count : DEFAULT_AD_COUNT;
    }

    /**
     * Gives 0 when no app-service config has been saved or the count was removed.
     */
    public int appAdDialogCount() {
        return preferences.getInt("app_ad_count", 0);
    }

    /**
     * Ad unit getters come in pairs for each format and for slots 1 to 3: a show flag that
     * defaults to false and a unit id that defaults to "". Both defaults apply before the first
     * save and after a null has removed the key.
     */
    public boolean showInter1() {
        return preferences.getBoolean("show_ginter1", false);
    }

    public String gInter1() {
        return preferences.getString("g_inter1", "");
    }

    public boolean showAppopen1() {
        return preferences.getBoolean("show_gappopen1", false);
    }

    public String gAppopen1() {
        return preferences.getString("g_appopen1", "");
    }

    public boolean showNative1() {
        return preferences.getBoolean("show_gnative1", false);
    }

    public String gNative1() {
        return preferences.getString("g_native1", "");
    }

    public boolean showRewarded1() {
        return preferences.getBoolean("show_grewarded1", false);
    }

    public String gRewarded1() {
        return preferences.getString("g_rewarded1", "");
    }

    public boolean showBanner1() {
        return preferences.getBoolean("show_gbanner1", false);
    }

    public String gBanner1() {
        return preferences.getString("g_banner1", "");
    }

    /**
     * Slot 2 pairs, with the same defaults as slot 1.
     */
    public boolean showInter2() {
        return preferences.getBoolean("show_ginter2", false);
    }

    public String gInter2() {
        return preferences.getString("g_inter2", "");
    }

    public boolean showAppopen2() {
        return preferences.getBoolean("show_gappopen2", false);
    }

    public String gAppopen2() {
        return preferences.getString("g_appopen2", "");
    }

    public boolean showNative2() {
        return preferences.getBoolean("show_gnative2", false);
    }

    public String gNative2() {
        return preferences.getString("g_native2", "");
    }

    public boolean showRewarded2() {
        return preferences.getBoolean("show_grewarded2", false);
    }

    public String gRewarded2() {
        return preferences.getString("g_rewarded2", "");
    }

    public boolean showBanner2() {
        return preferences.getBoolean("show_gbanner2", false);
    }

    public String gBanner2() {
        return preferences.getString("g_banner2", "");
    }

    /**
     * Slot 3 pairs, with the same defaults.
     */
    public boolean showInter3() {
        return preferences.getBoolean("show_ginter3", false);
    }

    public String gInter3() {
        return preferences.getString("g_inter3", "");
    }

    public boolean showAppopen3() {
        return preferences.getBoolean("show_gappopen3", false);
    }

    public String gAppopen3() {
        return preferences.getString("g_appopen3", "");
    }

    public boolean showNative3() {
        return preferences.getBoolean("show_gnative3", false);
    }

    public String gNative3() {
        return preferences.getString("g_native3", "");
    }

    public boolean showRewarded3() {
        return preferences.getBoolean("show_grewarded3", false);
    }

    public String gRewarded3() {
        return preferences.getString("g_rewarded3", "");
    }

    public boolean showBanner3() {
        return preferences.getBoolean("show_gbanner3", false);
    }

    public String gBanner3() {
        return preferences.getString("g_banner3", "");
    }

    /**
     * Stays false until a saved config sets allow_access to true.
     */
    public boolean allowAccess() {
        return preferences.getBoolean("allow_access", false);
    }

    /**
     * Reads show_loading; false when the key is absent.
     */
    public boolean showloading() {
        return preferences.getBoolean("show_loading", false);
    }

    /**
     * These promotion texts and links are never null: a missing key gives "", and a null value is
     * never stored because the save helpers remove the key instead.
     */
    public String adDialogTitle() {
        return preferences.getString("ad_dialog_title", "");
    }

    public String adMessage() {
        return preferences.getString("ad_message", "");
    }

    public String adAppName() {
        return preferences.getString("ad_app_name", "");
    }

    /**
     * The method name and the key differ here: adShortDesc reads ad_app_short_desc.
     */
    public String adShortDesc() {
        return preferences.getString("ad_app_short_desc", "");
    }

    public String adButtonText() {
        return preferences.getString("ad_button_text", "");
    }

    public String adIconUrl() {
        return preferences.getString("ad_icon_url", "");
    }

    public String adBannerUrl() {
        return preferences.getString("ad_banner_url", "");
    }

    public String adAppUrl() {
        return preferences.getString("ad_app_url", "");
    }

    /**
     * Update dialog strings, each "" until saveAppServiceConfig stores a value.
     */
    public String updateVersionName() {
        return preferences.getString("update_version_name", "");
    }

    public String updateDialogTitle() {
        return preferences.getString("update_dialog_title", "");
    }

    public String updateTitle() {
        return preferences.getString("update_title", "");
    }

    public String updateMessage() {
        return preferences.getString("update_message", "");
    }

    public String updateAppUrl() {
        return preferences.getString("update_app_url", "");
    }

    /**
     * Notice dialog strings, each "" until saveAppServiceConfig stores a value.
     */
    public String notDialogTitle() {
        return preferences.getString("not_dialog_title", "");
    }

    public String notMessage() {
        return preferences.getString("not_message", "");
    }

    /**
     * Returns main_flag as last written by setMainFlag, or "" before any such call.
     */
    public String getCurrentFlag() {
        return preferences.getString("main_flag", "");
    }

    /**
     * The three sub-flags come from setSubFlags, and each reads "" until that call is made.
     */
    public String getAdsServiceFlag() {
        return preferences.getString("ads_flag", "");
    }

    public String getAppServiceFlag() {
        return preferences.getString("app_service_flag", "");
    }

    public String getIhadsFlag() {
        return preferences.getString("ihads_flag", "");
    }

    /**
     * The cancel switches for the promotion, update and notice dialogs read false when the saved
     * config left them null.
     */
    public boolean adShowCancel() {
        return preferences.getBoolean("ad_show_cancel", false);
    }

    /**
     * The three mode switches read the camelCase keys written by saveAppServiceConfig, each false
     * by default.
     */
    public boolean isUpdate() {
        return preferences.getBoolean("isUpdate", false);
    }

    public boolean isNotification() {
        return preferences.getBoolean("isNotification", false);
    }

    public boolean isAds() {
        return preferences.getBoolean("isAds", false);
    }

    public boolean updateShowCancel() {
        return preferences.getBoolean("update_show_cancel", false);
    }

    public boolean notShowCancel() {
        return preferences.getBoolean("not_show_cancel", false);
    }

}
