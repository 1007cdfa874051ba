/*
 * Holds three shared string constants, each two numbers joined by an asterisk.
 */
package com.weltaria.adsapi.interfaces;

public class DBTSize {

	public static final String SIZE_640_100 = "640*100";
	public static final String SIZE_640_480 = "640*480";
	public static final String SIZE_320_50 = "320*50";
}
