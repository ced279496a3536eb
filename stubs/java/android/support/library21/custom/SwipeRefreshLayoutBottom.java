// Stand-in for the SwipeRefreshLayoutBottom widget (android.support.library21.custom), not served by any registry; written here from its callers.
// A SwipeRefreshLayout that refreshes when the list, already at its bottom end, is pulled up.
package android.support.library21.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutBottom extends SwipeRefreshLayout {
    private final int touchSlop;
    private final float pullDistance;
    private OnRefreshListener listener;
    private float startY;
    private boolean pulling;

    public SwipeRefreshLayoutBottom(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayoutBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        super.setOnRefreshListener(listener);
    }

    @Override
    public boolean canChildScrollUp() {
        // The top pull of the base class is not used.
        return true;
    }

    private View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!"CircleImageView".equals(child.getClass().getSimpleName())) return child;
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || isRefreshing() || target == null || target.canScrollVertically(1)) {
            pulling = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY - ev.getY() > touchSlop) pulling = true;
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (action == MotionEvent.ACTION_UP && startY - ev.getY() > pullDistance && !isRefreshing()) {
                setRefreshing(true);
                if (listener != null) listener.onRefresh();
            }
        }
        return true;
    }
}
