/*
 * Serves as a base activity that reads ad and app-service settings from Firebase Realtime
 * Database, caches them through AdsPreference, and shows Google Mobile Ads with in-house ads as
 * the fallback. onCreate sets up preferences and a connectivity listener, then fetchFlags reads a
 * nine-character version string and fetches again only the config nodes whose three-character
 * group changed. Those fetches store the settings and start preloading interstitial, rewarded and
 * app-open ads. Loaded ads, rotation indexes and counters are static, so every instance of this
 * class in the process shares them. Callers use showInterstitialThenRun, showRewardedAd or the
 * in-house show methods, which read that shared state and report back through callbacks; sharing,
 * bitmap, permission and dialog helpers sit alongside.
 */
package app.ads.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ads.callbacks.InHouseBannerCallback;
import app.ads.callbacks.InHouseNativeListener;
import app.ads.callbacks.RewardedAdCallback;
import app.ads.callbacks.InHouseAdCallback;
import app.ads.network.NetworkStateReceiver;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.teltezo.R;
import com.teltezo.newAds2021.adsmodels.AdsPreference;
import com.teltezo.newAds2021.adsmodels.AppsDetails;
import com.teltezo.newAds2021.adsmodels.ConstantAds;
import com.teltezo.newAds2021.adsmodels.IhAdsDetail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Subclasses inherit all the ad plumbing from this activity; the ConnectivityListener side lets
 * onConnected retry the flag read once the network comes back, as long as no read has succeeded
 * yet.
 */
public class ActivityCallableRunner extends AppCompatActivity implements NetworkStateReceiver.ConnectivityListener {

    /**
     * Node references into the Realtime Database, built in the constructor. flagRef holds the
     * nine-character version string that decides which of the other three nodes fetchFlags reads
     * again.
     */
    public DatabaseReference flagRef;
    public DatabaseReference adsDataRef;
    public DatabaseReference appServiceRef;
    public DatabaseReference ihAdsRef;
    public FirebaseDatabase database;
    /**
     * One dialog reused for the promoted-app popup in onCreate and for the update, notice and
     * promo panels in showUpdateDialog; showUpdateDialog refills it only while it is not showing,
     * so an open panel is never rebuilt underneath the user.
     */
    public Dialog appAdDialog;
    /**
     * Raw list of every child read from the IHAdsData node, unfiltered; fetchInHouseAds rebuilds
     * inHouseAds and moreApps from it.
     */
    public ArrayList<IhAdsDetail> ihAdsList;
    /**
     * Set by the reward listener while rewardedAd1 is on screen and read when that ad is dismissed
     * to choose between onRewardEarned and onNoReward; it is reset to false after each show ends.
     */
    public static boolean rewardEarned;
    /**
     * Computed once in onCreate from the installer package name; checkAndShowDialog uses it to
     * allow the update dialog when allowAccess is off.
     */
    public static boolean installedFromStore;
    /**
     * One loaded interstitial per slot, or null when none is ready. The loaders request a new ad
     * only while their slot is null, and the ads are static so one instance can show what another
     * loaded.
     */
    public static InterstitialAd interstitial1, interstitial2, interstitial3;
    /**
     * Rewarded ads per slot, following the same null-means-not-ready rule; showRewardedAd uses
     * only slot 1.
     */
    public static RewardedAd rewardedAd1, rewardedAd2, rewardedAd3;
    /**
     * Filtered lists built by fetchInHouseAds and handed to adsPrefs; the show methods read the
     * in-house ads back from adsPrefs.getInHouseAds(), not from these fields.
     */
    public static ArrayList<AppsDetails> moreApps;
    public static ArrayList<IhAdsDetail> inHouseAds;
    /**
     * Built once in the constructor and shared by loadInterstitial1 to loadInterstitial3 and
     * loadInterstitial; the other loaders build a fresh request each call.
     */
    public AdRequest adRequest;
    /**
     * Read as three three-character groups by fetchFlags: characters 0-3 for the ads config, 3-6
     * for the app-service config and 6-9 for the in-house ads. It is replaced by the node's value
     * on each successful flag read.
     */
    public static String remoteFlags = "T99T99T99";
    /**
     * Counts gated actions in showInterstitialThenRun; an ad is tried only when adCounter %
     * adCount() is 0. fetchAdsConfig resets it to adCount(), so the next gated action is an ad
     * turn. With adCount 3 after a reset, calls at 3 and 6 try an ad while 4 and 5 run straight
     * through.
     */
    public static int adCounter = 1;
    /**
     * Round-robin positions into the stored in-house list, one per format, so the banner,
     * interstitial and native rotate independently of each other.
     */
    public static int interIndex, bannerIndex, nativeIndex;
    /**
     * interStep picks which of the three Google interstitial slots showInterstitialThenRun uses
     * next, and nativeStep does the same for loadNativeAds; both cycle 1, 2, 3, 1.
     */
    public static int interStep = 1, appOpenStep = 1, nativeStep = 1;
    public static boolean appOpenFlag;
    /**
     * While a flag is true, the next show of that format starts at index 0 instead of advancing;
     * the first show clears it.
     */
    public static boolean interFirstShow = true, bannerFirstShow = true, nativeFirstShow = true;
    /**
     * True after a successful flag read and false again if the read is cancelled. onCreate and
     * onConnected call fetchFlags only while it is false, so within a process the flags are
     * normally read once.
     */
    public static boolean configFetched;
    /**
     * Created in onCreate; fetchAdsConfig replaces it with a new instance after saving new
     * settings.
     */
    public AdsPreference adsPrefs;
    /**
     * Registered for the connectivity broadcast in onCreate and unregistered in onDestroy, so the
     * two must stay paired.
     */
    public NetworkStateReceiver connectivityReceiver;
    /**
     * Bitmap handed from a capturing screen to the save screen that follows it.
     */
    public static Bitmap capturedBitmap;
    public static final String PREFS_NAME = "MyPref";
    public static final String KEY_COLLAGE_UNLOCKED = "collageUnlocked";
    /**
     * Request code passed to requestPermissions, so the permission result can be matched to the
     * storage request.
     */
    public static final int STORAGE_PERMISSION_CODE = 101;
    /**
     * FileProvider.getUriForFile throws IllegalArgumentException unless this authority matches a
     * provider configured for the app, so toShareableUri depends on it.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.teltezo.provider";
    /**
     * The app's own preferences ("MyPref") and an editor on them, set in onCreate.
     */
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public boolean showPromptOnStart = false;
    /**
     * Runs the banner's layout swap; emptied when the banner is shown again and at destroy.
     */
    public final Handler bannerSwapHandler = new Handler();

    /**
     * Creates the four node references before any lifecycle method runs.
     */
    public ActivityCallableRunner() {
        // Runs at construction, before onCreate; FirebaseDatabase.getInstance throws
        // IllegalStateException if the default FirebaseApp has not been initialized by then.
        database = FirebaseDatabase.getInstance();
        adsDataRef = database.getReference("MyAdsData");
        appServiceRef = database.getReference("AppServiceData");
        ihAdsRef = database.getReference("IHAdsData");
        flagRef = database.getReference("CDFLAG");
        // Shared request reused for every slot loaded through the adRequest field.
        adRequest = new AdRequest.Builder().build();
    }

    //    admob load app open ads

    public void loadAppOpenAds() {
        // Each of the three app-open slots is requested independently when the network is up and
        // its flag is on, so up to three loads can run at once; what is kept from each result is
        // decided by the AppOpen callback classes given this activity.
        if (isNetworkAvailable(this) && adsPrefs.showAppopen1()) {
            AppOpenAd.load(this, adsPrefs.gAppopen1(), new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpen1LoadCallback(this));
        }

        if (isNetworkAvailable(this) && adsPrefs.showAppopen2()) {
            AppOpenAd.load(this, adsPrefs.gAppopen2(), new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpen2LoadCallback(this));
        }

        if (isNetworkAvailable(this) && adsPrefs.showAppopen3()) {
            AppOpenAd.load(this, adsPrefs.gAppopen3(), new AdRequest.Builder().build(),
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpen3LoadCallback(this));
        }
    }

    /**
     * Slot 1 goes through loadRewardedAd1, which keeps the result in rewardedAd1 itself; slots 2
     * and 3 hand their results to callback classes.
     */
    public void loadRewardedAds() {
        loadRewardedAd1();


        // The null check means calling loadRewardedAds again while an ad is ready starts no second
        // request for that slot.
        if (isNetworkAvailable(this) && adsPrefs.showRewarded2() && rewardedAd2 == null) {
            RewardedAd.load(this, adsPrefs.gRewarded2(), new AdRequest.Builder().build(),
                    new Rewarded2LoadCallback(this));
        }


        if (isNetworkAvailable(this) && adsPrefs.showRewarded3() && rewardedAd3 == null) {
            RewardedAd.load(this, adsPrefs.gRewarded3(), new AdRequest.Builder().build(),
                    new Rewarded3LoadCallback(this));
        }
    }

    //    inhouse ads start
    public void showInHouseBanner(InHouseBannerCallback adLoadCallback) {

        // Nothing happens and no callback fires when in-house ads are not marked loaded, or when
        // the network is up but the stored list is empty; only the offline case reports
        // onAdClosed.
        if (adsPrefs.isInHouseAdLoaded()) {

            if (isNetworkAvailable(this)) {

                ArrayList<IhAdsDetail> fetchedAds = adsPrefs.getInHouseAds();

                if (fetchedAds.size() != 0) {

                    int total = fetchedAds.size();
                    // Advances the banner rotation, wrapping at the list size. With three ads the
                    // first show uses 0, then 1, 2, and back to 0; if the list has shrunk so that
                    // bannerIndex + 1 reaches the new size, it also wraps to 0.
                    if (!bannerFirstShow) {
                        int i = bannerIndex + 1;
                        if (i >= total)
                            bannerIndex = 0;
                        else
                            bannerIndex = i;

                    } else {
                        bannerIndex = 0;
                        bannerFirstShow = false;
                    }

                    final int index = bannerIndex;

                    // These lookups run against the current content view, so the screen's layout
                    // must contain every banner id; initScreen only calls this when lay_banner_ad
                    // exists.
                    ImageView bannerInfo = findViewById(R.id.iv_banner_info);
                    ImageView bannerClose = findViewById(R.id.iv_close_ad_banner);
                    ImageView bannerAdIcon = findViewById(R.id.iv_ad_icon_banner);
                    TextView bannerAdTitle = findViewById(R.id.tv_banner_ad_title);
                    TextView bannerAdSubtitle = findViewById(R.id.tv_banner_ad_subtitle);
                    RatingBar bannerStar = findViewById(R.id.iv_banner_star_rating);
                    TextView bannerReviewcount = findViewById(R.id.tv_banner_review_count);
                    TextView bannerInstall = findViewById(R.id.tv_install_btn_banner);
                    TextView bannerExtraText = findViewById(R.id.tv_banner_extra_text);
                    RelativeLayout firstLay = findViewById(R.id.lay_first);
                    RelativeLayout secondLay = findViewById(R.id.lay_second);
                    RelativeLayout bannerLayout = findViewById(R.id.lay_banner_ad);
                    bannerLayout.setVisibility(View.VISIBLE);

                    IhAdsDetail ihAdsDetail = fetchedAds.get(index);

                    // Glide.with rejects an activity that is already destroyed, so the icon load
                    // is skipped then while the text fields are still filled.
                    if (!isFinishing() && !isDestroyed()) {
                        Glide.with(ActivityCallableRunner.this).load(ihAdsDetail.getIcon()).into(bannerAdIcon);
                    }
                    bannerAdTitle.setText(ihAdsDetail.getTitle());
                    bannerAdSubtitle.setText(ihAdsDetail.getSubtitle());
                    bannerInstall.setText(ihAdsDetail.getButtontext());

                    if (ihAdsDetail.getShowrating()) {
                        bannerStar.setVisibility(View.VISIBLE);
                        // The rating goes through its string form to a float, so a stored value of
                        // 4.5 becomes 4.5f on the bar.
                        bannerStar.setRating(Float.parseFloat(String.valueOf(ihAdsDetail.getRatingcount())));
                    } else {
                        bannerStar.setVisibility(View.GONE);
                    }

                    if (ihAdsDetail.getShowreview()) {
                        bannerReviewcount.setVisibility(View.VISIBLE);
                        // A review count of 120 is shown as "  ( 120 )".
                        bannerReviewcount.setText("  ( " + ihAdsDetail.getReviewcount() + " )");
                    } else {
                        bannerReviewcount.setVisibility(View.GONE);
                    }

                    bannerExtraText.setText(ihAdsDetail.getExtratext());


                    // The runnable posts itself again, so the two layouts keep swapping every 3
                    // seconds until the banner is shown again or the screen is destroyed.
                    bannerSwapHandler.removeCallbacksAndMessages(null);
                    // With showdouble on, the runnable is posted at once, so the first run flips
                    // whichever layout is visible and later runs flip them again every 3000 ms;
                    // otherwise the first layout is pinned on and the second hidden.
                    if (ihAdsDetail.getShowdouble()) {
                        Runnable runnable = new Runnable() {
                            public void run() {
                                // swap the two banner layouts every 3 seconds
                                if (firstLay.getVisibility() == View.VISIBLE) {
                                    firstLay.setVisibility(View.GONE);
                                    secondLay.setVisibility(View.VISIBLE);
                                } else {
                                    firstLay.setVisibility(View.VISIBLE);
                                    secondLay.setVisibility(View.GONE);
                                }
                                bannerSwapHandler.postDelayed(this, 3000);
                            }
                        };
                        bannerSwapHandler.post(runnable);
                    } else {
                        firstLay.setVisibility(View.VISIBLE);
                        secondLay.setVisibility(View.GONE);
                    }

                    // The selected state is what lets a TextView set to marquee ellipsizing scroll
                    // long titles, subtitles and extra text.
                    bannerAdTitle.setSelected(true);
                    bannerAdSubtitle.setSelected(true);
                    bannerExtraText.setSelected(true);

                    bannerInfo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPrivacyDialog();
                        }
                    });

                    // Both branches open the ad's link with ACTION_VIEW, so the app that handles
                    // the link's scheme decides where it goes; a store link lands in the store app
                    // when one is installed.
                    bannerInstall.setOnClickListener(v -> {
                        if (ihAdsDetail.getOpenin().equals("playstore")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ihAdsDetail.getApplink())));
                        } else {
                            Uri uri = Uri.parse(ihAdsDetail.getApplink());
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    });
                    // Reported as soon as the views are filled, which is before Glide has finished
                    // loading the icon.
                    adLoadCallback.onAdLoaded();
                }
            } else {
                adLoadCallback.onAdClosed();
            }
        }

    }

    /**
     * Shows a full-screen in-house ad as a fallback. callback.onProceed means the caller may go on
     * now. onAdShown means the dialog is on screen and onProceed will come later from the close
     * button.
     */
    public void showInHouseInterstitial(Activity activity, InHouseAdCallback callback) {

        // Each path through the checks below ends in exactly one immediate callback; a shown
        // dialog adds a later onProceed from its close row.
        if (adsPrefs.isInHouseAdLoaded()) {
            if (isNetworkAvailable(activity)) {
                ArrayList<IhAdsDetail> fetchedAds = adsPrefs.getInHouseAds();
                if (fetchedAds.size() != 0) {
                    int total = fetchedAds.size();
                    Log.e("totalInter", String.valueOf(total));

                    // Same wrap-around rotation as the banner, kept in interIndex.
                    if (!interFirstShow) {
                        int i = interIndex + 1;
                        if (i >= total)
                            interIndex = 0;
                        else
                            interIndex = i;
                    } else {
                        interIndex = 0;
                        interFirstShow = false;
                    }

                    final int index = interIndex;

                    // The dialog fills the screen and is not cancelable, so the back key cannot
                    // close it; only the close row ends it.
                    final Dialog dialog = new Dialog(activity);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    dialog.setContentView(R.layout.ad_interstitial);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.InterstitialAdAnimation;
                    dialog.setCancelable(false);

                    // The lookups run against the dialog's own content view, which is why they
                    // come after setContentView.
                    ImageView inClose = dialog.findViewById(R.id.iv_close_ad);
                    LinearLayout inCloseLay = dialog.findViewById(R.id.lay_close_ad);
                    ImageView inIcon = dialog.findViewById(R.id.iv_ad_icon);
                    RatingBar ratingBar = dialog.findViewById(R.id.iv_inter_star_rating);
                    TextView tvInHouseAdTitle = dialog.findViewById(R.id.tv_inter_ad_title);
                    TextView tvInHouseAdSubTitle = dialog.findViewById(R.id.tv_inter_ad_subtitle);
                    TextView tvInterReviewCount = dialog.findViewById(R.id.tv_inter_review_count);
                    ImageView inMainBanner = dialog.findViewById(R.id.iv_inter_main_banner);
                    TextView inInstall = dialog.findViewById(R.id.tv_install_btn_inter);
                    TextView tvInterDesc = dialog.findViewById(R.id.tv_inter_ad_desc);
                    TextView tvInterSubDesc = dialog.findViewById(R.id.tv_inter_ad_sub_desc);
                    ImageView interPrivacy = dialog.findViewById(R.id.iv_inter_info);
                    IhAdsDetail ihAdsDetail = fetchedAds.get(index);

                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        Glide.with(activity).load(ihAdsDetail.getIcon()).into(inIcon);
                        Glide.with(activity).load(ihAdsDetail.getBigimage()).into(inMainBanner);
                    }
                    tvInHouseAdTitle.setText(ihAdsDetail.getTitle());
                    tvInHouseAdSubTitle.setText(ihAdsDetail.getSubtitle());
                    inInstall.setText(ihAdsDetail.getButtontext());

                    if (ihAdsDetail.getShowrating()) {
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(Float.parseFloat(String.valueOf(ihAdsDetail.getRatingcount())));
                    } else {
                        ratingBar.setVisibility(View.GONE);
                    }

                    if (ihAdsDetail.getShowreview()) {
                        tvInterReviewCount.setVisibility(View.VISIBLE);
                        tvInterReviewCount.setText("  ( " + ihAdsDetail.getReviewcount() + " )");
                    } else {
                        tvInterReviewCount.setVisibility(View.GONE);
                    }

                    tvInterDesc.setText(ihAdsDetail.getDesc_title());
                    tvInterSubDesc.setText(ihAdsDetail.getDesc_text());

                    //******** 1 Sec Delay To Show cancel Button*********//
                    Callable showCloseCallable = new Callable() {
                        @Override
                        public Object call() {
                            inCloseLay.setVisibility(View.VISIBLE);
                            return null;
                        }
                    };

                    // A new Handler here binds to the calling thread, so this method must run on a
                    // thread with a Looper, normally the main thread.
                    new Handler().postDelayed(new DelayedRunnable(this, showCloseCallable), 1000);

                    //************ On Close Press Dismiss *****************//
                    inCloseLay.setOnClickListener(new View.OnClickListener() {
                        // Dismissing is what finally reports onProceed for a dialog that was
                        // shown.
                        public void onClick(View v) {
                            dialog.dismiss();
                            callback.onProceed();
                        }
                    });

                    interPrivacy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPrivacyDialog();
                        }
                    });


                    //******* On Install Press ***********************//
                    inInstall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ihAdsDetail.getOpenin().equals("playstore")) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ihAdsDetail.getApplink())));
                            } else {
                                Uri uri = Uri.parse(ihAdsDetail.getApplink());
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            }
                        }
                    });

                    // Non-store links are shown every time. Store links are shown only when the
                    // target package is not installed; an installed target skips straight to
                    // onProceed with no dialog.
                    if (!ihAdsDetail.getOpenin().equals("playstore")) {
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.show();
                        }
                        // onAdShown is reported right after show(), while the dialog is still
                        // open, so the caller must not go on here.
                        callback.onAdShown();

                    } else {
                        // For a link ending in details?id=com.example.app&hl=en, extractAppId
                        // gives com.example.app.
                        String appId = extractAppId(ihAdsDetail.getApplink());
                        if (!isPackageInstalled(appId)) {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                dialog.show();
                            }

                            callback.onAdShown();
                        } else {
                            callback.onProceed();
                        }
                    }
                } else {
                    callback.onProceed();
                }
            } else {
                callback.onProceed();
            }
        } else {
            callback.onProceed();
        }
    }

    /**
     * Inflates the native in-house layout into cardContainer and replaces anything already there.
     * When hideImage is true, the big image is hidden and not loaded.
     */
    public void showInHouseNative(Boolean hideImage, CardView cardContainer, InHouseNativeListener adLoadListener) {
        // Offline, not loaded and empty lists all end in onAdDismissed; the stored list is read
        // twice, once here for the size and again below for the ads.
        if (adsPrefs.isInHouseAdLoaded() && adsPrefs.getInHouseAds().size() != 0) {
            if (isNetworkAvailable(this)) {
                cardContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflating against cardContainer without attaching gives the new layout the
                // card's layout params; removeAllViews then drops any earlier ad before the new
                // one is added.
                RelativeLayout adLayout = (RelativeLayout) inflater.inflate(R.layout.ad_native, cardContainer, false);
                cardContainer.removeAllViews();
                cardContainer.addView(adLayout);

                ArrayList<IhAdsDetail> fetchedAds = adsPrefs.getInHouseAds();


                //*************** get total ads count  *******************//
                int total = fetchedAds.size();

                //***************** check ads index **************************//
                if (!nativeFirstShow) {
                    int i = nativeIndex + 1;
                    if (i >= total)
                        nativeIndex = 0;
                    else
                        nativeIndex = i;
                } else {
                    nativeIndex = 0;
                    nativeFirstShow = false;
                }

                final int index = nativeIndex;

                ImageView infoIcon = adLayout.findViewById(R.id.iv_native_info);
                ImageView inIcon = adLayout.findViewById(R.id.iv_ad_icon_native);
                ImageView bannerImg = adLayout.findViewById(R.id.iv_native_main_banner);
                TextView tvInHouseAdTitle = adLayout.findViewById(R.id.tv_native_ad_title);
                TextView tvInHouseAdSubTitle = adLayout.findViewById(R.id.tv_native_ad_subtitle);
                RatingBar ratingBar = adLayout.findViewById(R.id.native_ad_rating);
                TextView tvNativeReviewCount = adLayout.findViewById(R.id.tv_native_review_count);
                TextView inInstall = adLayout.findViewById(R.id.btn_ad_install_native);
                TextView adExtraText = adLayout.findViewById(R.id.tv_native_extra_text);
                RelativeLayout nativeAdLayout = adLayout.findViewById(R.id.lay_native_ad);
                nativeAdLayout.setVisibility(View.VISIBLE);
                IhAdsDetail ihAdsDetail = fetchedAds.get(index);

                // Both image loads are skipped on a destroyed activity; with hideImage true the
                // big image view is hidden and nothing is requested for it.
                if (!isFinishing() && !isDestroyed()) {
                    Glide.with(ActivityCallableRunner.this).load(ihAdsDetail.getIcon()).into(inIcon);
                    if (hideImage) {
                        bannerImg.setVisibility(View.GONE);
                    } else {
                        bannerImg.setVisibility(View.VISIBLE);
                        Glide.with(ActivityCallableRunner.this).load(ihAdsDetail.getBigimage()).into(bannerImg);
                    }

                }
                tvInHouseAdTitle.setText(ihAdsDetail.getTitle());
                tvInHouseAdSubTitle.setText(ihAdsDetail.getSubtitle());
                inInstall.setText(ihAdsDetail.getButtontext());

                if (ihAdsDetail.getShowrating()) {
                    ratingBar.setVisibility(View.VISIBLE);
                    ratingBar.setRating(Float.parseFloat(String.valueOf(ihAdsDetail.getRatingcount())));
                } else {
                    ratingBar.setVisibility(View.GONE);
                }

                if (ihAdsDetail.getShowreview()) {
                    tvNativeReviewCount.setVisibility(View.VISIBLE);
                    // A review count of 120 is shown as " ( 120 )", with one leading space here
                    // against two in the banner and interstitial.
                    tvNativeReviewCount.setText(" ( " + ihAdsDetail.getReviewcount() + " )");
                } else {
                    tvNativeReviewCount.setVisibility(View.GONE);
                }

                adExtraText.setText(ihAdsDetail.getExtratext());

                tvInHouseAdTitle.setSelected(true);
                tvInHouseAdSubTitle.setSelected(true);
                adExtraText.setSelected(true);


                //************* Privacy Dialog ******************//
                infoIcon.setOnClickListener(new PrivacyClickListener(this));
                inInstall.setOnClickListener(new AppLinkClickListener(this, ihAdsDetail));
                // Reported right after the views are filled, before Glide has delivered any image.
                adLoadListener.onAdLoaded();

            } else {
                // No network, or in-house ads unloaded or all filtered out, are reported as
                // dismissed, and the card is left as it was.
                adLoadListener.onAdDismissed();
            }
        } else {
            adLoadListener.onAdDismissed();
        }
    }

    //*************** Show Privacy Dialog ****************************//
    public void showPrivacyDialog() {
        // Not cancelable, so the OK button is the only way to close it; it is built anew on every
        // call.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.ads_privacy_dialog);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        final TextView btnPrivacy = dialog.findViewById(R.id.tv_ok_btn_ad_privacy);
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    //************* Show Interstitial Ads Based on Counter *****//
    public void showInterstitialThenRun(Activity activity, Callable<Void> callable) {

        // Each step branch runs the same chain for its own slot: the counter gate, then network
        // plus the slot flag, then a loaded Google ad, and finally the in-house fallback. When the
        // gate or the flag says no, callable runs at once, and any exception it throws is printed
        // rather than passed on.
        if (interStep == 1) {

            // adCount() must not be zero, since the modulo by zero would throw
            // ArithmeticException.
            if (adCounter % adsPrefs.adCount() == 0) {

                if (isNetworkAvailable(this) && adsPrefs.showInter1()) {

                    if (interstitial1 != null) {

                        // With showloading on, a progress dialog stays up for ConstantAds.AD_DELAY
                        // ms and is dismissed before ShowInterstitial1 is called with the activity
                        // and callable.
                        if (adsPrefs.showloading()) {
                            showLoadingThenRun(ConstantAds.AD_DELAY, ConstantAds.AD_MESSAGE, new ShowInterstitial1(this, activity, callable));
                        } else {
                            // The content callback is set before show(), so no event of the show
                            // is missed. It is what later runs callable when the ad closes.
                            interstitial1.setFullScreenContentCallback(new Interstitial1Callback(this, callable));
                            interstitial1.show(activity);
                        }

                    } else {
                        // No Google ad is ready for slot 1, so the in-house interstitial is tried
                        // with a callback object that carries callable.
                        showInHouseInterstitial(activity, new InHouseInterstitial1Callback(this, callable));
                    }

                } else {

                    // Offline or slot switched off: the action runs now without any ad.
                    try {
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The counter moves on for every call on steps 1 to 3, whether or not an ad was shown.
            adCounter++;

        } else if (interStep == 2) {

            if (adCounter % adsPrefs.adCount() == 0) {


                if (isNetworkAvailable(this) && adsPrefs.showInter2()) {

                    if (interstitial2 != null) {

                        if (adsPrefs.showloading()) {
                            showLoadingThenRun(ConstantAds.AD_DELAY, ConstantAds.AD_MESSAGE, new ShowInterstitial2(this, activity, callable));

                        } else {

                            interstitial2.setFullScreenContentCallback(new Interstitial2Callback(this, callable));
                            interstitial2.show(activity);
                        }
                    } else {
                        // Slot 2 fallback, the same as slot 1's.
                        showInHouseInterstitial(activity, new InHouseInterstitial2Callback(this, callable));
                    }
                } else {

                    try {
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {

                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            adCounter++;

        } else if (interStep == 3) {

            if (adCounter % adsPrefs.adCount() == 0) {

                if (isNetworkAvailable(this) && adsPrefs.showInter3()) {
                    if (interstitial3 != null) {
                        if (adsPrefs.showloading()) {

                            showLoadingThenRun(ConstantAds.AD_DELAY, ConstantAds.AD_MESSAGE, new ShowInterstitial3(this, activity, callable));
                        } else {

                            interstitial3.setFullScreenContentCallback(new Interstitial3Callback(this, callable));
                            interstitial3.show(activity);
                        }
                    } else {
                        // Slot 3 fallback, the same as slot 1's.
                        showInHouseInterstitial(activity, new InHouseInterstitial3Callback(this, callable));
                    }
                } else {

                    try {
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            adCounter++;

        } else {
            // interStep stays within 1 to 3 under the rotation below, so this branch only runs
            // callable without touching the counter.
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // When adCount is 3 and all three slots are on, the step advances only after the counter
        // reaches a multiple of 3. Starting at counter 3 on step 1, that call shows slot 1 and the
        // counter goes to 4; the calls at 4 and 5 show nothing, and the 5 to 6 increment moves to
        // step 2, so the next ad turn uses slot 2.
        if (adsPrefs.adCount() == 3 && adsPrefs.showInter1() && adsPrefs.showInter2() && adsPrefs.showInter3()) {
            if (adCounter % adsPrefs.adCount() == 0) {
                if (interStep == 3) {
                    interStep = 1;
                } else {
                    interStep++;
                }
            }
        } else {
            // In every other setup the step advances on each call. With adCount 2 from counter 2,
            // the calls go slot 1 shown, step 2 skipped at 3, slot 3 shown at 4, so which slot
            // gets an ad turn depends on how the counter lines up with the steps.
            if (interStep == 3) {
                interStep = 1;
            } else {
                interStep++;
            }
        }

    }

    //************** load native ad *******************//
    public void loadNativeAds() {
        // Only one native slot is requested per call, chosen by nativeStep; the result goes to the
        // handler and listener classes for that slot.
        if (nativeStep == 1) {

            if (isNetworkAvailable(this) && adsPrefs.showNative1()) {
                AdLoader adLoader = new AdLoader.Builder(this, adsPrefs.gNative1())
                        .forNativeAd(new Native1LoadedHandler(this))
                        .withAdListener(new Native1FailListener(this))
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }

        } else if (nativeStep == 2) {

            if (isNetworkAvailable(this) && adsPrefs.showNative2()) {
                AdLoader adLoader = new AdLoader.Builder(this, adsPrefs.gNative2())
                        .forNativeAd(new Native2LoadedHandler(this))
                        .withAdListener(new Native2FailListener(this))
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }


        } else if (nativeStep == 3) {

            if (isNetworkAvailable(this) && adsPrefs.showNative3()) {
                AdLoader adLoader = new AdLoader.Builder(this, adsPrefs.gNative3())
                        .forNativeAd(new Native3LoadedHandler(this))
                        .withAdListener(new Native3FailListener(this))
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
            }
        }

        // The step advances even when the slot was skipped for no network or a disabled flag.
        if (nativeStep == 3) {
            nativeStep = 1;
        } else {
            nativeStep++;
        }

    }

    //*************** on App Create **********************//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Preferences and adsPrefs are set first, since the network listener, the flag read and
        // the promo check below all read from them.
        super.onCreate(savedInstanceState);
        prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adsPrefs = new AdsPreference(this);
        //************* network state manager start *************//
        connectivityReceiver = new NetworkStateReceiver();
        // This activity is added as a listener and notified right away, before the receiver is
        // registered for the connectivity broadcast.
        connectivityReceiver.listeners.add(this);
        connectivityReceiver.notifyListener(this);
        this.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        //******* ads update function start *******//
        appAdDialog = new Dialog(this);

        // installers that count as a store install
        ArrayList<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));

        // getInstallerPackageName gives null for installs with no recorded installer, which counts
        // as not from the store.
        final String installer = getPackageManager().getInstallerPackageName(getPackageName());
        installedFromStore = installer != null && validInstallers.contains(installer);

        // The ads SDK is started here with a listener that does nothing; loads do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Skipped once configFetched is true, so a later activity reuses the flags read earlier in
        // the process.
        if (!configFetched) {
            fetchFlags();
        }

        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() {

                // With ConstantAds.DEBUG_ENABLED_FB on, all three config nodes are fetched 100 ms
                // after onCreate whatever the flags say.
                if (ConstantAds.DEBUG_ENABLED_FB) {
                    fetchAdsConfig();
                    fetchInHouseAds();
                    fetchAppServiceConfig();
                }
                return null;
            }
        };

        new Handler().postDelayed(new DelayedRunnable(this, callable), 100);
        // The promo is due when the decimal text of adCounter appears anywhere in the text of
        // appAdDialogCount. With a stored count of 135, counters 1, 3, 5 and 13 match while 2 and
        // 4 do not.
        String dialogCounts = String.valueOf(adsPrefs.appAdDialogCount());
        String adCount = String.valueOf(adCounter);
        if (dialogCounts.contains(adCount) && !appAdDialog.isShowing()) {

            appAdDialog.setCancelable(false);
            appAdDialog.setContentView(R.layout.dialog_service);
            Objects.requireNonNull(appAdDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            LinearLayout updateContainer = appAdDialog.findViewById(R.id.lay_updateApp);
            LinearLayout notificationContainer = appAdDialog.findViewById(R.id.lay_message);
            LinearLayout adsContainer = appAdDialog.findViewById(R.id.lay_ads);
            ImageView imgAd = appAdDialog.findViewById(R.id.iv_ad_icon_title);
            TextView dialogTitle = appAdDialog.findViewById(R.id.tv_dialog_title);
            TextView adMessage = appAdDialog.findViewById(R.id.tv_ad_message);
            ImageView adBanner = appAdDialog.findViewById(R.id.iv_ad_banner);
            ImageView appIcon = appAdDialog.findViewById(R.id.iv_app_icon);
            TextView appName = appAdDialog.findViewById(R.id.tv_app_name);
            TextView appShortDesc = appAdDialog.findViewById(R.id.tv_app_shortdesc);
            TextView appDownload = appAdDialog.findViewById(R.id.tv_app_download);
            TextView appCancel = appAdDialog.findViewById(R.id.tv_app_cancel);

            imgAd.setVisibility(View.VISIBLE);
            updateContainer.setVisibility(View.GONE);
            notificationContainer.setVisibility(View.GONE);
            adsContainer.setVisibility(View.VISIBLE);
            dialogTitle.setText(adsPrefs.adDialogTitle());
            if (adsPrefs.adShowCancel()) {
                appCancel.setVisibility(View.VISIBLE);
            } else {
                appCancel.setVisibility(View.GONE);
            }
            adMessage.setText(adsPrefs.adMessage());
            if (!isFinishing() && !isDestroyed()) {
                Glide.with(ActivityCallableRunner.this).load(adsPrefs.adBannerUrl()).into(adBanner);
                Glide.with(ActivityCallableRunner.this).load(adsPrefs.adIconUrl()).into(appIcon);
            }
            appName.setText(adsPrefs.adAppName());
            appShortDesc.setText(adsPrefs.adShortDesc());
            appDownload.setText(adsPrefs.adButtonText());
            appDownload.setOnClickListener(new PromotedAppClickListener(this));

            appCancel.setOnClickListener(new DismissClickListener(this));

            // The promo is held back when its URL is a Play link to an app that is already
            // installed; the package is the text after id= up to the next &, and a Play URL
            // without id= would make the split throw.
            if (!(adsPrefs.adAppUrl().contains("play.google.com") && isPackageInstalled(adsPrefs.adAppUrl().split("id=")[1].split("&")[0]))) {

                appAdDialog.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering balances onCreate, and clearing the handler stops the banner swap runnable
        // from re-posting itself against this activity's views.
        unregisterReceiver(connectivityReceiver);
        bannerSwapHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Static so the fetch methods and other classes can ask without an instance; a network that is
     * connected but has no internet still counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    // Callable function when app update Net state change
    @Override
    public void onDisconnected() {
    }

    /**
     * Retries the flag read when the network returns, only if no earlier read has succeeded.
     */
    @Override
    public void onConnected() {

        if (!configFetched) {
            fetchFlags();
        }
    }

    /**
     * With allowAccess on, any install may see the dialog; with it off, only installs whose
     * installer was on the store list may. Both paths need a network connection.
     */
    public void checkAndShowDialog(String version) {

        if (adsPrefs.allowAccess()) {
            if (isNetworkAvailable(this)) {
                showUpdateDialog(version);
            }
        } else {
            if (installedFromStore) {
                if (isNetworkAvailable(this)) {
                    showUpdateDialog(version);
                }
            }
        }
    }

    /**
     * One single-value read of the flag node. When it differs from the stored flag, each
     * three-character group is compared with its stored sub-flag and only the changed nodes are
     * fetched. For stored A01B01C01 and remote A01B02C01 only the app-service node is read again,
     * and ads are preloaded directly because the ads group is unchanged.
     */
    public void fetchFlags() {
        if (isNetworkAvailable(this)) {
            try {
                flagRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        configFetched = false;
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {

                        remoteFlags = snapshot.getValue(String.class);

                        if (!adsPrefs.getCurrentFlag().equals(remoteFlags)) {

                            // A changed ads group fetches the ads config, which preloads ads
                            // itself, so preloading here happens only in the unchanged case.
                            if (!adsPrefs.getAdsServiceFlag().equals(remoteFlags.substring(0, 3)))
                                fetchAdsConfig();
                            else {

                                if (ConstantAds.PRELOAD_INTERSTITIAL)
                                    preloadInterstitials();
                                if (ConstantAds.PRELOAD_REWARD)
                                    loadRewardedAds();

                                if (ConstantAds.PRELOAD_APPOPEN)
                                    loadAppOpenAds();
                            }

                            if (!adsPrefs.getIhadsFlag().equals(remoteFlags.substring(6, 9)))
                                fetchInHouseAds();

                            if (!adsPrefs.getAppServiceFlag().equals(remoteFlags.substring(3, 6)))
                                fetchAppServiceConfig();

                            // The new flags are stored as soon as the fetches are started, before
                            // their reads return, so a fetch that is later cancelled is not
                            // retried by the next flag check.
                            adsPrefs.setMainFlag(snapshot.getValue(String.class));
                            adsPrefs.setSubFlags(adsPrefs.getCurrentFlag().substring(0, 3), adsPrefs.getCurrentFlag().substring(3, 6), adsPrefs.getCurrentFlag().substring(6, 9));
                        } else {

                            if (ConstantAds.PRELOAD_INTERSTITIAL)
                                preloadInterstitials();
                            if (ConstantAds.PRELOAD_REWARD)
                                loadRewardedAds();

                            if (ConstantAds.PRELOAD_APPOPEN)
                                loadAppOpenAds();
                        }
                        // Reached after both branches, so one successful read stops onCreate and
                        // onConnected from reading the flags again.
                        configFetched = true;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // adaptive banner size for the screen width
    public final AdSize getBannerAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        // Metrics come from the default display, so the banner width follows the whole screen
        // width.
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are divided by density to get dp: 1080 px at density 2.75 gives 392.7, truncated
        // to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Reads every ads key in one snapshot; a missing key reaches saveAdsConfig as a null wrapper.
     * After saving, the counter is reset and the enabled ad types are preloaded with the new unit
     * ids.
     */
    public void fetchAdsConfig() {
        if (isNetworkAvailable(this)) {
            try {
                adsDataRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Boolean showAds = snapshot.child("show_ads").getValue(Boolean.class);
                        Integer adsCount = snapshot.child("ads_count").getValue(Integer.class);
                        Boolean showLoading = snapshot.child("show_loading").getValue(Boolean.class);
                        Boolean allowAccess = snapshot.child("allow_access").getValue(Boolean.class);

                        String gBanner1 = snapshot.child("g_banner1").getValue(String.class);
                        String gBanner2 = snapshot.child("g_banner2").getValue(String.class);
                        String gBanner3 = snapshot.child("g_banner3").getValue(String.class);

                        String gInter1 = snapshot.child("g_inter1").getValue(String.class);
                        String gInter2 = snapshot.child("g_inter2").getValue(String.class);
                        String gInter3 = snapshot.child("g_inter3").getValue(String.class);

                        String gAppopen1 = snapshot.child("g_appopen1").getValue(String.class);
                        String gAppopen2 = snapshot.child("g_appopen2").getValue(String.class);
                        String gAppopen3 = snapshot.child("g_appopen3").getValue(String.class);

                        String gNative1 = snapshot.child("g_native1").getValue(String.class);
                        String gNative2 = snapshot.child("g_native2").getValue(String.class);
                        String gNative3 = snapshot.child("g_native3").getValue(String.class);

                        String gRewarded1 = snapshot.child("g_rewarded1").getValue(String.class);
                        String gRewarded2 = snapshot.child("g_rewarded2").getValue(String.class);
                        String gRewarded3 = snapshot.child("g_rewarded3").getValue(String.class);

                        String gRewardInter1 = snapshot.child("g_rewardinter1").getValue(String.class);
                        String gRewardInter2 = snapshot.child("g_rewardinter2").getValue(String.class);
                        String gRewardInter3 = snapshot.child("g_rewardinter3").getValue(String.class);

                        Boolean showGoogleBanner1 = snapshot.child("show_gbanner1").getValue(Boolean.class);
                        Boolean showGoogleBanner2 = snapshot.child("show_gbanner2").getValue(Boolean.class);
                        Boolean showGoogleBanner3 = snapshot.child("show_gbanner3").getValue(Boolean.class);

                        Boolean showGoogleInter1 = snapshot.child("show_ginter1").getValue(Boolean.class);
                        Boolean showGoogleInter2 = snapshot.child("show_ginter2").getValue(Boolean.class);
                        Boolean showGoogleInter3 = snapshot.child("show_ginter3").getValue(Boolean.class);

                        Boolean showGoogleAppopen1 = snapshot.child("show_gappopen1").getValue(Boolean.class);
                        Boolean showGoogleAppopen2 = snapshot.child("show_gappopen2").getValue(Boolean.class);
                        Boolean showGoogleAppopen3 = snapshot.child("show_gappopen3").getValue(Boolean.class);

                        Boolean showGoogleNative1 = snapshot.child("show_gnative1").getValue(Boolean.class);
                        Boolean showGoogleNative2 = snapshot.child("show_gnative2").getValue(Boolean.class);
                        Boolean showGoogleNative3 = snapshot.child("show_gnative3").getValue(Boolean.class);

                        Boolean showGoogleRewarded1 = snapshot.child("show_grewarded1").getValue(Boolean.class);
                        Boolean showGoogleRewarded2 = snapshot.child("show_grewarded2").getValue(Boolean.class);
                        Boolean showGoogleRewarded3 = snapshot.child("show_grewarded3").getValue(Boolean.class);

                        Boolean showGoogleRewardInter1 = snapshot.child("show_grewardinter1").getValue(Boolean.class);
                        Boolean showGoogleRewardInter2 = snapshot.child("show_grewardinter2").getValue(Boolean.class);
                        Boolean showGoogleRewardInter3 = snapshot.child("show_grewardinter3").getValue(Boolean.class);

                        String extraPara1 = snapshot.child("extra_para1").getValue(String.class);
                        String extraPara2 = snapshot.child("extra_para2").getValue(String.class);
                        String extraPara3 = snapshot.child("extra_para3").getValue(String.class);
                        String extraPara4 = snapshot.child("extra_para4").getValue(String.class);

                        // Set Values in local
                        adsPrefs = new AdsPreference(ActivityCallableRunner.this);
                        adsPrefs.saveAdsConfig(showAds, adsCount, showLoading, allowAccess, gBanner1, gBanner2, gBanner3, gInter1, gInter2, gInter3, gAppopen1,
                                gAppopen2, gAppopen3, gNative1, gNative2, gNative3, gRewarded1, gRewarded2, gRewarded3, gRewardInter1, gRewardInter2, gRewardInter3, showGoogleBanner1, showGoogleBanner2, showGoogleBanner3, showGoogleInter1,
                                showGoogleInter2, showGoogleInter3, showGoogleAppopen1, showGoogleAppopen2, showGoogleAppopen3, showGoogleNative1, showGoogleNative2, showGoogleNative3, showGoogleRewarded1,
                                showGoogleRewarded2, showGoogleRewarded3, showGoogleRewardInter1,showGoogleRewardInter2,showGoogleRewardInter3,extraPara1,extraPara2,extraPara3,extraPara4);
                        final boolean canRun = installedFromStore;
                        // Resetting to adCount() makes the next gated action an ad turn, since n %
                        // n is 0.
                        adCounter = adsPrefs.adCount();

                        // Preloading runs after the save, so the loaders read the unit ids and
                        // flags just stored.
                        if (ConstantAds.PRELOAD_INTERSTITIAL)
                            preloadInterstitials();
                        if (ConstantAds.PRELOAD_REWARD)
                            loadRewardedAds();
                        if (ConstantAds.PRELOAD_APPOPEN)
                            loadAppOpenAds();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id is the text between id= and the next &, or to the end of the string when there is no
     * &; a link without id= throws ArrayIndexOutOfBoundsException.
     */
    public String extractAppId(String playstoreLink) {
        return playstoreLink.split("id=")[1].split("&")[0];
    }

    /**
     * Reads the update, notice and promo settings in one snapshot and stores them through a local
     * AdsPreference; showUpdateDialog and the promo in onCreate read them back later.
     */
    public void fetchAppServiceConfig() {
        if (isNetworkAvailable(this)) {
            try {
                appServiceRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        Boolean isUpdate = snapshot.child("isUpdate").getValue(Boolean.class);
                        Boolean isAds = snapshot.child("isAds").getValue(Boolean.class);
                        Boolean isNotification = snapshot.child("isNotification").getValue(Boolean.class);
                        Integer appAdCount = snapshot.child("app_ad_count").getValue(Integer.class);
                        String adDialogTitle = snapshot.child("ad_dialog_title").getValue(String.class);
                        String adAppName = snapshot.child("ad_app_name").getValue(String.class);
                        String adAppShortDesc = snapshot.child("ad_app_short_desc").getValue(String.class);
                        String adMessage = snapshot.child("ad_message").getValue(String.class);
                        String adAppUrl = snapshot.child("ad_app_url").getValue(String.class);
                        String adIconUrl = snapshot.child("ad_icon_url").getValue(String.class);
                        String adBannerUrl = snapshot.child("ad_banner_url").getValue(String.class);
                        String adButtonText = snapshot.child("ad_button_text").getValue(String.class);
                        Boolean adShowCancel = snapshot.child("ad_show_cancel").getValue(Boolean.class);
                        String notDialogTitle = snapshot.child("not_dialog_title").getValue(String.class);
                        String notMessage = snapshot.child("not_message").getValue(String.class);
                        Boolean notShowCancel = snapshot.child("not_show_cancel").getValue(Boolean.class);
                        String updateDialogTitle = snapshot.child("update_dialog_title").getValue(String.class);
                        String updateTitle = snapshot.child("update_title").getValue(String.class);
                        String updateAppUrl = snapshot.child("update_app_url").getValue(String.class);
                        String updateMessage = snapshot.child("update_message").getValue(String.class);
                        String updateVersionName = snapshot.child("update_version_name").getValue(String.class);
                        Boolean updateShowCancel = snapshot.child("update_show_cancel").getValue(Boolean.class);

                        // Set Values in local
                        AdsPreference adsPrefs = new AdsPreference(ActivityCallableRunner.this);
                        adsPrefs.saveAppServiceConfig(isUpdate, isAds, isNotification, appAdCount, adDialogTitle, adAppName, adAppShortDesc, adMessage, adAppUrl, adIconUrl, adBannerUrl, adButtonText, adShowCancel, notDialogTitle, notMessage, notShowCancel, updateDialogTitle, updateTitle, updateAppUrl, updateMessage, updateVersionName, updateShowCancel);

                        final boolean canRun = installedFromStore;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //***** fetch in-house ads **********//
    public void fetchInHouseAds() {
        // The lists are replaced before the network check, so an offline call leaves these static
        // lists empty while the stored in-house ads stay as they were.
        moreApps = new ArrayList<>();
        inHouseAds = new ArrayList<>();
        ihAdsList = new ArrayList<>();
        if (isNetworkAvailable(this)) {
            try {
                ihAdsRef.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // After each child is added to the raw list, both filtered lists are
                        // rebuilt from the whole raw list and saved, so the save after the last
                        // child holds every child. A node with no children saves nothing and
                        // leaves the stored lists unchanged.
                        for (DataSnapshot adSnapshot : snapshot.getChildren()) {

                            if (adSnapshot == null) {
                                return;
                            } else {
                                ihAdsList.add(adSnapshot.getValue(IhAdsDetail.class));
                                if (ihAdsList != null && ihAdsList.size() > 0) {
                                    moreApps.clear();
                                    inHouseAds.clear();
                                    for (int i = 0; i < ihAdsList.size(); i++) {
                                        // Ads with showad off are dropped; store ads are also
                                        // dropped when their target package is already installed,
                                        // while other link types are kept as they are.
                                        if (ihAdsList.get(i).getShowad()) {
                                            if (ihAdsList.get(i).getOpenin().equals("playstore")) {
                                                boolean isInstalled = isPackageInstalled(extractAppId(ihAdsList.get(i).getApplink()));
                                                if (!isInstalled) {
                                                    inHouseAds.add(new IhAdsDetail(
                                                            ihAdsList.get(i).getIhads_id(),
                                                            ihAdsList.get(i).getShowad(),
                                                            ihAdsList.get(i).getOpenin(),
                                                            ihAdsList.get(i).getApplink(),
                                                            ihAdsList.get(i).getShowreview(),
                                                            ihAdsList.get(i).getReviewcount(),
                                                            ihAdsList.get(i).getShowrating(),
                                                            ihAdsList.get(i).getShowdouble(),
                                                            ihAdsList.get(i).getRatingcount(),
                                                            ihAdsList.get(i).getTitle(),
                                                            ihAdsList.get(i).getSubtitle(),
                                                            ihAdsList.get(i).getIcon(),
                                                            ihAdsList.get(i).getExtratext(),
                                                            ihAdsList.get(i).getButtontext(),
                                                            ihAdsList.get(i).getBigimage(),
                                                            ihAdsList.get(i).getDesc_title(),
                                                            ihAdsList.get(i).getDesc_text()
                                                    ));

                                                    // The more-apps entry repeats the ad's id, icon,
                                                    // title, link, showad flag, open-in value and button
                                                    // text, with an empty string in the sixth position.
                                                    moreApps.add(new AppsDetails(ihAdsList.get(i).getIhads_id(),
                                                            ihAdsList.get(i).getIcon(),
                                                            ihAdsList.get(i).getTitle(),
                                                            ihAdsList.get(i).getApplink(),
                                                            ihAdsList.get(i).getShowad(),
                                                            "",
                                                            ihAdsList.get(i).getOpenin(),
                                                            ihAdsList.get(i).getButtontext()));
                                                }
                                            } else {
                                                inHouseAds.add(new IhAdsDetail(
                                                        ihAdsList.get(i).getIhads_id(),
                                                        ihAdsList.get(i).getShowad(),
                                                        ihAdsList.get(i).getOpenin(),
                                                        ihAdsList.get(i).getApplink(),
                                                        ihAdsList.get(i).getShowreview(),
                                                        ihAdsList.get(i).getReviewcount(),
                                                        ihAdsList.get(i).getShowrating(),
                                                        ihAdsList.get(i).getShowdouble(),
                                                        ihAdsList.get(i).getRatingcount(),
                                                        ihAdsList.get(i).getTitle(),
                                                        ihAdsList.get(i).getSubtitle(),
                                                        ihAdsList.get(i).getIcon(),
                                                        ihAdsList.get(i).getExtratext(),
                                                        ihAdsList.get(i).getButtontext(),
                                                        ihAdsList.get(i).getBigimage(),
                                                        ihAdsList.get(i).getDesc_title(),
                                                        ihAdsList.get(i).getDesc_text()
                                                ));
                                                moreApps.add(new AppsDetails(ihAdsList.get(i).getIhads_id(),
                                                        ihAdsList.get(i).getIcon(),
                                                        ihAdsList.get(i).getTitle(),
                                                        ihAdsList.get(i).getApplink(),
                                                        ihAdsList.get(i).getShowad(),
                                                        "",
                                                        ihAdsList.get(i).getOpenin(),
                                                        ihAdsList.get(i).getButtontext()));
                                            }
                                        }
                                    }

                                    // Saving through adsPrefs is what the show methods read later;
                                    // the static lists are not consulted there.
                                    adsPrefs.setInHouseAdDetails(inHouseAds);
                                    adsPrefs.setMoreAppsDetails(moreApps);
                                    final boolean canRun = installedFromStore;

                                }
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void hideInHouseBanner() {
        // Only the visibility changes; a swap runnable that is running keeps posting until the
        // banner is shown again or the activity is destroyed.
        RelativeLayout bannerLayout = findViewById(R.id.lay_banner_ad);
        bannerLayout.setVisibility(View.GONE);
    }

    public void hideInHouseNative() {
        CardView nativeContainer = findViewById(R.id.native_ad_container);
        nativeContainer.setVisibility(View.GONE);
    }

    /**
     * A missing package gives NameNotFoundException and so false; on Android 11 and later a
     * package hidden by package-visibility rules reads as not installed too.
     */
    public boolean isPackageInstalled(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    //*************** Inhouse Ads End *******************//

    //*************** admob load interstitial ads

    public void loadInterstitial1() {
        // Requests slot 1 only while no ad is held. Success stores the ad in the static field for
        // showInterstitialThenRun to use, and failure leaves it null so a later call tries again.
        if (isNetworkAvailable(this) && adsPrefs.showInter1()) {
            if (interstitial1 == null) {
                // The SDK is initialized again before each load, with a listener that does
                // nothing.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                InterstitialAd.load(this, adsPrefs.gInter1(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                interstitial1 = mInterstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitial1 = null;
                            }
                        });
            }
        }

    }

    public void loadInterstitial2() {
        // Same rules as slot 1, for slot 2's unit id and flag.
        if (isNetworkAvailable(this) && adsPrefs.showInter2()) {
            if (interstitial2 == null) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                InterstitialAd.load(this, adsPrefs.gInter2(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                interstitial2 = mInterstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitial2 = null;
                            }
                        });
            }
        }

    }

    public void loadInterstitial3() {
        // Same rules as slot 1, for slot 3's unit id and flag.
        if (isNetworkAvailable(this) && adsPrefs.showInter3()) {
            if (interstitial3 == null) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {

                    }
                });
                InterstitialAd.load(this, adsPrefs.gInter3(), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd mInterstitialAd) {
                                interstitial3 = mInterstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                interstitial3 = null;
                            }
                        });
            }
        }
    }

    /**
     * Each loader checks its own flag and null state, so slots that are off or already filled are
     * skipped.
     */
    public void preloadInterstitials() {
        loadInterstitial1();
        loadInterstitial2();
        loadInterstitial3();
    }

    //******** admob load reward ads

    public void loadRewardedAd1() {
        // Loads only while rewardedAd1 is null; showRewardedAd calls this again after each show or
        // failed show to refill the slot.
        if (isNetworkAvailable(this) && adsPrefs.showRewarded1() && rewardedAd1 == null) {
            RewardedAd.load(this, adsPrefs.gRewarded1(), new AdRequest.Builder().build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAd1 = ad;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            rewardedAd1 = null;
                        }

                    });
        }
    }

    /**
     * Chooses one panel in priority order: update, then notice, then promo. The update panel
     * appears when isUpdate is on and version differs from the stored version name; the comparison
     * is plain string equality, so 1.3 and 1.3.0 count as different. With update off or versions
     * equal, the notice is tried, then the promo.
     */
    public void showUpdateDialog(String version) {

        // An open dialog is left as it is, so a second call cannot swap its content mid-view.
        if (!appAdDialog.isShowing()) {
            appAdDialog.setCancelable(false);
            appAdDialog.setContentView(R.layout.dialog_service);
            Objects.requireNonNull(appAdDialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
            LinearLayout updateContainer = appAdDialog.findViewById(R.id.lay_updateApp);
            LinearLayout notificationContainer = appAdDialog.findViewById(R.id.lay_message);
            LinearLayout adsContainer = appAdDialog.findViewById(R.id.lay_ads);
            ImageView imgAd = appAdDialog.findViewById(R.id.iv_ad_icon_title);
            TextView dialogTitle = appAdDialog.findViewById(R.id.tv_dialog_title);
            TextView updateTitle = appAdDialog.findViewById(R.id.tv_updatetitle);
            TextView versionName = appAdDialog.findViewById(R.id.tv_versionName);
            TextView updateMessage = appAdDialog.findViewById(R.id.tv_updatemessage);
            TextView updateBtn = appAdDialog.findViewById(R.id.tv_updatebutton);
            TextView updateCancel = appAdDialog.findViewById(R.id.tv_canclebutton);
            TextView noticeMessage = appAdDialog.findViewById(R.id.tv_message);
            TextView noticeCancel = appAdDialog.findViewById(R.id.tv_not_cancel_button);
            TextView adMessage = appAdDialog.findViewById(R.id.tv_ad_message);
            ImageView adBanner = appAdDialog.findViewById(R.id.iv_ad_banner);
            ImageView appIcon = appAdDialog.findViewById(R.id.iv_app_icon);
            TextView appName = appAdDialog.findViewById(R.id.tv_app_name);
            TextView appShortDesc = appAdDialog.findViewById(R.id.tv_app_shortdesc);
            TextView appDownload = appAdDialog.findViewById(R.id.tv_app_download);
            TextView appCancel = appAdDialog.findViewById(R.id.tv_app_cancel);
            if (adsPrefs.isUpdate()) {
                // For version 1.2 against a stored 1.3 the update panel shows; for 1.3 against 1.3
                // the code falls through to the notice and promo checks.
                if (!version.equals(adsPrefs.updateVersionName())) {
                    imgAd.setVisibility(View.GONE);
                    notificationContainer.setVisibility(View.GONE);
                    adsContainer.setVisibility(View.GONE);
                    updateContainer.setVisibility(View.VISIBLE);
                    dialogTitle.setText(adsPrefs.updateDialogTitle());
                    updateTitle.setText(adsPrefs.updateTitle());
                    versionName.setText(adsPrefs.updateVersionName());
                    updateMessage.setText(adsPrefs.updateMessage());
                    if (adsPrefs.updateShowCancel()) {
                        updateCancel.setVisibility(View.VISIBLE);
                    } else {
                        updateCancel.setVisibility(View.GONE);
                    }
                    updateBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The URL is read from preferences at click time, not when the dialog
                            // is built.
                            Uri uri = Uri.parse(adsPrefs.updateAppUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        }
                    });
                    updateCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appAdDialog.dismiss();
                        }
                    });
                    appAdDialog.show();
                } else {
                    if (adsPrefs.isNotification()) {
                        adsContainer.setVisibility(View.GONE);
                        updateContainer.setVisibility(View.GONE);
                        notificationContainer.setVisibility(View.VISIBLE);
                        dialogTitle.setText(adsPrefs.notDialogTitle());
                        imgAd.setVisibility(View.GONE);
                        noticeMessage.setText(adsPrefs.notMessage());
                        if (adsPrefs.notShowCancel()) {
                            noticeCancel.setVisibility(View.VISIBLE);
                        } else {
                            noticeCancel.setVisibility(View.GONE);
                        }
                        noticeCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                appAdDialog.dismiss();
                            }
                        });
                        appAdDialog.show();
                    } else {
                        if (adsPrefs.isAds()) {
                            imgAd.setVisibility(View.VISIBLE);
                            updateContainer.setVisibility(View.GONE);
                            notificationContainer.setVisibility(View.GONE);
                            adsContainer.setVisibility(View.VISIBLE);
                            dialogTitle.setText(adsPrefs.adDialogTitle());
                            appDownload.setText(adsPrefs.adButtonText());
                            if (adsPrefs.adShowCancel()) {
                                appCancel.setVisibility(View.VISIBLE);
                            } else {
                                appCancel.setVisibility(View.GONE);
                            }
                            adMessage.setText(adsPrefs.adMessage());
                            if (!isFinishing() && !isDestroyed()) {
                                Glide.with(ActivityCallableRunner.this).load(adsPrefs.adBannerUrl()).into(adBanner);
                                Glide.with(ActivityCallableRunner.this).load(adsPrefs.adIconUrl()).into(appIcon);
                            }
                            appName.setText(adsPrefs.adAppName());
                            appShortDesc.setText(adsPrefs.adShortDesc());
                            appDownload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Uri uri = Uri.parse(adsPrefs.adAppUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });
                            appCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    appAdDialog.dismiss();
                                }
                            });
                            // The promo is skipped for a Play link to an installed app, using the
                            // same id= extraction as onCreate.
                            if (!(adsPrefs.adAppUrl().contains("play.google.com") && isPackageInstalled(adsPrefs.adAppUrl().split("id=")[1].split("&")[0]))) {
                                appAdDialog.show();
                            }
                        }
                    }
                }
            } else {
                // With update off, the notice takes priority over the promo.
                if (adsPrefs.isNotification()) {
                    adsContainer.setVisibility(View.GONE);
                    updateContainer.setVisibility(View.GONE);
                    notificationContainer.setVisibility(View.VISIBLE);
                    dialogTitle.setText(adsPrefs.notDialogTitle());
                    imgAd.setVisibility(View.GONE);
                    noticeMessage.setText(adsPrefs.notMessage());
                    if (adsPrefs.notShowCancel()) {
                        noticeCancel.setVisibility(View.VISIBLE);
                    } else {
                        noticeCancel.setVisibility(View.GONE);
                    }
                    noticeCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            appAdDialog.dismiss();
                        }
                    });
                    appAdDialog.show();
                } else {
                    if (adsPrefs.isAds()) {
                        imgAd.setVisibility(View.VISIBLE);
                        updateContainer.setVisibility(View.GONE);
                        notificationContainer.setVisibility(View.GONE);
                        adsContainer.setVisibility(View.VISIBLE);
                        dialogTitle.setText(adsPrefs.adDialogTitle());
                        appDownload.setText(adsPrefs.adButtonText());
                        if (adsPrefs.adShowCancel()) {
                            appCancel.setVisibility(View.VISIBLE);
                        } else {
                            appCancel.setVisibility(View.GONE);
                        }
                        adMessage.setText(adsPrefs.adMessage());
                        if (!isFinishing() && !isDestroyed()) {
                            Glide.with(ActivityCallableRunner.this).load(adsPrefs.adBannerUrl()).into(adBanner);
                            Glide.with(ActivityCallableRunner.this).load(adsPrefs.adIconUrl()).into(appIcon);
                        }
                        appName.setText(adsPrefs.adAppName());
                        appShortDesc.setText(adsPrefs.adShortDesc());
                        appDownload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Uri uri = Uri.parse(adsPrefs.adAppUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        });
                        appCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                appAdDialog.dismiss();
                            }
                        });
                        // Same installed-app filter for the promo as in the other branch.
                        if (!(adsPrefs.adAppUrl().contains("play.google.com") && isPackageInstalled(adsPrefs.adAppUrl().split("id=")[1].split("&")[0]))) {
                            appAdDialog.show();
                        }
                    }
                }

            }

        }
    }

    /**
     * Shows rewarded slot 1 when it is loaded. When there is no network, the slot is off or no ad
     * is ready, callback.onAdUnavailable is called at once.
     */
    public void showRewardedAd(RewardedAdCallback callback) {
        if (isNetworkAvailable(this) && adsPrefs.showRewarded1()) {
            if (rewardedAd1 != null) {
                // The content callback is set before show(), as in the interstitial paths.
                rewardedAd1.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show reports unavailable, drops the spent ad, clears the reward
                        // flag and starts loading a replacement.
                        callback.onAdUnavailable();
                        rewardedAd1 = null;
                        rewardEarned = false;
                        loadRewardedAd1();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The reward listener fires before dismissal, so rewardEarned already
                        // holds the outcome when the ad closes.
                        if (rewardEarned) {
                            callback.onRewardEarned();
                        } else {
                            callback.onNoReward();
                        }
                        // A shown rewarded ad cannot be shown again, so the slot is cleared and
                        // refilled for the next request.
                        rewardedAd1 = null;
                        rewardEarned = false;
                        loadRewardedAd1();
                    }
                });
                rewardedAd1.show(this, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        rewardEarned = true;
                    }
                });
            } else {
                callback.onAdUnavailable();
            }
        } else {
            callback.onAdUnavailable();
        }
    }

    public void showLoadingThenRun(final int delayMillis, String message, Callable<Void> callable) {
        // The progress dialog stays up for delayMillis; after that it is dismissed and then
        // callable runs, with any exception printed.
        ConstantAds.showProgress(this, message);
        Runnable action = new Runnable() {
            @Override
            public void run() {
                ConstantAds.dismissProgress();
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        };
        // The Handler binds to the calling thread, which therefore needs a Looper.
        new Handler().postDelayed(action, delayMillis);
    }

    //*************** Shared screen helpers ****************//

    public void openActivity(Activity activity, Class<?> target) {
        // The intent is built against the given activity, so the caller's task and context are
        // used rather than this one's.
        activity.startActivity(new Intent(activity, target));
    }

    public void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // Raised when no installed app handles the URL's scheme; the user sees a toast instead
            // of a crash.
            showMessage("No app can open this link");
        }
    }

    public void shareText(String text) {
        // The chooser lets the user pick the target app every time, rather than a saved default.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(share, "Share via"));
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public void openRatingPage() {
        try {
            // The market scheme is handled by the store app; without one, the https page opens
            // through openUrl.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            openUrl("https://play.google.com/store/apps/details?id=" + getPackageName());
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showInfoDialog(String message) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Both read and write must be granted; one without the other counts as no permission.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestStoragePermission() {
        // The result arrives with STORAGE_PERMISSION_CODE, so a screen can tell this request apart
        // from others.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    /**
     * Editors ask for storage on start, since they save into public folders.
     */
    public void checkStoragePermission() {
        if (!hasStoragePermission()) {
            requestStoragePermission();
        }
    }

    /**
     * Files and bare paths are shared through the FileProvider; content URIs are passed on as they
     * are.
     */
    public Uri toShareableUri(Uri uri) {
        // A bare path such as /sdcard/a.png parses with no scheme and is treated like a file URI;
        // both become content URIs under FILE_PROVIDER_AUTHORITY. The file must lie under a path
        // the provider exposes, or getUriForFile throws IllegalArgumentException.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, new File(uri.getPath()));
        }
        return uri;
    }

    public Intent imageShareIntent(Uri uri, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, toShareableUri(uri));
        // Text is attached only when it is non-null and non-empty.
        if (text != null && !text.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }
        // The read grant lets the receiving app open the content URI made by toShareableUri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return share;
    }

    public void shareToPackage(Uri uri, String text, String packageName) {
        Intent share = imageShareIntent(uri, text);
        // Limiting the intent to one package skips the chooser; startActivity throws
        // ActivityNotFoundException when that package has no activity for an image send.
        share.setPackage(packageName);
        startActivity(share);
    }

    public void shareToOthers(Uri uri, String text) {
        startActivity(Intent.createChooser(imageShareIntent(uri, text), "Share Image"));
    }

    /**
     * Decodes a Base64 PNG as written by bitmapToString; an empty or broken string gives null.
     */
    public Bitmap stringToBitmap(String encoded) {
        try {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            // decodeByteArray returns null rather than throwing when the bytes are not an image;
            // only a malformed Base64 string reaches the catch.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so an encode and decode round trip keeps
        // the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public Bitmap viewToBitmap(View view) {
        // The bitmap matches the view's current pixel size, so the view must already be laid out;
        // a zero width or height makes createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the view stretched to width x height; null while the view has no size yet.
     */
    public Bitmap viewToScaledBitmap(View view, int width, int height) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scales the canvas so the view's drawing fills the target: a 540x960 view drawn into
        // 1080x1920 gets a scale of 2.0 on both axes.
        canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        view.draw(canvas);
        return bitmap;
    }

    public int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The width is in pixels, taken from the default display.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // X and Y are scaled separately, so the aspect ratio is not kept: 200x100 into 400x400
        // gives scaleX 2 and scaleY 4.
        float scaleX = (float) width / bitmap.getWidth();
        float scaleY = (float) height / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY, 0.0f, 0.0f);
        Canvas canvas = new Canvas(scaled);
        canvas.setMatrix(matrix);
        // The filter flag smooths pixels while the bitmap is stretched.
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    /**
     * Per-screen ad set-up, called right after setContentView: the native slot when the layout
     * has a template, and the in-house banner when it has a banner bar.
     */
    public void initScreen() {
        // Native loading needs both the template and the container in the layout; the banner only
        // needs its bar, and is hidden again when it reports closed for lack of network.
        if (findViewById(R.id.my_template) != null && findViewById(R.id.native_ad_container) != null) {
            loadNativeAds();
        }
        if (findViewById(R.id.lay_banner_ad) != null) {
            showInHouseBanner(new InHouseBannerCallback() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    hideInHouseBanner();
                }
            });
        }
    }

    /**
     * Makes the Google banner container visible and hides the in-house banner before an AdView
     * is put into it.
     */
    public void prepareAdView() {
        View bannerContainer = findViewById(R.id.banner_adView);
        // Each step is guarded, so layouts without a Google banner container or an in-house bar
        // are left alone.
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (findViewById(R.id.lay_banner_ad) != null) {
            hideInHouseBanner();
        }
    }

    /**
     * Loads slot 1's interstitial for the given activity; the callback decides what happens next.
     */
    public void loadInterstitial(Activity activity, InterstitialAdLoadCallback callback) {
        // Unlike loadInterstitial1, this checks neither the network nor the slot flag and leaves
        // interstitial1 untouched.
        InterstitialAd.load(activity, adsPrefs.gInter1(), adRequest, callback);
    }

    /**
     * Offered when a save cannot go ahead offline: open the network settings or stay.
     */
    public void showNoInternetDialog() {
        new AlertDialog.Builder(this)
                .setMessage("No Internet Connection")
                .setPositiveButton("Settings", (dialog, which) -> {
                    // Settings may have no handler for the wireless screen on some devices; that
                    // failure is printed and the dialog closes.
                    try {
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The collage lock: a stored flag that nothing in the app sets.
     */
    public boolean isUnlocked() {
        // Reads false before onCreate has set prefs, and false when the key was never written.
        return prefs != null && prefs.getBoolean(KEY_COLLAGE_UNLOCKED, false);
    }

    public void showPrompt() {
        // Information only: the OK button just closes the dialog and unlocks nothing.
        new AlertDialog.Builder(this)
                .setTitle("Locked")
                .setMessage("Unlimited Collage is locked.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
