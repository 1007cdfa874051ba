// Stand-in for the Baidu mobile ads SDK: the colour theme of the SDK's landing page title bar. The
// stand-in opens no landing page, so it only keeps the theme.
package com.baidu.mobads;

public class AppActivity {

    private static ActionBarColorTheme actionBarColorTheme;

    public enum ActionBarColorTheme {
        ACTION_BAR_WHITE_THEME
    }

    public static void setActionBarColorTheme(ActionBarColorTheme theme) {
        actionBarColorTheme = theme;
    }
}
