/*
 * Hosts the native game as its activity. onCreate sets up a fullscreen, title-less, always-on
 * window, gets system services, parses the app version and prepares the ad and sound helpers,
 * storing them in static fields. Lifecycle callbacks forward resume, pause and destroy to the ad
 * singletons, and activity results go to a native method. Most of the class is private bridge
 * methods that turn booleans into 1/0 ints and delegate to the shared AndroidSystem, the ad
 * helpers, the sound helper or system services. The back key is consumed before normal dispatch.
 */
package jp.pelbetia.cat;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import jp.pelbetia.YukiAdcolony;
import jp.pelbetia.YukiSound;
import jp.dravefen.YukiNativeActivity;

public class mainActivity extends YukiNativeActivity {
    /**
     * Static so that the bridge methods, which take no Activity argument, can reach the current
     * activity. It is set in onCreate.
     */
    private static Activity m_activity = null;
	/**
	 * One AndroidSystem is shared by all bridge methods, so mail and input-text settings persist
	 * between calls until they are reset or overwritten.
	 */
	private static AndroidSystem m_system = new AndroidSystem();

    /** サウンド処理 */
    private static YukiSound m_yukiSound;
    /** マナー判定用 */
    private static AudioManager m_audioManager;
    /** パスワード判定用 */
    private static KeyguardManager m_keyguardManager;
    /** クリップボード使用 */
    private static ClipboardManager m_clipboardManager;
	
    /** 地方 */
    private static String m_local;
    /** バージョン確認用 */
    private static int[] s_version = new int[3];
    /**
     * Holds the versionCode from the package manager, or 0 if the lookup throws.
     */
    private static int s_versionCode;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window flags and requestWindowFeature are applied before super.onCreate because a
    	// window feature must be requested before content is added.
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //ステータスバー消す

    	requestWindowFeature(Window.FEATURE_NO_TITLE);//アプリ名表示消す。
		super.onCreate(savedInstanceState);
		//Activityのセット
		m_activity = this;
		
		// The static field is already initialized when the class loads, so this only matters if it
		// has become null. It keeps the bridges from dereferencing null.
		if(m_system==null)
		{
			m_system = new AndroidSystem();
		}

		//サウンド初期化 ------------------------------------------------------------
		m_yukiSound = new YukiSound(getResources().getAssets());
	
		//システムサービス取得
		m_audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		m_keyguardManager = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		m_clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);

		//バージョン取得
		PackageManager packageManager = getPackageManager();
		// Default kept when getPackageInfo throws, which gives version 0.0.0.
		String version = "0.0.0";
		String packageName = getPackageName();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (Exception e) {
		}
		// A versionName of "1.2.3" yields s_version {1,2,3}. The three indexed reads require at
		// least three dot-separated numeric parts.
		String[] verStr = version.split("\\.", 0);
		s_version[0] = Integer.valueOf(verStr[0]);
		s_version[1] = Integer.valueOf(verStr[1]);
		s_version[2] = Integer.valueOf(verStr[2]);
		printmh("version "+s_version[0]+"."+s_version[1]+"."+s_version[2]);
		
		//バージョンコード取得
		s_versionCode = 0;
		packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			s_versionCode = packageInfo.versionCode;
		} catch (Exception e) {
		}
		printmh("versionCode "+s_versionCode);
		
		//スリープを回避する
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Hands this activity to the AdMob singleton before any later ad call in this class uses
		// it.
		AdMob.getInstance().setNativeActivity(this);
		printmh("getSmartAdSizeHeight="+AdMob.getInstance().getSmartAdSizeHeight());
		
		//AdColony
		YukiAdcolony.getInstance().init(m_activity,
				"YOUR_ADCOLONY_APP_ID", 
				"YOUR_ADCOLONY_ZONE_ID");
    }
    
    @Override
    public void onResume()
    {
		// The ad singleton is resumed before super.onResume, and in onPause it is paused before
		// super.onPause.
		AdMob.getInstance().onResume();
       	super.onResume();

    	//AdColony
       	YukiAdcolony.getInstance().onResume();
    }
    @Override
    public void onPause()
    {
    	AdMob.getInstance().onPause();
    	super.onPause();

    	//AdColony
    	YukiAdcolony.getInstance().onPause();
    }
    @Override
    public void onDestroy()
    {
    	AdMob.getInstance().onDestroy();
    	super.onDestroy();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
    	super.onWindowFocusChanged(hasFocus);
    }
    

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);

    }
    @Override
    public void finish() {
    	super.finish();
    }
	/**
	 * Results are passed only to the native side, and super.onActivityResult is not called.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		nativeOnActivityResult(this,requestCode,resultCode,data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (super.onKeyDown(keyCode, event));
	}

	//onKeyDownではとれないものも含まれる。
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only ACTION_DOWN of the back key is consumed by returning true. Its ACTION_UP and every
		// other key fall through to super, and this path also sees keys that onKeyDown never
		// receives.
		switch (e.getAction()) {
		case KeyEvent.ACTION_DOWN:
			switch (e.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				//戻るキーは無効
				return true;
			}
			break;
		}
		return (super.dispatchKeyEvent(e));
	}
   
    
    
    
    
    
    
    
    
    
   
	
	/**
	 * Requests an ad only while the singleton reports a network connection. Otherwise the call
	 * does nothing.
	 */
	private void showAdPopup(int mode,int size,int pos,int index,int y,String unitId)
	{
		if(AdMob.getInstance().isNetworkConnect())
		{
			AdMob.getInstance().show(mode, size, pos, index, 0, unitId);
		}
	}
	/**
	 * Hides only the banner at the given index, and likewise only while connected.
	 */
	private void  hiddenAdPopup(int index)
	{
		if(AdMob.getInstance().isNetworkConnect())
		{
			AdMob.getInstance().hidden(AdMob.MODE_BANNER, index);
		}
	}
	/**
	 * Returns 1 when the ad singleton reports a network connection, else 0.
	 */
	private int connectingAd()
	{
		return AdMob.getInstance().isNetworkConnect() ? 1 : 0;
	}
	
	private void initAdInterstitial(String unitId)
	{
		AdMob.getInstance().initInterstitial(unitId);
	}
	private int getKeyGuard()
	{
		int result = 0;
		// Returns 1 while the keyguard restricts input, for example when the lock screen is
		// showing, else 0.
		if(m_keyguardManager.inKeyguardRestrictedInputMode())
		{
			result = 1;
		}
		else
		{
			result = 0;
		}
		return result;
	}


	/**ブラウザ*/
    private void browserDisplay(String url)
    {
    	printmh("browserDisplay call");
    	m_system.browserDisplay(m_activity,url);
    }
	
	/**オープンIDコネクト*/
	private void openIDConnectStart()
	{
		
	}
	private int openIDConnectIsFinish()
	{
		return 0;
	}
	private int openIDConnectIsSuccess()
	{
		return 0;
	}
	private String openIDConnectGetCode()
	{
		return "";
	}
	private int openIDConnectGetCodeSplitNum()
	{
		return 0;
	}
	private String openIDConnectGetCodeSplit(int i)
	{
		return "";
	}
	private void openIDConnectCancel()
    {
    	
    }
	
    /**メール送信**/
    private void mailerStart()
    {
    	// The address, title and body lines must already be set through the setters below on the
    	// same shared AndroidSystem, because this builds the email from those fields.
    	printmh("mailerStart call");
    	m_system.mailerStart(m_activity);
    }
    private void mailerResetSetting()
    {
    	m_system.mailerResetSetting();
    }
    private void mailerSetTitle(String title)
    {
    	m_system.mailerSetTitle(title);
    }
    private void mailerSetAddress(String address)
    {
    	m_system.mailerSetAddress(address);
    }
    private void mailerSetBodyStr(String body,int line)
    {
    	m_system.mailerSetBodyStr(body,line);
    }
    /**インプットテキスト表示**/
    private void inputTextStart()
    {
    	// Returns at once. Callers poll inputTextIsFinish until it gives 1, then read
    	// inputTextIsOk and, on OK, inputTextGetString.
    	printmh("inputTextStart call");
    	m_system.inputText(m_activity);
    }
    private void inputTextSetMaxLength(int length)
    {
    	m_system.inputTextSetMaxLength(length);
    }
    private void inputTextSetTitle(String title)
    {
    	m_system.inputTextSetTitle(title);
    }
    private void inputTextSetCancelString(String cancel)
    {
    	m_system.inputTextSetCancelString(cancel);
    }
    private void inputTextSetOKString(String ok)
    {
    	m_system.inputTextSetOKString(ok);
    }
    private void inputTextSetDefaultStr(String defaultStr)
    {
    	m_system.inputTextSetDefaultStr(defaultStr);
    }
    private String inputTextGetString()
    {
    	return m_system.inputTextGetString();
    }
    private int inputTextIsFinish()
    {
    	return m_system.inputTextIsFinish();
    }
    private int inputTextIsOk()
    {
    	return m_system.inputTextIsOk();
    }
    

    /**アプリ内課金----------------未使用*/
    private void purchaseInit()
    {
    }
    private void purchaseRelease()
    {
    }
    private int purchaseIsEnable()
    {
    	return 0;
    }
    private void purchaseTest()
    {
    }
    
    private void purchaseStart(String productID)
    {

    }
    private int purchaseIsFinish()
    {
		return 0;
    }
    private int purchaseIsValidTransactionData()
    {
    	return 0;
    }
    private String purchaseGetTransactionData(int index)
    {
    	return "";
    }
    private String purchaseGetTransactionDataDebug(int index)
    {
    	return "";
    }
    private String purchaseGetProductID()
    {
    	return "";
    }
    private void purchaseTransactionFinishProc()
    {
	}
	private void purchaseInquiryTransaction()
	{
	}
	private void purchaseInquiryTransactionFirstFinishProc()
	{
	}
    private int purchaseIsFinishTransaction()
    {
    	return 0;
    }
    private int purchaseIsFinishTransactionFinishProc()
    {
    	return 0;
    }


    
    
    private void goStore()
    {
    	// Opens the store page for the fixed package id written here, not for the package name
    	// read in onCreate.
    	m_system.goStore(m_activity,"jp.pelbetia.knishot");
    }
    private void copyToClipboard(String str)
    {
    	m_system.copyToClipboard(m_clipboardManager,str);
    }

    
    

    /**システム処理*/
    private int systemIsMannerMode()
    {
    	// Returns 1 for silent or vibrate ringer mode and 0 otherwise.
    	return m_system.systemIsMannerMode(m_audioManager) ? 1 : 0;
    }
    private String systemGetOsVersion()
    {
    	return m_system.systemGetOsVersion();
    }
    private String systemGetModelName()
    {
    	return m_system.systemGetModelName();
    }
    private long systemGetFileFreeSpace()
    {
    	return m_system.systemGetFileFreeSpace();
    }
    private String systemGetVersionName()
    {
		// Rebuilt from the parsed integers, so a versionName of "1.02.3" comes back as "1.2.3",
		// and a failed lookup comes back as "0.0.0".
		return String.format("%d.%d.%d",s_version[0], s_version[1], s_version[2]);
    }
    private int systemGetVersionCode()
    {
    	return s_versionCode;
    }
    private int systemIsAvailableNetwork()
    {
    	int result = 0;
        ConnectivityManager cm = (ConnectivityManager)m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which yields 0. A
        // network that exists but is not connected also yields 0.
        NetworkInfo ni = cm.getActiveNetworkInfo();
 
        if (ni != null && ni.isConnected())
        {
        	result = 1;
        }
    	return result;
    }


    
    
    
    /**言語を返す*/
    private String systemGetLanguage() {
        // Returns the language code of the default locale, such as "ja" or "en".
        return Locale.getDefault().getLanguage();
    }
    
    private void lobiGotoOfficialPage(String gameId,String backScheme) {
    	
    	String url = "";
		PackageManager pm = m_activity.getPackageManager();
		// A null launch intent means the package named here is not installed, so a web page URL is
		// used. Otherwise a custom-scheme URL opens the installed app. Both URLs go through
		// browserDisplay as ACTION_VIEW, and gameId and backScheme are inserted by %s without URL
		// encoding.
		Intent it = pm.getLaunchIntentForPackage("com.kayac.nakamap");
    	if (it == null)
		{//lobiアプリがない
			url = String.format("https://web.lobi.co/special/community-lp/%s?backScheme=%s", gameId,backScheme);
		}
    	else
    	{//ロビアプリある
			url = String.format("lobi://game_community?gameId=%s&backScheme=%s", gameId,backScheme);
    	}
    	m_system.browserDisplay(m_activity,url);
   }

    private int getAdmobBannerHeight()
    {
    	return AdMob.getInstance().getSmartAdSizeHeight();
    }
    
    
    
    
    
    
    
    /**AdColony*/
    private int YukiAdcolonyIsAvailable()
    {
    	// Each reward-ad bridge turns the helper's boolean into 1 or 0. The reward amount is
    	// passed through unchanged.
    	return(YukiAdcolony.getInstance().isAvailable() ? 1 : 0);
    }
    private void YukiAdcolonyShowV4VC()
    {
    	YukiAdcolony.getInstance().showV4VC();
    }
    private int YukiAdcolonyIsFinish()
    {
    	return (YukiAdcolony.getInstance().isFinish() ? 1 : 0);
    }
    private int YukiAdcolonyGetAmount()
    {
    	return YukiAdcolony.getInstance().getAmount();
    }
    
    
    
    
    
    /**サウンド処理*/
    private int YukiSound_load(String name)
    {
    	// Delegates to the sound helper built in onCreate from the app's assets, so these sound
    	// calls need onCreate to have run first.
    	return m_yukiSound.load(name);
    }
    private void YukiSound_play(int soundId,float volume)
    {
    	m_yukiSound.play(soundId, volume);
    }
    private void YukiSound_stop(int soundId)
    {
    	m_yukiSound.stop(soundId);
    }
    private void YukiSound_releaseAll()
    {
    	m_yukiSound.releaseAll();
    }
	
    
    
    private void printmh(String str)
    {
    }

	
    /**
     * Static native methods implemented in native code through JNI. nativeOnActivityResult
     * receives every result that reaches onActivityResult.
     */
    public static native void nativeOnActivityResult(Activity pActivity, int requestCode,
    int resultCode, Intent data);
    public static native void setJClass(String pPath);
    public static native void setAssetManager(AssetManager pManager);
    public static native void setDataPath(String pPath);


    private void checkHeap()
    {
    	// Native heap figures come from Debug and Java heap figures from Runtime, all divided by
    	// 1024 to log kilobytes. Java allocated is totalMemory minus freeMemory, so 64 MB total
    	// with 20 MB free logs 45056kb.
    	long free = Debug.getNativeHeapFreeSize()/1024;
    	long allocate = Debug.getNativeHeapAllocatedSize()/1024;
    	Runtime runtime = Runtime.getRuntime();
    	long alloc = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    	Log.d("heap","native free = "+ free +  "kb allocated = " + allocate + "kb");
    	Log.d("heap","java free = " + runtime.freeMemory() / 1024 + "kb allocated = " + alloc + "kb");
    }
    
}
