// Stand-in for the MaxHeightScrollView library (not served by any registry), written here from its
// one use: a layout tag and a binding field, with no max height set. A plain ScrollView.
package com.bskim.maxheightscrollview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
