package com.weltaria.common.ct;

import android.content.Context;

/** Opens the screen of one kind of in-app URL, such as app://login/. */
public interface CtUrlParser {

    String getParserName();

    String getDescribe();

    String getSampleUrl();

    String getUrlProtocol();

    boolean isMyUrl(String url);

    boolean gotoUrl(Context ctx, String url);
}
