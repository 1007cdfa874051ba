/*
 * Application subclass that only delegates startup to com.weltaria.game.GameApp.
 */
package com.tallara.llk;

public class GameApp extends com.weltaria.game.GameApp {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
