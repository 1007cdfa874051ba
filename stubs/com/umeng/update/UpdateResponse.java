package com.umeng.update;

/** Stand-in for the Umeng update SDK's answer: the newer version's change log and apk address. */
public class UpdateResponse {

    public String updateLog;

    public String path;
}
