/*
 * Wraps Google Mobile Ads to give up to ten banner slots, each an AdView in its own PopupWindow,
 * plus one interstitial. All state is static and shared behind the instance that getInstance
 * returns. Callers set an activity first; show and the interstitial setup run their view work on
 * the activity's UI thread, and banners are placed only when a NativeActivity was set. show drops
 * new calls while an earlier show is still pending. onPause, onResume and onDestroy pass the
 * lifecycle on to every AdView that was created.
 */
package jp.pelbetia.cat;

import android.app.Activity;
import android.app.NativeActivity;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/*************************************************************
 * AdMob
 *
 *  Google AdMobを利用するために必要な処理をラップしたソース
 *  バナー広告の表示、非表示とインタースティシャル広告の表示を実装
 *
 *************************************************************/
public class AdMob
{
	// AdMob管理インスタンス
    private static AdMob m_this = null;
    // Activity
    private static Activity m_activity = null;
    // NativeActivity
    private static NativeActivity m_nativeActivity = null;
    // ユニット名
    private static String m_unitID;

	// Life Cycle用プロパティ
	// 最大新規作成数
	public static final int ADMOB_VIEW_MAX = 10;
	// 利用済みブロック開始位置
	private static int m_adViewCount = 0; 
	// Block処理中のindex
	private static int m_useViewCount = 0; 
	// 0:Banner 1:Interstitial
	private static int	m_mode = 0; 
	// 初期化済みフラグ
	private static boolean m_adsinited = false;
	// AdMob wrapper用変数
	// 表示枠ごとのAdMobのUnitId保持変数
	private static String [] m_adViewUnitID = new String [ADMOB_VIEW_MAX];
	// 表示枠ごとのAdmobのShow状態のサイズ保持変数
	private static int [] m_adViewSize = new int [ADMOB_VIEW_MAX];

	// バナーサイズ 0:BANNER 1:LARGE_BANNER 2:MEDIUM_RECTANGLE 3:FULL_BANNER 4:LEADERBOARD 5:SMART_BANNER
	public static final int SIZE_BANNER = 0;
	public static final int SIZE_LARGE_BANNER = 1;
	public static final int SIZE_MEDIUM_RECTANGLE = 2;
	public static final int SIZE_FULL_BANNER = 3;
	public static final int SIZE_LEADERBOARD = 4;
	public static final int SIZE_SMART_BANNER = 5;	
	// 表示位置 0:TOP 1:BOTTOM 2:CENTER
	public static final int SHOW_TOP = 0;
	public static final int SHOW_BOTTOM = 1;
	public static final int SHOW_CENTER = 2;
	// 広告の種類
	public static final int MODE_BANNER = 0;
	public static final int MODE_INTERSTITIAL = 1;
    // 現在のバナーサイズ
	private static int m_bannerSize = 0;
    // Showしている広告サイズ
	private static int m_backBannerSize = 0;
	// 広告表示位置を保持するフラグ
	private static int m_show = 0;
	// Show中の指定座標
	private static int m_posX = 0;
	private static int m_posY = 0;
	// インタースティシャル広告用インスタンス
	private static InterstitialAd s_ad;
	private static AdRequest s_req = null;
	// インタースティシャル状態遷移用
	private static int m_isInterstitialState = 0;

	// Popup
    private static PopupWindow popUp = null;
    // RequestのAdmobバナーを利用する10箇所分位の枠のPopupWindowを保持
    private static PopupWindow[] popup_ = new PopupWindow[ADMOB_VIEW_MAX];
	//  Popup内のレイアウト
	private static LinearLayout layout = null;
	//  Popup内のレイアウト
	private static LinearLayout[] layout_ = new LinearLayout[ADMOB_VIEW_MAX];
	//  Popupの親レイアウト
	private static LinearLayout mainLayout = null;
	//  Popupの親レイアウト
	private static LinearLayout[] mainLayout_ = new LinearLayout[ADMOB_VIEW_MAX];
	//  表示枠ごとの初期化済みフラグ
	private static boolean[] m_adsinited_ = new boolean[ADMOB_VIEW_MAX];
	private static FrameLayout frameLayout = null;
	private static FrameLayout[] frameLayout_ = new FrameLayout[ADMOB_VIEW_MAX];

	private static boolean m_isInit = false;
	private static boolean m_isFirst = true;
	// Hidden処理用のHandler
    final private static Handler handler = new Handler();
    // Showの最中に再度Showが呼ばれた場合に排他する。
    private static boolean m_isTaskShowFunc = false;

    /**
     * クラスのインスタンス取得
     * @return AdMob インスタンス
     */
    public static AdMob getInstance() {
    	if (m_this == null) {
    		// 初回のみインスタンス作成
    		m_this = new AdMob();

    		for (int i = 0; i < m_adsinited_.length; i++){
    			m_adsinited_[i] = false;
    		}
    	}

    	return m_this;
    }

    /**
     * Activity設定
     * @param activity    Activityクラス
     */
    public void setActivity(Activity activity) {
    	m_activity = activity;
        // m_isNative chooses which activity the other methods use; setting one activity does not
        // clear the other reference.
        m_isNative = false;
    }

    /**
     * NativeActivity設定
     * @param activity    NativeActivityクラス
     */
    public void setNativeActivity(NativeActivity activity) {
    	m_nativeActivity = activity;
        m_isNative = true;
    }

    public int getSmartAdSizeHeight() {
    	// Returns the smart-banner height in pixels for whichever activity m_isNative selects.
    	return m_isNative ? AdSize.SMART_BANNER.getHeightInPixels(m_nativeActivity) :  AdSize.SMART_BANNER.getHeightInPixels(m_activity);
    }

    /**
     * バナーサイズ設定
     * @param size    バナーサイズ値
     * @return AdSize
     */
    private AdSize getAdSize(int size) {
    	// Maps the size constants to AdSize; any value outside 0 to 5, such as 9, falls back to
    	// SMART_BANNER.
    	AdSize bannerSize =
    		(size == SIZE_BANNER) ? AdSize.BANNER :
    		(size == SIZE_LARGE_BANNER) ? AdSize.LARGE_BANNER :
   			(size == SIZE_MEDIUM_RECTANGLE) ? AdSize.MEDIUM_RECTANGLE :
   			(size == SIZE_FULL_BANNER) ? AdSize.FULL_BANNER :
   			(size == SIZE_LEADERBOARD) ? AdSize.LEADERBOARD :
   			(size == SIZE_SMART_BANNER) ? AdSize.SMART_BANNER : AdSize.SMART_BANNER;

   		return bannerSize;
    }

    /**
     * インタースティシャル広告初期化
     * @param unitId ユニットID
     */
    public void initInterstitial(final String unitId) {
    	m_unitID = unitId;

    	// Needs setNativeActivity to have been called first, because both the UI-thread post and
    	// the InterstitialAd use m_nativeActivity.
    	m_nativeActivity.runOnUiThread(new Runnable() {
    		@Override public void run() {
				// Interstitial state: 0 means loading or already shown, 1 means loaded, 2 means
				// the load failed. It is read by isInterstitialLoad.
				m_isInterstitialState = 0;
				AdRequest req = new AdRequest.Builder().build();
				// インタースティシャル広告用
				s_ad = new InterstitialAd(m_nativeActivity);
				// ユニット設定
				s_ad.setAdUnitId(m_unitID);
        		// The listener's callbacks move the state from 0 to 1 on success or to 2 on
        		// failure.
        		s_ad.setAdListener(new AdListener() {
            		@Override
            		public void onAdLoaded() {
            			m_isInterstitialState = 1;
    				}
            		@Override
            		public void onAdFailedToLoad(int errorCode) {
            			m_isInterstitialState = 2;
    				}
    			});
            	s_ad.loadAd(req);
    		}
    	});
    }
    // インタースティシャル読み込み状態ステータス
    public int isInterstitialLoad() {
    	return m_isInterstitialState;
    }

    // ////////////////////////////////////////
    // 広告のstart/stop用 or pause/resumeの際追加
    ///////////////////////////////////////////
	public void onPause(){
		// Each slot that holds an AdView is paused; empty slots are skipped.
		for(int i=0 ; i < m_adView.length ;i++){
			if(m_adView[i] != null){
		    	// AdMob用Pause
				m_adView[i].pause();
			}
		}
	}
	public void onResume(){
		for(int i=0 ; i < m_adView.length ;i++){
			if(m_adView[i] != null){
		    	// AdMob用Resume
				m_adView[i].resume();
			}
		}
	}
	/**
	 * Popups, layouts and ad views are cleared across every slot.
	 */
	public void onDestroy(){
		// 破棄時ぜんぶつぶす
		for(int i=0 ; i < popup_.length ;i++){
			// Teardown runs in this order: popups are dismissed, then their layouts are emptied,
			// then the AdViews are destroyed, leaving every slot null so a later show rebuilds it.
			if(popup_[i] != null){
				popup_[i].dismiss();
				popup_[i] = null;
			}
		}
		for(int i=0 ; i < layout_.length ;i++){
			if(layout_[i] != null){
				layout_[i].removeAllViews();
				layout_[i] = null;
			}
		}
		for(int i=0 ; i < mainLayout_.length ;i++){
			if(mainLayout_[i] != null){
				mainLayout_[i].removeAllViews();
				mainLayout_[i] = null;
			}
		}
		
		// Detaching from the parent happens only when no plain Activity was set, which is the
		// native path that owns these views, and only when the layouts above have not already.
		for(int i=0 ; i < m_adView.length ;i++){
			if(m_adView[i] != null){
				// AdView用Destroy
		    	if (m_activity == null && m_adView[i].getParent() != null){
		    		((ViewGroup)m_adView[i].getParent()).removeView(m_adView[i]);
		    	}
		    	// The slot is set to null after destroy so that show creates a new AdView rather
		    	// than reusing a destroyed one.
		    	m_adView[i].destroy();
				m_adView[i] = null;
			}
		}
	}

    /*
     * アドモブ広告表示
     * mode : 0:Banner 1:Interstitial
     * size : バナーサイズ 0:BANNER 1:LARGE_BANNER 2:MEDIUM_RECTANGLE 3:FULL_BANNER 4:LEADERBOARD 5:SMART_BANNER
     * show_mode : 表示位置 0:TOP 1:BOTTOM 2:CENTER
     * index : 表示枠番号
     */
    public void show(int mode , int size , final int show_mode, final int index, final int y ,String unit_id) {
        
    	// 広告のStart/Show系を排他する
    	if(!m_isTaskShowFunc){
    		
	    	// The guard is set here and cleared on the UI thread when the posted work finishes or
	    	// returns early; calls that arrive meanwhile are dropped, not queued.
	    	m_isTaskShowFunc = true;
	    	// These statics carry the arguments into the posted Runnable, which reads them later
	    	// on the UI thread.
	    	m_mode = mode;
	    	m_show = show_mode;
	    	m_bannerSize = size;
	    	m_unitID = unit_id;

	    	// 表示座標は常に原点
	   		m_posX = 0;
	   		m_posY = 0;
	    
	    	// ネイティブの場合のみ表示
	    	if(!m_isNative) {
	    	}
	    	else if(m_nativeActivity != null)
	    	{
	     		// The views are built inside runOnUiThread because AdView and PopupWindow are
	     		// created and shown there.
	     		m_nativeActivity.runOnUiThread(new Runnable() {
	    			@Override public void run() {
					
					// ////////////////////////////////////////////////////////////////////
					// バナー利用時
					if(m_mode == MODE_BANNER)
					{
						// An AdView is made once per slot; later calls reuse it even if the size
						// or unit ID differ, and m_adViewUnitID and m_adViewSize record what it
						// was built with.
						if(m_adView[index] == null)
						{
							AdRequest req = new AdRequest.Builder().build();
							m_adView[index] = new AdView(m_nativeActivity);
							m_adViewUnitID[index] = m_unitID;
							m_adViewSize[index] = m_bannerSize;
							m_adView[index].setAdUnitId(m_unitID);
				    		m_adView[index].setAdSize(getAdSize(m_bannerSize));
				        	m_adView[index].setAdListener(new AdListener() {
				            		@Override
				            		public void onAdLoaded() {
				            		}
				            		@Override
				            		public void onAdFailedToLoad(int errorCode) {
				            		}
				            });
				    		// loadAd()実処理
				    		m_adView[index].loadAd(req);
						}
				    	
				    	// The first show for a slot creates the popup and goes on to the layout
				    	// setup below; later shows only show the existing popup again if it was
				    	// dismissed.
				    	if (popup_[index] == null) {
				    		popup_[index] = new PopupWindow(m_nativeActivity);
				    	} else {
			        		// Popupが作られた後の処理(広告がRefreshされた後の対応とShow->Hidden->Show対応)
				    		if (m_adView[index] == null){
				    			// 何もしない
				    		} else {
				    			// 閉じられたPopUp広告を再表示
				    			if (!popup_[index].isShowing()) {
				    				// The popup is shown again at the gravity chosen by m_show,
				    				// with offsets that show always sets to 0.
				    				m_adView[index].setVisibility(View.VISIBLE);
									// Popup広告のShow位置がSHOW_TOP,SHOW_BOTTOM,SHOW_CENTERのどれかを対応
					    			if(m_show == SHOW_TOP){
				    					popup_[index].showAtLocation(mainLayout_[index], Gravity.TOP, m_posX, m_posY);
					    			} else if(m_show == SHOW_BOTTOM){
				    					popup_[index].showAtLocation(mainLayout_[index], Gravity.BOTTOM, m_posX, m_posY);
					    			} else {
				    					popup_[index].showAtLocation(mainLayout_[index], Gravity.CENTER, m_posX, m_posY);
					    			}
					    			popup_[index].update();
					    			m_isTaskShowFunc = false;
					    			return;
				    			} else {
					    			// 既に表示中の場合はここで終わり
					    			m_isTaskShowFunc = false;
					    			return;
				    			}
				    		}
				    	}
				    	// Bannerの大きさのsize設定(Bannerのある場所はActivityの最大サイズいっぱいまで)
				    	if(m_bannerSize == SIZE_SMART_BANNER) {
							Point p = new Point();
					    	m_nativeActivity.getWindowManager().getDefaultDisplay().getSize(p);
							// A smart banner's popup is the display width plus 4 pixels, so a
							// 1080-pixel display gives 1084.
							popup_[index].setWidth(p.x + 4);
				    	}else {
				    		// Other sizes use the ad's own pixel width plus the same 4-pixel
				    		// margin.
				    		popup_[index].setWidth(getAdSize(m_bannerSize).getWidthInPixels(m_nativeActivity) + 4);
				    	}
			    	popup_[index].setHeight(getAdSize(m_bannerSize).getHeightInPixels(m_nativeActivity) + 4);
			    	// 画面外へのはみ出しを許可
			    	popup_[index].setClippingEnabled(false);

			    	// Layoutサイズ指定
	    			layout_[index] = new LinearLayout(m_nativeActivity.getApplicationContext());
	    			mainLayout_[index] = new LinearLayout(m_nativeActivity.getApplicationContext());
	    			// The negative padding pulls the AdView slightly past the layout's edges
	    			// inside the popup.
	    			layout_[index].setPadding(-5,-5,-5,-5);
	    			MarginLayoutParams params; 
	    			if(m_bannerSize == SIZE_SMART_BANNER) {
						Point p = new Point();
				    	m_nativeActivity.getWindowManager().getDefaultDisplay().getSize(p);
    					params = new MarginLayoutParams(p.x + 4, getAdSize(m_bannerSize).getHeightInPixels(m_nativeActivity) + 4);
	    			} else {
	    				params = new MarginLayoutParams(getAdSize(m_bannerSize).getWidthInPixels(m_nativeActivity) + 4, getAdSize(m_bannerSize).getHeightInPixels(m_nativeActivity) + 4);
	    			}
        			params.setMargins(0, 0, 0, 0);
	    			layout_[index].setOrientation(LinearLayout.VERTICAL);
	    			layout_[index].addView(m_adView[index], params);
	    			popup_[index].setContentView(layout_[index]);
        			m_adView[index].setBackgroundColor(Color.TRANSPARENT);
        			// mainLayout_ becomes the activity's content view and is the anchor view
        			// passed to showAtLocation.
        			m_nativeActivity.setContentView(mainLayout_[index],params);
			
					// A newly made popup is never showing yet, so this branch always shows it on
					// the first pass for a slot.
					if (!popup_[index].isShowing()) {
						m_adView[index].setVisibility(View.VISIBLE);
						// Popup広告のShow位置がSHOW_TOP,SHOW_BOTTOM,SHOW_CENTERのどれかを対応
						if(m_show == SHOW_TOP){
					    	popup_[index].showAtLocation(mainLayout_[index], Gravity.TOP, m_posX, m_posY);
						} else if(m_show == SHOW_BOTTOM){
					    	popup_[index].showAtLocation(mainLayout_[index], Gravity.BOTTOM, m_posX, m_posY);
						} else {
					    	popup_[index].showAtLocation(mainLayout_[index], Gravity.CENTER, m_posX, m_posY);
						}
						popup_[index].update();
					}
				}
				else if(m_mode == MODE_INTERSTITIAL)
				{
					// //////////////////////////////////////
					if (s_ad.isLoaded()) {
						// The ad is shown only if it has loaded; the state then returns to 0, so
						// isInterstitialLoad reports not ready until initInterstitial loads
						// another ad.
						s_ad.show();
						m_isInterstitialState = 0;
					}
					// //////////////////////////////////////
				}
				
				m_adsinited = false;

				// 広告のStart/Show系を排他する
				m_isTaskShowFunc = false;
	    		}
	    	});
	    	}
	    	else
	    	{
	    		// m_isNative is true but there is no NativeActivity, so nothing is posted and the
	    		// guard is cleared at once.
	    		m_isTaskShowFunc = false;
	    	}
	    }
	}

    /**
     * 広告のHidden
     * @param mode    0:バナー 1:インタースティシャル
     * @param index   表示枠番号(0〜)
     */
    public void hidden(int mode , final int index) {
    	// m_mode is shared with show, so hidden overwrites the mode that show last stored.
    	m_mode = mode;

    	if(!m_isNative) {
    	    if(m_mode == MODE_BANNER) {
    	    	// On the non-native path, the AdView at m_useViewCount is made invisible; the
    	    	// index argument is not used here.
    	    	if (m_adView[m_useViewCount] != null) {
    	    		m_adView[m_useViewCount].setVisibility(View.INVISIBLE);
    	    	}
           	}
    	}
    	else if(m_nativeActivity != null)
    	{
	        // The new thread only posts to handler, and that Handler is bound to the looper of the
	        // thread that initialized this class, so dismiss runs on that thread.
	        new Thread( new Runnable() {
	            @Override
	            public void run() {
	            	handler.post( new Runnable() {
			            @Override
			            public void run() {
			                // m_mode is read when this runs, not when hidden was called. The
			                // AdView is kept, so the next show for this slot shows it again.
			                if(m_mode == MODE_BANNER && popup_[index] != null) {
			                	// Popup広告のBanner状態解除時は、AdViewはnullに戻さない
								popup_[index].dismiss();
			                }
			            }
					});
	            }
	        }).start();
    	}
   }

    /**
     * ネットワーク接続確認
     * @return true = ネットワーク接続状態
     */
    public boolean isNetworkConnect()
    {
    	boolean isConnect = false;

	    ConnectivityManager cm;

    	if (!m_isNative){
    		// Uses the activity that m_isNative selects, so that activity must have been set.
    		cm = (ConnectivityManager)m_activity.getSystemService(m_activity.CONNECTIVITY_SERVICE);
    	} else {
    		cm = (ConnectivityManager)m_nativeActivity.getSystemService(m_nativeActivity.CONNECTIVITY_SERVICE);
    	}

    	NetworkInfo nInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        if(nInfo != null && nInfo.isConnected())
        {
        	isConnect = true;
        }

        return isConnect;
    }

    private Handler s_handler = new Handler();
    /**
     * The AdView slots are indexed by show's index argument and shared by every method through
     * this static array.
     */
    private static AdView[] m_adView = new AdView[ADMOB_VIEW_MAX];
    private AdView m_adViewTest;
    private boolean m_isLoadBanner = false;
    private boolean m_isLoadInterstitial = false;
    private static boolean m_isNative = false;

	int MC = -1;

}
