/*
 * Builds a query string of app, device and attribution fields for an ad request, then posts it
 * with an MD5 sign to a report server on a background pool. getParam first calls setParam on the
 * shared instance. App and device fields are refreshed only when the ad manager's appId changes,
 * while attribution fields and the GAID are reread on every call. reportSever takes the finished
 * string and sends it asynchronously, so callers never block on the network.
 */
package com.jh.sdk;

import android.os.Build;
import android.text.TextUtils;

import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.AdvertisingId;
import com.weltaria.common.utils.EncryptUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUConstant {

	/**
	 * Created lazily by getInstance; getParam reads every cached field through this shared object.
	 */
	static DAUConstant instance;
	public static int ADS_TYPE_BANNER= 0;
	public static int ADS_TYPE_INTERS= 1;
	public static int ADS_TYPE_SPLASH= 2;
	public static int ADS_TYPE_NATIVE= 3;
	public static int ADS_TYPE_VIDEO= 4;
	private String appId;
	private String appVer;
	private String osVer;
	private String pkg;
	private String chnl;
	private String deviceId;
	private String isbroken;
	private String upVer;

	private String afId;
	private String media;
	private String camp;
	private String siteId;
	private String gaid;
	/**
	 * Extra device identifiers, added to the request only when DAUAdzManager.adsUpMoreDtl is "1".
	 */
	private String moreParam;
	public static String UP_VER = "2.1";


	public static final double SDK_VER = 4.38;
    
	public static final int Reprot_Server_Port = 7001;
	public static final String Reprot_Server_Ip = "203.0.113.10";
	/**
	 * Kept encoded and Base64-decoded on each send, then passed to NetUtil together with the IP
	 * and port above.
	 */
	public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
	
    /**
     * Cached pool, so several reports can be in flight at once; reportSever recreates it if it is
     * null.
     */
    ExecutorService service = Executors.newCachedThreadPool();
    
    public static DAUConstant getInstance(){ 
		if(instance == null){
			synchronized(DAUConstant.class){
				if(instance == null){
					instance = new DAUConstant();
				}
			}
		}
		return instance;
	}

	/**
	 * The sign is the lowercased MD5 of the exact param string and is appended as the last field,
	 * so param must reach the server unchanged. Any exception is printed and that report is
	 * dropped without a retry.
	 */
	public void reportSever(final String param) {
		if(service == null){
			service = Executors.newCachedThreadPool();
		}
		service.execute(new Runnable() {
			public void run() {
				try {
					String signStr = EncryptUtil.getMD5String(param);
					String sendDataStr = param + "&sign=" + signStr.toLowerCase();
					DAULogger.LogDByDebug("sendData : " + NetUtil.sendDataByDbtClient(sendDataStr, EncodeUtil.getBase64Decode(Reprot_Server_Domain), Reprot_Server_Ip, Reprot_Server_Port)+" threadid: "+Thread.currentThread().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void setParam(){
		if(UserApp.curApp() != null){
			// The app and device block is recomputed only on the first call or when the manager's
			// appId changes; otherwise the cached values are reused.
			if(TextUtils.isEmpty(appId) || !TextUtils.equals(appId, DAUAdzManager.getInstance().appId)){
				appId = DAUAdzManager.getInstance().appId;
				appVer = UserApp.getVersionName(null);
				osVer = "" + android.os.Build.VERSION.SDK_INT;
				pkg = UserApp.getAppPkgName(null);
				chnl = UserApp.getAppChannelStatic();
				deviceId = UserApp.getDeviceId(false);
				// isbroken is "1" on a rooted system and "0" otherwise.
				if(UserApp.isRootSystem()){
					isbroken = String.valueOf(1);
				}else{
					isbroken = String.valueOf(0);
				}

				
               // Only the model is URL-encoded; idfa, idfv and ouid are always sent empty.
               moreParam = "&aid=" + UserApp.getAndroidId() + "&model=" + ClassUtil.toURLEncoded(UserApp.getMode()) + "&imei=" + UserApp.getIMEI() + "&imsi=" + UserApp.getIMSI() + "&idfa=&idfv=&ouid=&mac=" + UserApp.getLocalMacAddress(UserApp.curApp());

				upVer = UP_VER;
			}
		}
			
		// Runs outside both checks, so attribution fields and the GAID are refreshed on every
		// call, even when curApp() is null.
		afId = UserApp.getAppsflyerId();
		media = UserApp.getAppsflyerMedia();
		camp = UserApp.getAppsflyerCamp();
		siteId = UserApp.getAppsflyerSetid();
		gaid = AdvertisingId.getIntance(UserApp.curApp()).getGAID();
	}
	
	public String getParam(int adzType ,int platformId,String adzId){
		
		getInstance().setParam();

		String otherInfo = "";
		// otherInfo stays empty unless the manager's flag equals "1".
		if(TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")){
			otherInfo = getInstance().moreParam;
		}
		// Example: adzType 0 and platformId 5 give
		// "appVer=…&adzType=0&osVer=…&platformId=5&adzId=…&devType=1…". devType is always 1, and
		// afId is sent twice, as afId and as insver.
		String param = "appVer="+getInstance().appVer+"&adzType="+adzType+"&osVer="+getInstance().osVer+"&platformId="+platformId+
				"&adzId="+adzId+"&devType="+"1"+"&appId="+getInstance().appId+"&pkg="+getInstance().pkg+"&chnl="+getInstance().chnl
				+"&deviceId="+getInstance().deviceId+"&isbroken="+getInstance().isbroken+otherInfo + "&upVer=" + getInstance().upVer + "&afId=" + afId + "&insver=" + afId + "&media=" + media + "&camp=" + camp +"&siteId="+siteId+"&gaid="+gaid;
		
		DAULogger.LogDByDebug("param : " + param);
		return param;
	}
}
