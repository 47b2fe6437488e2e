/*
 * Loads sound files from the assets into a SoundPool that is created on first use, and plays them
 * by small integer handles. load turns the file name into a CRC32 hash so a repeated name returns
 * its existing slot, then waits up to 200 ms for the pool's load-complete callback, which writes
 * the two volatile status fields. play and stop index per-handle arrays of sample IDs and stream
 * IDs. releaseAll frees the pool, so the next load builds a new one and fills slots again from
 * zero.
 */
package jp.pelbetia;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Arrays;
import java.util.zip.CRC32;

/*
 * サウンドクラス
 */

public class YukiSound
{
    // 最大再生数
    private static final int SOUND_MAX = 0xff;

    /**
     * True means the next load must create the pool; releaseAll sets it back to true.
     */
    private boolean m_isInitialize;
    /**
     * Written by the load-complete callback and polled by the wait loop in load; volatile makes
     * that write visible to the polling thread.
     */
    private volatile boolean m_isFinishLoad;
    private volatile int m_loadStatus;

    private SoundPool m_soundPool;

    private AssetManager m_assetManager;

    /**
     * Count of filled slots, which is also the next slot to fill; valid handles are 0 to
     * m_loadIndex - 1.
     */
    private int m_loadIndex;
    private long[] m_soundHashes;
    private int[] m_soundIDs;
    /**
     * Stream ID from the last play of each handle: -1 means never played, and 0 means stopped.
     */
    private int[] m_playStates;


    /**
     * コンストラクタ
     * @param assetManager アセット
     */
    public YukiSound(AssetManager assetManager)
    {
        m_assetManager = assetManager;
        m_isInitialize = true;
        m_soundPool = null;
        m_loadIndex = 0;
        m_soundIDs = new int[SOUND_MAX];
        m_soundHashes = new long[SOUND_MAX];
        m_playStates = new int[SOUND_MAX];

        for (int i = 0; i < SOUND_MAX; i++)
        {
            m_soundIDs[i] = -1;
            m_soundHashes[i] = 0;
            m_playStates[i] = -1;
        }
    }

    /**
     * ロード
     * @param fileName ファイル名
     * @return ハンドル(負の数はエラー)
     */
    public int load(String fileName)
    {
        // ファイル名からハッシュ(ソウド識別用ID)を作成
        CRC32 crc = new CRC32();
        crc.update(fileName.getBytes());
        long hash = crc.getValue();

        // すでに読み込み済みか調べる
        for (int i = 0; i < m_loadIndex; i++)
        {
            // Only filled slots are scanned, so hashes left behind by releaseAll are never
            // matched.
            if (m_soundHashes[i] == hash)
            {
                // ロード済みのインデクスを返す
                return i;
            }
        }

        // サウンドの初期化
        if (m_isInitialize)
        {
            m_isInitialize = false;
            // サウンドプール作成
            m_soundPool = new SoundPool(SOUND_MAX, AudioManager.STREAM_MUSIC, 0);
            // コールバックイベント設定
            m_soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
            {
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
                {
                    // ロード状態を格納
                    m_loadStatus = status;
                    // ロード終了フラグをON
                    m_isFinishLoad = true;
                }
            });
        }
        // ロード完了しているかを状態をOFFにする
        m_loadStatus = -1;
        // Both flags are cleared before the new load starts, so the wait loop below reacts only to
        // this file's callback.
        m_isFinishLoad = false;

        int handle = -1;
        AssetFileDescriptor srcfd = null;
        try
        {
            // サウンドファイルをロード
            srcfd = m_assetManager.openFd(fileName);
            // The sample ID is written into the next slot now, but the slot counts as loaded only
            // once its hash is stored further down.
            m_soundIDs[m_loadIndex] = m_soundPool.load(srcfd, 1);
        }
        catch (Exception e)
        {
            // 例外発生
            try { if (srcfd != null) srcfd.close(); } catch (Exception e2) { }
            // -1 means the asset could not be opened or the pool rejected it.
            return handle;
        }

        // ロードが完了するまで待つ(200msec待つが時間を超えたら抜ける)
        long startTime = System.currentTimeMillis();
        // If 200 ms pass with no callback, the flag stays false, the status check below is
        // skipped, and the slot is still recorded as loaded.
        while (!m_isFinishLoad && System.currentTimeMillis() <= startTime + 200)
        {
            Thread.yield();
        }
        // ロードが完了したがエラーコードがおかしい
        if (m_isFinishLoad && m_loadStatus != 0)
        {
            // -2 means the pool reported a nonzero load status; the sample is unloaded and the slot
            // is not recorded, so the next load reuses it.
            m_soundPool.unload(m_soundIDs[m_loadIndex]);
            try { srcfd.close(); } catch (Exception e) { }
            return -2;
        }
        if (srcfd != null)
        {
            // -3 means closing the descriptor threw; the slot is then not recorded.
            handle = -3;
            try
            {
                // サウンドを閉じる
                srcfd.close();
            }
            catch (Exception e)
            {
                return handle;
            }
        }

        // 読み込み済みとするインデックスを返す
        m_soundHashes[m_loadIndex] = hash;
        // For example, the first new file gets handle 0 and the second gets handle 1; loading the
        // first name again returns 0 without touching the pool.
        handle = m_loadIndex;
        m_loadIndex++;

        return handle;
    }

    /**
     * 再生
     * @param handle    ハンドル
     * @param volume    ボリューム(0.0f - 1.0f)
     */
    public void play(int handle, float volume)
    {

        // A volume of zero or less, a missing pool, or a handle outside 0 to 254 makes the call do
        // nothing.
        if (volume <= 0.0f || m_soundPool == null || (handle < 0 || handle >= SOUND_MAX))
            return;

        // ボリュームを制限
        if (volume > 1.0f)
        {
            volume = 1.0f;
        }

        // 再生中ならストップ
        stop(handle);

        // Both channels get the same volume, with priority 1, no looping and normal rate; the
        // returned stream ID is kept so stop can end it.
        m_playStates[handle] = m_soundPool.play(m_soundIDs[handle], volume, volume, 1, 0, 1.0f);
    }

    /**
     * ストップ
     * @param handle    ハンドル
     */
    public void stop(int handle)
    {
        if (m_soundPool == null || (handle < 0 || handle >= SOUND_MAX))
            return;

        // Only positive stream IDs are stopped, so -1 (never played) and 0 (already stopped) are
        // skipped.
        if (m_playStates[handle] > 0)
        {
            m_soundPool.stop(m_playStates[handle]);
            m_playStates[handle] = 0;
        }
    }

    /**
     * サウンド開放
     */
    public void releaseAll()
    {
        if (m_soundPool != null)
        {
            // サウンドプール解放
            m_soundPool.release();
            // Resetting these makes the next load create a fresh pool and hand out handles from 0
            // again; handles from before the release no longer refer to their old sounds.
            m_isInitialize = true;
            m_soundPool = null;
            m_loadIndex = 0;
            // Stream IDs of the released pool are forgotten, so stop leaves the new pool alone.
            Arrays.fill(m_playStates, -1);
        }
    }


}
