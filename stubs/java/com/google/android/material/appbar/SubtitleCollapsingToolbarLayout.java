// Stand-in for collapsingtoolbarlayout-subtitle (SubtitleCollapsingToolbarLayout), not served by the registry; written here from its callers.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

/** A CollapsingToolbarLayout; the callers use only what the base class offers. */
public class SubtitleCollapsingToolbarLayout extends CollapsingToolbarLayout {
    public SubtitleCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public SubtitleCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
