/*
 * Lets the user drag a view inside a container view and reacts to taps on it. onTouch first passes
 * every event to a gesture detector. While dragging is enabled, it then tracks one active pointer
 * and moves primaryView by the finger's displacement, which restrictBound clamps to the container.
 * A confirmed single tap calls into the owning activity according to which of two call activity
 * types it is, and toggleMovable switches dragging on and off.
 */
package com.elvalio.itelmobiledialer.customview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;

public class TouchListenerAudio implements View.OnTouchListener {
    private final Context mContext;
    private final static String TAG = "Mkhan";
    private static final int INVALID_POINTER_ID = -1;
    private float aLastTouchX;
    private float aLastTouchY;
    private float aPosX;
    private float aPosY;
    /**
     * Stores the id rather than the index of the finger driving the drag, because indices shift as
     * fingers come and go; MOVE looks the index up from this id.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private View primaryView;
    private View container;
    private float mContainerX, mContainerXlimit;
    private float mContainerY, mContainerYlimit;
    private float scale;
    private boolean mToogleMovable;
    GestureDetectorCompat gestureDetector;
    Activity callFrameGUIActivity;
    public TouchListenerAudio(Context context, Activity activity, View primaryViewToTransform, View container) {
        primaryView = primaryViewToTransform;
        mToogleMovable = true;
        mContext = context;
        this.container = container;
        gestureDetector = new GestureDetectorCompat(context, new MySingleTapDoubleTapGestureListener());
        callFrameGUIActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The detector runs before the movable check, so taps are still detected while dragging is
        // switched off.
        gestureDetector.onTouchEvent(e);
        if (mToogleMovable) {


            final int action = e.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = e.getX(mActivePointerId = e.getPointerId(0));
                    final float y = e.getY(mActivePointerId);

                    aLastTouchX = x;
                    aLastTouchY = y;
                    // A zero position, as on first use and after UP resets it, makes the start
                    // position be read from the view. CANCEL does not reset, so a later DOWN keeps
                    // the stored position.
                    if (aPosX == 0) {
                        aPosX = this.primaryView.getX();
                    }
                    if (aPosY == 0) {
                        aPosY = this.primaryView.getY();
                    }
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = e.findPointerIndex(mActivePointerId);
                    final float x = e.getX(pointerIndex);
                    final float y = e.getY(pointerIndex);

                    // aLastTouchX is never advanced during MOVE. Event coordinates are local to
                    // the touched view, so when that view is primaryView, moving it keeps the
                    // finger near the grab point and dx is the drift since the last move.
                    final float dx = x - aLastTouchX;
                    final float dy = y - aLastTouchY;

                    aPosX += dx;
                    aPosY += dy;

                    restrictBound();
                    primaryView.setX(aPosX);
                    primaryView.setY(aPosY);
                    break;

                }

                case MotionEvent.ACTION_UP: {
                    reset();
                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {

                    final int pointerIndex = (e.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = e.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                        // With two fingers down, lifting the one at index 0 makes index 1 the
                        // active pointer; lifting any other finger makes index 0 active.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        mActivePointerId = e.getPointerId(newPointerIndex);
                    }
                    break;
                }

            }
        }
        // Consuming every event keeps the following MOVE and UP events coming to this listener and
        // to the gesture detector.
        return true;

    }

    private void reset() {
        aPosX = 0;
        aPosY = 0;
        aLastTouchX = 0;
        aLastTouchY = 0;
    }

    private void restrictBound() {
        try {
            mContainerX = container.getX();
            mContainerY = container.getY();

            // The upper bounds leave room for the dragged view's own size. For example, a
            // container at x 0 that is 1080 wide, holding a view 300 wide, allows x from 0 to 780.
            mContainerXlimit = mContainerX + container.getWidth() - primaryView.getWidth();
            mContainerYlimit = mContainerY + container.getHeight() - primaryView.getHeight();
            if (aPosX < mContainerX) {
                aPosX = mContainerX;
            }
            if (aPosX > mContainerXlimit) {
                aPosX = mContainerXlimit;
            }
            if (aPosY < mContainerY) {
                aPosY = mContainerY;
            }
            if (aPosY > mContainerYlimit) {
                aPosY = mContainerYlimit;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleMovable() {
        Log.d(TAG, "toggle movable");
        mToogleMovable = !mToogleMovable;
    }

    class MySingleTapDoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Only the CallFrameGUIActivity variant also resizes the preview, and any other
            // activity type ignores the tap.
            if(callFrameGUIActivity instanceof CallFrameGUIActivity) {
                ((CallFrameGUIActivity) callFrameGUIActivity).animateShowViewSliding();
                ((CallFrameGUIActivity) callFrameGUIActivity).togglePreviewSize();
            }
            else if(callFrameGUIActivity instanceof CallFrameGUIActivityAppRTC) {
                ((CallFrameGUIActivityAppRTC) callFrameGUIActivity).animateShowViewSliding();
            }
            return true;
        }
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
}
