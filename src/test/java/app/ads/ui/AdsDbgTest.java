package app.ads.ui;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class AdsDbgTest extends AdsTestBase {
    @Test public void dbg() {
        ActivityCallableRunner s = fetchConfig();
        System.out.println("DBG net=" + ActivityCallableRunner.isNetworkAvailable(s) + " fetched=" + ActivityCallableRunner.configFetched
          + " flag=" + s.adsPrefs.getCureentFlag() + " allow=" + s.adsPrefs.allowAccess() + " cnt=" + ActivityCallableRunner.adCounter
          + " i1=" + ActivityCallableRunner.interstitial1 + " dir=" + new java.io.File(".").getAbsolutePath() + " ads=" + s.adsPrefs.getInHouseAds().size());
        s.adsDataRef.addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
  public void onDataChange(com.google.firebase.database.DataSnapshot d) { System.out.println("DBGD " + d.child("ads_count").getValue(Integer.class));
    try { Boolean b = d.child("show_ads").getValue(Boolean.class); System.out.println("DBGB " + b); } catch (Throwable t) { t.printStackTrace(System.out); } }
  public void onCancelled(com.google.firebase.database.DatabaseError e) { System.out.println("DBGE " + e.getMessage()); } });

 System.out.println("DBGQ idle=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() + " next=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime() + " now=" + android.os.SystemClock.uptimeMillis());
 new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> System.out.println("DBGP ran"));
 idle();
 System.out.println("DBGQ2 idle=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle() + " next=" + org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).getNextScheduledTaskTime());
        System.out.println("DBG3 " + s.adsPrefs.preferences.getAll());
        System.out.println("DBG2 fetched=" + ActivityCallableRunner.configFetched + " allow=" + s.adsPrefs.allowAccess()+ " i1=" + ActivityCallableRunner.interstitial1);
    }
}
