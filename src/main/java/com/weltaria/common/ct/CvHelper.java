package com.weltaria.common.ct;

import java.util.Map;

/** The values that a request to the maker's server answered. */
public class CvHelper {

    public final Map<String, String> values;

    public CvHelper(Map<String, String> values) {
        this.values = values;
    }
}
