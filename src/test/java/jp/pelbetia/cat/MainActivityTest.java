/*
 * Tests mainActivity under Robolectric by building it through a full setup and calling its private
 * bridge methods by name through call. Each test checks the results in Robolectric shadows:
 * started intents, popups, dialogs, the clipboard, the sound pool and logs. start swaps System.out
 * for gameOutput before setup, so the lines the activity prints with a "game: " prefix while
 * starting can be asserted. stop restores the stream and tears the activity down unless a test
 * already did. The ad, reward-video and text-input tests idle the main looper, because those
 * results arrive through posted tasks.
 */
package jp.pelbetia.cat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import jp.pelbetia.YukiAdcolony;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** Starts mainActivity and calls its private bridge methods by name, as the native game does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Collects everything printed to System.out during one test, including the activity's start-up
     * calls as "game: " lines.
     */
    private final ByteArrayOutputStream gameOutput = new ByteArrayOutputStream();
    /**
     * Kept so stop can restore the JVM's stream and the start test can echo the captured text to
     * it.
     */
    private PrintStream realOut;
    private ActivityController<mainActivity> controller;
    private mainActivity activity;

    @Before
    public void start() {
        realOut = System.out;
        // Redirected before setup, since the asserted start-up lines are printed while the
        // activity is created; autoflush makes each println land in gameOutput at once.
        System.setOut(new PrintStream(gameOutput, true));
        controller = Robolectric.buildActivity(mainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        System.setOut(realOut);
        // The banner test drives the controller to destroy itself, so teardown runs here only for
        // activities still alive.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Picks the first declared method whose name matches, ignoring parameter types, so overloads
     * are not told apart. Arguments arrive boxed and invoke unboxes them, so 7 reaches an int
     * parameter. Exceptions thrown by the target come back wrapped in InvocationTargetException.
     */
    private Object call(String name, Object... args) throws Exception {
        for (Method method : mainActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(activity, args);
            }
        }
        // getDeclaredMethods lists only mainActivity's own methods, so an inherited name also ends
        // here.
        throw new NoSuchMethodException(name);
    }

    private String startedUrl() {
        // getNextStartedActivity consumes the intent, so each call returns the one started after
        // the previous check.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** Waits for the task that hiddenAdPopup posts from its own thread, then runs it. */
    private void idleHiddenTask() throws InterruptedException {
        // Polls while the main looper has nothing queued, up to 200 times at 10 ms (about 2
        // seconds), and stops once the other thread's task arrives. idle then runs it; if nothing
        // came, the later assertions decide.
        for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int gravityOf(PopupWindow popup) {
        // The root view holds the WindowManager params the popup was shown with, and their gravity
        // records the placement showAdPopup chose.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity;
    }

    @Test
    public void startHandsTheGameItsAssetsDataPathAndClassPath() throws Exception {
        String game = gameOutput.toString();
        assertTrue(game, game.contains("game: setAssetManager android.content.res.AssetManager"));
        assertTrue(game, game.contains("game: setDataPath " + activity.getFilesDir()));
        assertTrue(game, game.contains("game: setJClass jp/pelbetia/cat/mainActivity"));
        // call returns Object, so the 1 on the next line is compared as a boxed Integer; a Long
        // would fail equals.
        assertEquals("1.0.0", call("systemGetVersionName"));
        assertEquals(1, call("systemGetVersionCode"));
        // Exercises the pause and resume paths after the start-up checks; their output is not
        // asserted.
        controller.pause().resume();
        // System.out still points at gameOutput, so the captured lines are written to the saved
        // stream to keep them visible in the run.
        realOut.print(game);
    }

    @Test
    public void backKeyIsSwallowedAndOtherKeysGoOn() {
        // true means the activity consumed the back press; the isFinishing check shows that the
        // press did not close it either.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
    }

    @Test
    public void activityResultGoesToTheGame() throws Exception {
        call("onActivityResult", 7, Activity.RESULT_OK, new Intent("done"));
        // -1 is Activity.RESULT_OK, so the line carries the request code, result code and intent
        // exactly as they were passed.
        assertTrue(gameOutput.toString().contains("game: onActivityResult 7 -1 Intent { act=done }"));
    }

    @Test
    public void bannerShowsHidesAndShowsAgainWhileConnected() throws Exception {
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Robolectric reports an active network by default, which gives 1 here.
        assertEquals(1, call("connectingAd"));
        call("showAdPopup", AdMob.MODE_BANNER, AdMob.SIZE_BANNER, AdMob.SHOW_BOTTOM, 0, 0, "banner-unit");
        PopupWindow popup = application.getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(Gravity.BOTTOM, gravityOf(popup));
        // The AdView is the first child of the popup's content, and its unit id is read from the
        // field that setAdUnitId fills.
        AdView adView = (AdView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals("banner-unit", ReflectionHelpers.getField(adView, "adUnitId"));

        // hiddenAdPopup posts its work from another thread, so the popup stays visible until
        // idleHiddenTask runs that task.
        call("hiddenAdPopup", 0);
        idleHiddenTask();
        assertFalse(popup.isShowing());
        call("showAdPopup", AdMob.MODE_BANNER, AdMob.SIZE_BANNER, AdMob.SHOW_TOP, 0, 0, "banner-unit");
        // The same PopupWindow object shows again and moves to the top, so repeated calls with
        // these arguments reuse the popup rather than creating another.
        assertTrue(popup.isShowing());
        assertEquals(Gravity.TOP, gravityOf(popup));

        call("showAdPopup", AdMob.MODE_BANNER, AdMob.SIZE_SMART_BANNER, AdMob.SHOW_CENTER, 1, 0, "smart-unit");
        PopupWindow smart = application.getLatestPopupWindow();
        assertEquals(Gravity.CENTER, gravityOf(smart));
        // A smart banner takes AdSize's full screen width, and the popup is asserted 4 pixels
        // wider, for example 324 on a 320-pixel-wide screen.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + 4, smart.getWidth());
        // 50 matches AdSize's smart-banner band for screens over 400 and up to 720 dp tall.
        assertEquals(50, call("getAdmobBannerHeight"));

        // No showAdPopup call in this test used 3 as its fourth argument; only the call and its
        // posted task finishing without an exception is checked.
        call("hiddenAdPopup", 3);
        idleHiddenTask();

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes connectingAd return 0, and the next show then adds no
        // popup, so the latest one is still the smart banner.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, call("connectingAd"));
        call("showAdPopup", AdMob.MODE_BANNER, AdMob.SIZE_BANNER, AdMob.SHOW_TOP, 2, 0, "offline-unit");
        assertSame(smart, application.getLatestPopupWindow());

        controller.pause().stop().destroy();
        // Destroying the activity leaves AdMob's static view array all null, at its full
        // ADMOB_VIEW_MAX length.
        assertArrayEquals(new AdView[AdMob.ADMOB_VIEW_MAX], ReflectionHelpers.getStaticField(AdMob.class, "m_adView"));
    }

    @Test
    public void interstitialLoadsThenShows() throws Exception {
        call("initAdInterstitial", "interstitial-unit");
        // The interstitial's loadAd calls onAdLoaded at once, so the load flag is set without
        // idling.
        assertEquals(1, AdMob.getInstance().isInterstitialLoad());
        call("showAdPopup", AdMob.MODE_INTERSTITIAL, 0, 0, 0, 0, "interstitial-unit");
        // show opens a full-screen dialog only while a load is pending, and it clears the flag, so
        // each load is shown once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardVideoPaysEachViewOnlyItsOwnSuccessfulReward() throws Exception {
        // AdColony tells an availability listener, on registration, that every configured zone is
        // available.
        assertEquals(1, call("YukiAdcolonyIsAvailable"));
        call("YukiAdcolonyShowV4VC");
        // The ad plays through a task posted to the main looper, so nothing has finished until it
        // is idled.
        assertEquals(0, call("YukiAdcolonyIsFinish"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, call("YukiAdcolonyIsFinish"));
        int amount = (Integer) call("YukiAdcolonyGetAmount");
        // The successful reward carries AdColony.REWARD_AMOUNT, which is 10.
        assertTrue(amount > 0);

        call("YukiAdcolonyShowV4VC");
        // The second view's posted playback is never run, so this failed reward is the only one it
        // gets, and the amount reads 0 rather than the first view's 10.
        YukiAdcolony.getInstance().onAdColonyV4VCReward(new AdColonyV4VCReward(false, amount));
        assertEquals(0, call("YukiAdcolonyGetAmount"));
    }

    @Test
    public void soundLoadsPlaysAndReleases() throws Exception {
        // Load ids count up from 0, loading a known name returns its existing id, and a file that
        // cannot be loaded gives -1.
        assertEquals(0, call("YukiSound_load", "a.wav"));
        assertEquals(1, call("YukiSound_load", "b.wav"));
        assertEquals(0, call("YukiSound_load", "a.wav"));
        assertEquals(-1, call("YukiSound_load", "missing.wav"));

        call("YukiSound_play", 1, 0.5f);
        // Only one playback is recorded, at volume 0.5, so this zero-volume play never reaches the
        // pool.
        call("YukiSound_play", 0, 0f);
        // The pool sits in the private field of the static m_yukiSound, and the shadow keeps its
        // plays in a private list.
        SoundPool pool = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(mainActivity.class, "m_yukiSound"), "m_soundPool");
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        assertEquals(1, played.size());
        assertEquals(0.5f, played.get(0).leftVolume, 0f);
        call("YukiSound_stop", 1);

        call("YukiSound_releaseAll");
        // After releaseAll, ids start again from 0, so b.wav now gets 0 instead of 1.
        assertEquals(0, call("YukiSound_load", "b.wav"));
    }

    @Test
    public void mailerStartsAChooserWithTheSetLines() throws Exception {
        call("mailerResetSetting");
        call("mailerSetAddress", "cat@example.com");
        call("mailerSetTitle", "Hello");
        call("mailerSetBodyStr", "third", 2);
        call("mailerSetBodyStr", "first", 0);
        // Indexes 30 and -1 are dropped as out of range, while 2 and 0 are kept.
        call("mailerSetBodyStr", "dropped", 30);
        call("mailerSetBodyStr", "dropped", -1);
        call("mailerStart");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:cat@example.com", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Set lines are joined in index order, each followed by a newline, and the unset slot 1
        // adds nothing, giving "first\nthird\n".
        assertEquals("first\nthird\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void inputTextKeepsTheTextOfTheLastOk() throws Exception {
        call("inputTextSetTitle", "Name");
        call("inputTextSetMaxLength", 10);
        call("inputTextSetOKString", "Done");
        call("inputTextSetCancelString", "Back");
        call("inputTextSetDefaultStr", "cat");
        call("inputTextStart");
        assertEquals(0, call("inputTextIsFinish"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The alert's custom view is the EditText, prefilled with the default string.
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("cat", edit.getText().toString());
        edit.setText("tama");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the click run before the finish flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, call("inputTextIsFinish"));
        assertEquals(1, call("inputTextIsOk"));
        assertEquals("tama", call("inputTextGetString"));

        call("inputTextStart");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("mike");
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, call("inputTextIsFinish"));
        assertEquals(0, call("inputTextIsOk"));
        // Cancel ends the dialog with inputTextIsOk at 0 and keeps the text of the last OK,
        // "tama", not the typed "mike".
        assertEquals("tama", call("inputTextGetString"));
    }

    @Test
    public void browserOpensTheUrl() throws Exception {
        call("browserDisplay", "https://example.com/cat");
        assertEquals("https://example.com/cat", startedUrl());
    }

    @Test
    public void lobiOpensTheWebPageOrTheApp() throws Exception {
        call("lobiGotoOfficialPage", "g1", "back");
        // With no app registered for the launcher intent, the web community page opens with the
        // back scheme as a query parameter.
        assertEquals("https://web.lobi.co/special/community-lp/g1?backScheme=back", startedUrl());

        ResolveInfo lobi = new ResolveInfo();
        lobi.activityInfo = new ActivityInfo();
        lobi.activityInfo.packageName = "com.kayac.nakamap";
        lobi.activityInfo.name = "com.kayac.nakamap.Main";
        // Registering a launcher activity for that package makes it resolvable, so the next call
        // opens the app scheme instead.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.kayac.nakamap"), lobi);
        call("lobiGotoOfficialPage", "g1", "back");
        assertEquals("lobi://game_community?gameId=g1&backScheme=back", startedUrl());
    }

    @Test
    public void storeOpensTheMarketPage() throws Exception {
        call("goStore");
        assertEquals("market://details?id=jp.pelbetia.knishot", startedUrl());
    }

    @Test
    public void copyMakesThePrimaryClip() throws Exception {
        call("copyToClipboard", "ID-42");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ID-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void systemStateFollowsTheDevice() throws Exception {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Silent and vibrate both count as manner mode; only normal gives 0.
        assertEquals(1, call("systemIsMannerMode"));
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertEquals(1, call("systemIsMannerMode"));
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        assertEquals(0, call("systemIsMannerMode"));

        assertEquals(0, call("getKeyGuard"));
        // The keyguard's restricted input mode is what getKeyGuard reports.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        assertEquals(1, call("getKeyGuard"));

        assertEquals(1, call("systemIsAvailableNetwork"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, call("systemIsAvailableNetwork"));
    }

    @Test
    public void systemInfoIsReported() throws Exception {
        assertEquals(Build.VERSION.RELEASE, call("systemGetOsVersion"));
        assertEquals(Build.MODEL, call("systemGetModelName"));
        // The arguments are 100 total, 50 free and 25 available blocks; free space is the
        // available count times ShadowStatFs.BLOCK_SIZE, returned as a long.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 25);
        assertEquals(25L * ShadowStatFs.BLOCK_SIZE, call("systemGetFileFreeSpace"));
        Locale.setDefault(Locale.JAPAN);
        assertEquals("ja", call("systemGetLanguage"));
        call("checkHeap");
        // checkHeap writes two log lines under the "heap" tag.
        assertEquals(2, ShadowLog.getLogsForTag("heap").size());
    }
}
