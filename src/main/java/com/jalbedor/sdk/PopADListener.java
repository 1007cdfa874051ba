package com.jalbedor.sdk;

/** What a pop-up ad (PopAd) reports. */
public interface PopADListener {

    void popADClicked();

    void popADClosed();

    void adpageClosed();

    void noAdFound();

    void networkNotAvailable();

    void popADImpression();
}
