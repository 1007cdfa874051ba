/*
 * Names every query key sent to the ad server, together with the endpoint address. The Java names
 * are long, while the values are the short keys the server receives. Changing a value therefore
 * changes what is sent, not just a label.
 */
package com.weltaria.adsapi.data;

public class DBTRequestParames {
	
	/**
	 * The single endpoint; every other constant here is a key name, not a value.
	 */
	public static final String DBTAPIURL = "http://adsapi.example/AdsApiServer/api.do";//API接口
	
	public static final String APIPublishId = "pid";//广告位ID
	public static final String APILocationId = "lid";//广告位置
	public static final String APIOrtherId = "oid";//广告owner
	public static final String DBTAPIVersion = "dbtver";//协议版本
	public static final String DBTRequestPositionType = "rqtype";//请求类型
	public static final String DBTRequestTime = "rqtime";//请求的时间
	public static final String AdapterID = "AdapterID";//适配器ID
	
	public static final String AppVersion = "pv";//app版本号
	public static final String AppName = "pn";//app名称
	public static final String AppPackageName = "pk";//app包名
	public static final String AppChannel = "channel";//app的渠道
	public static final String AppIsDebug = "debug";//是否debug
	
	//设备的参数
	public static final String DeviceMode = "mode";//设备型号
	public static final String DeviceOperators = "ope";//运营商
	public static final String DeviceBrand = "brd";//厂商
	public static final String DeviceBSSID = "bssid";//WIFI的标识
	public static final String DeviceSSID = "ssid";//WIFI的名称
	public static final String DeviceWifiRssi = "rssi";//WIFI 信号
	public static final String DeviceIMEI = "imei";//设备的IMEI
	public static final String DeviceMac = "mac";//设备Android的MAC
	public static final String DeviceUUID = "uuid";//Apple的UUID //兼容苹果
	public static final String DeviceIMSI = "imsi";//设备IMSI
	public static final String DeviceOS = "os";//设备的操作系统
	public static final String DeviceOSVersion = "osv";//操作系统的版本号
	public static final String DeviceUA = "ua";//浏览器版本信息
	public static final String DeviceNetWork = "net";//网络类型3G、4G等
	public static final String DeviceAndroidID = "aid";//AndroidID
	public static final String DeviceNumber = "number";//电话号码
	public static final String DeviceAndroidICCID = "iccid";//AndroidICCID
	public static final String DeviceLongitude = "lng";//设备的经度
	public static final String DeviceLatitude = "lat";//设备的纬度
	public static final String DeviceLanguage = "lan";//语言
	public static final String DeviceSceenWidth = "sw";//设备的屏幕宽
	public static final String DeviceSceenHeight = "sh";//设备的屏幕高
	public static final String DeviceOrientation = "ori";//设备的方向
	public static final String DeviceDensity = "den";//设备的屏幕密度
	public static final String DeviceSIM = "sim";//是否有sim卡
	/**
	 * All values in this class are distinct, so no two keys collide in one request.
	 */
	public static final String DeviceType = "devtype";//设备类型
}
