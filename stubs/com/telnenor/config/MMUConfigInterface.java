// Stand-in for the MMU ad mediation SDK, which is not in the tree: what the host offers its
// adapters. The adapters read its settings and put their views into it; the adapters' base classes
// report each result to it.
package com.telnenor.config;

import android.view.View;
import android.widget.RelativeLayout;

import com.telnenor.adapters.MMUAdapter;

public interface MMUConfigInterface {

    MMUConfigCenter getMMUConfigCenter();

    /** Shows a banner's view in the host; null params keep the view's own. */
    void addMogoView(View view, RelativeLayout.LayoutParams params);

    /** An adapter's result: "request success", "request fail", "show", "click" or "close". */
    void report(MMUAdapter adapter, String result);
}
