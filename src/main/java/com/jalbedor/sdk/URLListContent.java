/*
 * Holds configured server URLs and the sync interval parsed from JSON.
 */
package com.jalbedor.sdk;

public class URLListContent {
	public String burl, purl, rurl, hsburl, iurl, logurl, djs, feedbackurl;
	public long syncafter;// 上次同步后，再次同步url间隔时间，单位毫秒
	public String popadurl;
}
