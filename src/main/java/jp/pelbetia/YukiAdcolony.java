package jp.pelbetia;

import android.app.Activity;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

/**
 * Single shared instance that receives AdColony availability, reward and playback callbacks and
 * exposes their latest state to callers that poll it.
 */
public class YukiAdcolony implements AdColonyV4VCListener, AdColonyAdAvailabilityListener, AdColonyAdListener
{
	// シングルトン用
	private static YukiAdcolony s_this = new YukiAdcolony();
	
	// アプリケーションID
	private String m_appID;
	// ゾーンID
	private String m_zoneID;
	// 動画広告の取得可能フラグ
	private boolean m_isAvailable;
	// 動画広告の再生が終了したか？
	private boolean m_isFinish = true;
	// 動画広告の終了時得られるコイン数
	private int m_amount = 0;
	// アクティビティ
	private Activity m_activity;
	
	private YukiAdcolony()
	{
		// 何もしない
	}
	
	/*
	 * インスタンス取得
	 */
	static public YukiAdcolony getInstance()
	{
		return s_this;
	}
	
	/*
	 * 動画広告の視聴コインをアクセス
	 */
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward)
	{
		if(reward.success())
		{
			// Only a successful reward sets the amount; showV4VC clears it for each new view.
			m_amount = reward.amount();
		}
	}
	
	/*
	 * 動画広告を取得できるかの判定更新
	 */
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id)
	{
		// The zone ID is ignored, so a change reported for any zone updates this one flag.
		m_isAvailable = available;
	}
	
	/*
	 * 動画広告の再生終了
	 */
	public void onAdColonyAdAttemptFinished(AdColonyAd ad)
	{
		m_isFinish = true;
	}
	
	/*
	 * 動画広告の再生開始
	 */
	public void onAdColonyAdStarted(AdColonyAd ad)
	{
		// The flag starts true, so isFinish reports true before any ad has been shown.
		m_isFinish = false;
	}
	
	/*
	 * AdColony 再起動
	 */
	public void onResume()
	{
		// Uses the activity stored by init; calling this before init passes null.
		AdColony.resume(m_activity);
	}
	
	/*
	 * AdColony 停止
	 */
	public void onPause()
	{
		AdColony.pause();
	}
	
	/*
	 * 初期化
	 */
	public void init(Activity activity, String appID, String zoneID)
	{
		// メインアクティビティー取得
		m_activity = activity;
		// アプリケーションID取得
		m_appID = appID;
		// ゾーンID取得
		m_zoneID = zoneID;
		// AdColony 起動
		AdColony.configure(activity, "version:1.0,store:google", m_appID, m_zoneID);
		// 広告取得ステータス通知取得
		AdColony.addAdAvailabilityListener(this);
		// 広告リワード通知取得
		AdColony.addV4VCListener(this);
	}
	
	/*
	 * 動画広告取得可能？
	 */
	public boolean isAvailable()
	{
		return m_isAvailable;
	}
	
	/*
	 * 動画広告再生
	 */
	public void showV4VC()
	{
		// The ad uses this instance as its listener, so the start and finish callbacks drive
		// m_isFinish; it is cleared here, with the last view's coins, before the ad starts.
		m_isFinish = false;
		m_amount = 0;
		AdColonyV4VCAd ad = new AdColonyV4VCAd(m_zoneID).withListener(this);
		ad.show();
	}
	
	/*
	 * プレイ終了判定
	 */
	public boolean isFinish()
	{
		return m_isFinish;
	}
	
	/*
	 * 視聴後に得られるコインの枚数返却
	 */
	public int getAmount()
	{
		return m_amount;
	}
}
