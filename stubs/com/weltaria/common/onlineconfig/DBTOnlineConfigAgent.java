// Stand-in for the maker's online config service, whose server is outside: no parameter is set
// online here, so every caller gets "" and keeps its default.
package com.weltaria.common.onlineconfig;

public class DBTOnlineConfigAgent {

    public static String getConfigParams(String key) {
        return "";
    }
}
