package com.weltaria.ad;

/**
 * What a native (feed) ad's content carries under its "type" key.
 */
public class FeedAdsType {
    /** The content holds a ready ad view under "parent_view" rather than fields to lay out. */
    public static final String DATA_VIEW = "data_view";
    /** As DATA_VIEW, with an Admob native ad view, whose asset views the Admob SDK tracks. */
    public static final String DATA_VIEW_ADMOB = "data_view_admob";
}
