package com.weltaria.common.ct;

/** What a request to the maker's server reports. */
public interface OnCvDataEvent {

    void onDataCanceled();

    void onDataError(String errMsg);

    void onDataLoaded(CvHelper data);

    void afterFetchData();
}
