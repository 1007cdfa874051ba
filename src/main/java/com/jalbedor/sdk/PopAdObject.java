package com.jalbedor.sdk;

public class PopAdObject {
	public String pvid;
	public String page;
	public String picLocalPath;
	public String link;
	public String clickReportUrl;
	public String displayReportUrl;
	public PopAd.PopAdType adType;
	public int width = 0;
	public int height = 0;
	public String publisherId;

	public String picSrcOriginal;
}
