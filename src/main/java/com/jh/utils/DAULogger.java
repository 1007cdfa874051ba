/*
 * Sends log lines to UserApp under four fixed tags and, in test builds, mirrors debug lines into
 * an on-screen overlay. setLogView must first be given an Activity: it stores that Activity and
 * the overlay TextView in static fields, and its buttons set the static type filter. LogDByDebug
 * then posts each line to the UI thread, where setTextView keeps only the lines that containType
 * matches for the current type. All state is static and shared by every caller.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.UserApp;

public class DAULogger {
	/**是测试log还是渠道包*/
	public static boolean IFTEST = false;
	/**展示日志的Activity*/
	private static Context mContext;
	/**展示日志的bar*/
	private static TextView mTextView;
	/**展示那些log*/
	private static String type = "splash";
	final static String TAG = "DAU";
	final static String DEBUGTAG = "DAU-DEBUG";
	final static String TESTTAG = "DAU-TEST";
	final static String CONFIGTAG = "DAU-CONFIG";
	public static void LogE(String str) {
		UserApp.LogE(TAG, str);
	}

	public static void LogD(String str) {
		UserApp.LogD(TAG, str);
	}
	/**测试包打印log内容*/
	public static void LogDByDebug(final String str) {
		UserApp.LogD(DEBUGTAG, str);
		// IFTEST gates this overlay path and LogDForTest, while UserApp gets the line either way.
		// mContext is cast to Activity, so a non-Activity Context fails here with a
		// ClassCastException. The TextView may only be touched on the UI thread, so the append is
		// posted there. Lines logged before setLogView, or while the Activity is finishing, reach
		// only UserApp.
		if (IFTEST && mContext != null && !((Activity)mContext).isFinishing()) {
			((Activity)mContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setTextView(str);
				}
			});
		}
	}
	/**测试包才打印log内容*/
	public static void LogDForTest(String str) {
		if (IFTEST) {
			UserApp.LogD(TESTTAG, str);
		}
	}
	/**config table检查日志*/
	public static void LogDForConfig(String str) {
		UserApp.LogD(CONFIGTAG, str);
	}
	/**设置展示内容*/
	private static void setTextView(String str) {
		if (str != null && containType(str, type) && mTextView != null) {
			// type is one of splash, banner, inters, video, native or close. Example: pressing
			// close logs "清空日志", which replaces the text; type then becomes banner, and the
			// follow-up line is posted again and appended because it contains "banner".
			if (type.equals("close")) {
				mTextView.setText(str);
				type = "banner";
				LogDByDebug("开始显示banner日志");
			}else {
				mTextView.setText(mTextView.getText() + "\n" + str);
			}
			// Example: 30 lines of 25 px give an offset of 750; in a view 700 px tall it scrolls
			// to y 50, which keeps the newest line at the bottom.
			int offset = mTextView.getLineCount() * mTextView.getLineHeight();  
			if(offset > mTextView.getHeight()){  
				mTextView.scrollTo(0,offset-mTextView.getHeight());
			}  
		}
	}
	/**checklog内容选择展示内容*/
	private static boolean containType(String str , String type) {
		// Matches the lowercase type or its capitalised form anywhere in the line,
		// case-sensitively, so "BANNER ok" fails under banner; close accepts every line, and an
		// unknown type accepts none. The type parameter hides the static field.
		if (type.equals("banner")) {
			if (str.contains(type) || str.contains("Banner")) {
				return true;
			}
		}else if (type.equals("inters")) {
			if (str.contains(type) || str.contains("Inters")) {
				return true;
			}
		}else if (type.equals("video")) {
			if (str.contains(type) || str.contains("Video")) {
				return true;
			}
		}else if (type.equals("close")) {
			return true;
		}else if (type.equals("splash")) {
			if (str.contains(type) || str.contains("Splash")) {
				return true;
			}
		}else if (type.equals("native")) {
			if (str.contains(type) || str.contains("Native")) {
				return true;
			}
		}
		return false;
	}
	/**展示checklog*/
	public static void setLogView(Context context){
		// Must run on the UI thread with an Activity, because it creates views and adds the
		// overlay to that Activity's content. Calling it again adds another overlay and points the
		// static fields at the new one.
		UserApp.LogD(DEBUGTAG, "setLogView");
		mContext = context;         
		RelativeLayout rl = new RelativeLayout(context);      
		RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 700);  
		mTextView = new TextView(context);
		mTextView.setText("右侧按钮切换其他日志");
		mTextView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 700);  
		rl.addView(mTextView, param1);  

		Button splash = new Button(context);
		splash.setText("splash");
		// The ids 1 to 5 are the anchors for the BELOW rules, which stack the buttons in one
		// column at the right edge; close has no id because nothing is placed below it.
		splash.setId(1);
		splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "splash";
				LogDByDebug("开始显示splash日志");
			}
		});
		RelativeLayout.LayoutParams splashparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		splashparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		splashparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		// Only splash gets this 300 px right margin, so it sits to the left of the column while
		// the buttons below align to the right edge.
		splashparam.setMargins(0, 0, 300, 0);
		rl.addView(splash, splashparam);  
		
		Button banner = new Button(context);
		banner.setText("banner");
		banner.setId(2);
		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "banner";
				LogDByDebug("开始显示banner日志");
			}
		});
		RelativeLayout.LayoutParams bannerparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		bannerparam.addRule(RelativeLayout.BELOW, 1);
		bannerparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(banner, bannerparam);  
		
		Button inters = new Button(context);
		inters.setText("inters");
		inters.setId(3);
		inters.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "inters";
				LogDByDebug("开始显示inters日志");
			}
		});
		RelativeLayout.LayoutParams intersparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		intersparam.addRule(RelativeLayout.BELOW, 2);
		intersparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(inters, intersparam);  
		
		Button video = new Button(context);
		video.setText("video");
		video.setId(4);
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "video";
				LogDByDebug("开始显示video日志");
			}
		});
		RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		videoparam.addRule(RelativeLayout.BELOW, 3);
		videoparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(video, videoparam);  
		
		Button nativ = new Button(context);
		nativ.setText("native");
		nativ.setId(5);
		nativ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "native";
				LogDByDebug("开始显示native日志");
			}
		});
		RelativeLayout.LayoutParams nativparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		nativparam.addRule(RelativeLayout.BELOW, 4);
		nativparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(nativ, nativparam);  
		
		Button close = new Button(context);
		close.setText("关闭log");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				type = "close";
				LogDByDebug("清空日志");
			}
		});
		RelativeLayout.LayoutParams closeparam = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
		closeparam.addRule(RelativeLayout.BELOW, 5);
		closeparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		rl.addView(close, closeparam); 
		
		// Black at alpha 0x55, about one third opaque, so the app stays visible under the overlay;
		// the overlay is full width and 700 px tall.
		rl.setBackgroundColor(0x55000000);
		((Activity) context).addContentView(rl, relLayoutParams);
	}        

}
