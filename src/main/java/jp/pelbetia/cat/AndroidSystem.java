/*
 * Wraps Android OS features behind simple setters and calls: opening a URL, composing an email
 * through a chooser, showing a modal text-input dialog, opening a store page, copying to the
 * clipboard and reading device facts. Email and dialog settings are stored in fields by setter
 * calls and used later by mailerStart or inputText, so the setters come first. The input dialog
 * runs asynchronously on the UI thread. Its result is exposed through 1/0 polling methods and a
 * string getter rather than a callback.
 */
package jp.pelbetia.cat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * デバイス機能クラス
 * メール送信やブラウザ表示など、OSの機能を呼び出す
 *
 */
public class AndroidSystem
{
	/**
	 * Activity captured by inputText so that the posted runnable and its dialog can still use it
	 * after the call returns.
	 */
	static private Activity s_activity = null;
	
	//メール送信(表示)用
	private String m_mailerAddress = "";
	private String m_mailerTitle = "";
	private final int MAILER_MAX_BODY = 30;
	/**
	 * Body lines are indexed 0 to 29. Null entries are skipped when the body is built, so lines
	 * may be set sparsely and in any order.
	 */
	private String[] m_mailerBodyAry = new String[MAILER_MAX_BODY];
	
	//インプットテキスト用
	private int m_inputTextLength = 100;
	private int m_inputTextLineNum = 0;
	private String m_inputTextTitle = "";
	private String m_inputTextCancel = "Cancel";
	private String m_inputTextOk = "OK";
	private String m_inputTextStr = "";
	private String m_inputTextDefaultStr = "";
	/**
	 * Starts true, so polling before any dialog reports finished. inputText sets it to false until
	 * a button is pressed.
	 */
	private boolean m_inputTextIsFinish = true;//テキスト入力が行われたか(OK or Cancel)の判定用
	private boolean m_inputTextIsOk = true;//OKを押したかの判定用
	
    
	
	
	
	
	
	
    
    
    //コンストラクタ
    AndroidSystem()
    {
    }
    //デストラクタ
    public void release()
    {
    }
    //ブラウザ起動
    public void browserDisplay(Activity activity, String url)
    {
     
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    //メーラー処理
    public void mailerStart(Activity activity)
    {
    	Intent intent = new Intent();
    	intent.setAction(Intent.ACTION_SENDTO);
    	
    	String body = "";
    	//本文生成
		for(int i=0;i<m_mailerBodyAry.length;i++)
		{
			if(m_mailerBodyAry[i]!=null)
			{
				body += m_mailerBodyAry[i];
				body += System.getProperty("line.separator");//改行
			}
		}

    	// The address goes into the mailto URI rather than an extra, so ACTION_SENDTO offers only
    	// apps that handle mailto.
    	intent.setData(Uri.parse("mailto:"+m_mailerAddress));
    	intent.putExtra(Intent.EXTRA_SUBJECT, m_mailerTitle);
    	intent.putExtra(Intent.EXTRA_TEXT, body);
    	activity.startActivity(Intent.createChooser(intent, "select"));
    }
    /**
     * Clears the address, the title and every body slot so the next email does not inherit lines
     * from an earlier one.
     */
    public void mailerResetSetting()
    {
    	
		m_mailerAddress = "";
		m_mailerTitle = "";
		
		for(int i=0;i<m_mailerBodyAry.length;i++)
		{
			m_mailerBodyAry[i] = null;
		}
    }
    public void mailerSetTitle(String title)
    {
    	m_mailerTitle = title;
    }
    public void mailerSetAddress(String address)
    {
    	m_mailerAddress = address;
    }
    public void mailerSetBodyStr(String body,int line)
    {
    	// Lines outside 0..29 are dropped, and the message goes to printmh, whose body is empty.
    	if(0<=line && line<MAILER_MAX_BODY)
    	{
    		m_mailerBodyAry[line] = body;
    	}
    	else
    	{
    		printmh("mailerSetBodyStr line over :"+line);
    	}
    }

    /**インプットテキスト表示**/
    public void inputText(Activity activity)
    {
    	// The flags are reset before posting, so a caller polling right after this call sees it as
    	// unfinished even though the dialog appears later on the UI thread.
    	m_inputTextIsFinish = false;
    	m_inputTextIsOk = true;
    	s_activity = activity;
    	
    	// Dialog views are built on the UI thread. The setting fields are read when the runnable
    	// runs, not at the moment of this call.
    	s_activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				 AlertDialog.Builder alertBuilder = new AlertDialog.Builder(s_activity);
			  	 final EditText editText = new EditText(s_activity);
			  	 InputFilter[] inputFilter = new InputFilter[1];
			  	 inputFilter[0] = new InputFilter.LengthFilter(m_inputTextLength);
			  	 editText.setFilters(inputFilter);
			  	 alertBuilder.setTitle(m_inputTextTitle);
	    
			  	editText.setMaxLines(m_inputTextLineNum);
			  	editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_FILTER);
			  	
			  	//編集文字列
			  	editText.setText(m_inputTextDefaultStr);//文字列セット
			  	editText.setSelection(m_inputTextDefaultStr.length());//カーソルを末尾に
			  	alertBuilder.setPositiveButton(m_inputTextOk, new DialogInterface.OnClickListener() {
			  		@Override
			  		public void onClick(DialogInterface dialog, int which) {
			  			// Only OK copies the text. Cancel leaves m_inputTextStr holding the value
			  			// from an earlier OK, so callers check inputTextIsOk before reading the
			  			// string.
			  			m_inputTextStr = editText.getText().toString();
			  			m_inputTextIsFinish = true;
			  			m_inputTextIsOk = true;
			  		}
			  	});//OK処理
			  	alertBuilder.setNegativeButton(m_inputTextCancel, new DialogInterface.OnClickListener() {
			  		@Override
			  		public void onClick(DialogInterface dialog, int which) {
			  			m_inputTextIsFinish = true;
			  			m_inputTextIsOk = false;
			  		}
			  	});//NG処理
			  	
			  	alertBuilder.setView(editText);
			  	AlertDialog alertDialog = alertBuilder.create();
			  	// Outside-touch and back-key cancelling are disabled, so only the two buttons
			  	// close the dialog, and each of them sets the finish flag.
			  	alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.setCancelable(false);

			  	alertDialog.show();//ダイアログ表示
			}
			
		});
		
    }
    
    
    public void inputTextSetMaxLength(int length)
    {
    	m_inputTextLength = length;
    }
    public void inputTextSetTitle(String title)
    {
    	m_inputTextTitle = title;
    }
    public void inputTextSetCancelString(String cancel)
    {
    	m_inputTextCancel = cancel;
    }
    public void inputTextSetOKString(String ok)
    {
    	m_inputTextOk = ok;
    }
    public void inputTextSetDefaultStr(String defaultStr)
    {
    	m_inputTextDefaultStr = defaultStr;
    }
    public String inputTextGetString()
    {
    	return m_inputTextStr;
    }
    /**
     * Returns 1 once OK or Cancel has been pressed after the last inputText call, or before any
     * call, and 0 while the dialog is pending.
     */
    public int inputTextIsFinish()
    {
    	return m_inputTextIsFinish ? 1 : 0;
    }
    public int inputTextIsOk()
    {
    	return m_inputTextIsOk ? 1 : 0;
    }    
    
    
    
    
    

    /**システム関係**/
    public boolean systemIsMannerMode(AudioManager audio)
    {
    	boolean result = false;
    	int mode = audio.getRingerMode();

    	// Silent and vibrate both count as manner mode. Normal ringer mode leaves the result
    	// false.
    	switch (mode) {
    	case AudioManager.RINGER_MODE_SILENT://=マナーモード
    	case AudioManager.RINGER_MODE_VIBRATE:
    		result = true;
    		break;
    	}
    	return result;
    }
    //ストア開始
    public void goStore(Activity activity,String packageName)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName));
    	// A failed start, for example when no app handles the market scheme, is caught and printed
    	// so that the caller continues.
    	try{
    		activity.startActivity(intent);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    //クリップボードにコピー
    public void copyToClipboard(ClipboardManager clipboard,String text)
    {
    	ClipData clipdata = ClipData.newPlainText("kni-shot_id",text);
    	clipboard.setPrimaryClip(clipdata);
    }
    //OSのバージョン取得
    public String systemGetOsVersion()
    {
    	return Build.VERSION.RELEASE;
    }
    //機種名取得
    public String systemGetModelName()
    {
    	return Build.MODEL;
    }
    //空き容量取得
    public long systemGetFileFreeSpace()
    {
    	// Gives the bytes available to the app on the partition that holds the data directory.
    	// getAvailableBytes needs API level 18 or later.
    	return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
    
    
    private void printmh(String message)
    {
    }

    
    
    
	
	

}
