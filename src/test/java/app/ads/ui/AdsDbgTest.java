package app.ads.ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import com.teltezo.Activity.ExitActivity;
@RunWith(RobolectricTestRunner.class)
public class AdsDbgTest extends AdsTestBase {
    static void p(String t) { System.out.println("DBG " + t + " i1=" + ActivityCallableRunner.interstitial1 + " i2=" + ActivityCallableRunner.interstitial2+ " i3=" + ActivityCallableRunner.interstitial3 + " r1=" + ActivityCallableRunner.rewardedAd1 + " fetched=" + ActivityCallableRunner.configFetched + " now=" + android.os.SystemClock.uptimeMillis()); }
    @Test public void dbg() throws Exception {
        ActivityCallableRunner s = Robolectric.buildActivity(ExitActivity.class).setup().get();
        for (int i = 0; i < 10; i++) { p("t" + i + " allow=" + s.adsPrefs.allowAccess() + " ver=" + s.adsPrefs.updateVersionName()); idleFor(100); }
        config("CDFLAG", "A01B02C01", "AppServiceData/update_version_name", "1.16", "MyAdsData/ads_count", 5);
        clearAdSlots();
        ActivityCallableRunner.configFetched = false;
        s = Robolectric.buildActivity(ExitActivity.class).setup().get();
        for (int i = 0; i < 10; i++) { p("u" + i + " flag=" + s.adsPrefs.getCureentFlag() + " ver=" + s.adsPrefs.updateVersionName()); idleFor(100); }
    }
}
