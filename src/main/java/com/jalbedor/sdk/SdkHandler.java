/*
 * Delivers SDK results on this handler's looper thread: what 1 means success and 0 failure. obj is
 * either a ResBean, whose callback receives its item on success, or an InitCallBack. Any other
 * what or obj is ignored.
 */
package com.jalbedor.sdk;

import android.os.Handler;
import android.os.Message;

public class SdkHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null && msg.obj instanceof ResBean) {
				ResBean res = (ResBean) msg.obj;
				if (res.infoCallBack != null)
					res.infoCallBack.success(res.infoItem);
			} else if (msg.obj != null && msg.obj instanceof InitCallBack) {
				InitCallBack res = (InitCallBack) msg.obj;
				if (res != null)
					res.success();
			}
			break;
		case 0:
			if (msg.obj != null && msg.obj instanceof ResBean) {
				ResBean res = (ResBean) msg.obj;
				if (res.infoCallBack != null)
					res.infoCallBack.fail();
			} else if (msg.obj != null && msg.obj instanceof InitCallBack) {
				InitCallBack res = (InitCallBack) msg.obj;
				if (res != null)
					res.fail();
			}
			break;
		}
	}

	/**
	 * Pairs an info item with its callback so that one Message carries both.
	 */
	class ResBean {
		InfoAd.InfoItem infoItem;
		InfoCallBack infoCallBack;
	}
}
