package com.weltaria.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * The framework's screen: a subclass sets its layout in setContentView() and binds its views in
 * initControls(); baseHelper holds the title bar of the layout's header.
 */
public class BaseAct extends Activity {

    protected BaseActivityHelper baseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        baseHelper = new BaseActivityHelper(this);
        initControls();
    }

    protected void setContentView() {
    }

    protected void initControls() {
    }
}
