/*
 * Adds swipe-left-to-delete to a RecyclerView. An ItemTouchHelper callback turns a finished left
 * swipe into a call to the adapter's remove(position). An item decoration paints a red band across
 * the gap that opens while the item animator moves the remaining rows. The callback can also paint
 * a red strip with a white cross behind the swiping row when the shared static flag is set.
 * enableSwapDeleteFeature wires both pieces to the same RecyclerView, and the adapter passed in
 * must implement SwapDeletableAdapter.
 */
package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;

public class SwapDeleteWizard {
    /**
     * Shared by every callback created here and checked on each draw, so it switches the red strip
     * and cross behind a swiping row on or off for all lists at once.
     */
    private static boolean isRedBackgroundEnabled = false;

    public static void enableSwapDeleteFeature(Activity activity, RecyclerView recyclerView, SwapDeletableAdapter adapter) {
        ItemTouchHelper itemTouchHelper = getItemTouchHelper(activity, adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(SwapDeleteWizard.getAnimationDecorator());
    }

    private static ItemTouchHelper getItemTouchHelper(final Activity activity, final SwapDeletableAdapter adapter) {

        // No drag directions and only LEFT for swiping, so rows cannot be reordered and a right
        // swipe does nothing.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            Drawable background;
            Drawable xMark;
            int xMarkMargin;
            boolean initiated;

            // Built lazily on the first draw that needs them, because the cross drawable and
            // margin come from the activity's resources; the initiated flag keeps this to one run
            // per callback.
            private void init() {
                background = new ColorDrawable(Color.RED);
                xMark = ContextCompat.getDrawable(activity, R.drawable.ic_cross);
                xMark.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                xMarkMargin = activity.getResources().getDimensionPixelSize(R.dimen.standard_16);
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Drag is disabled by the zero drag flags, and any move request is refused here as
                // well.
                return false;
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                // remove() receives the adapter position; the adapter must drop that row and
                // notify the RecyclerView itself, since nothing else here does.
                int position = viewHolder.getAdapterPosition();
                adapter.remove(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // -1 is RecyclerView.NO_POSITION, seen when the holder is already leaving the
                // adapter; returning early skips all drawing, including the default translation
                // done by super.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                if (isRedBackgroundEnabled) {

                    if (!initiated) {
                        init();
                    }
                    // While swiping left dX is negative, so the strip runs from right + dX to the
                    // right edge: right 1080 and dX -300 give 780..1080, the area the row has
                    // uncovered.
                    background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());

                    background.draw(c);

                    // calculate x mark coordinates
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = xMark.getIntrinsicWidth();
                    int intrinsicHeight = xMark.getIntrinsicHeight();

                    // The cross sits xMarkMargin in from the right edge and is centred vertically:
                    // a 200px row with a 48px icon gives xMarkTop = top + 76.
                    int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                    int xMarkRight = itemView.getRight() - xMarkMargin;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                    xMark.draw(c);
                }

                // The default handling translates the row by dX, so it slides over the strip and
                // cross painted above.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };

        return new ItemTouchHelper(simpleItemTouchCallback);

    }

    private static RecyclerView.ItemDecoration getAnimationDecorator() {
        // Drawn in onDraw, beneath the child views, so the red band only shows through space the
        // animating rows do not cover.
        return new RecyclerView.ItemDecoration() {
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                int top = 0;
                int bottom = 0;
                if (!initiated) {
                    init();
                }

                // Paints only while the item animator runs, such as after a removal; otherwise
                // this draws nothing.
                if (parent.getItemAnimator().isRunning()) {

                    int left = 0;
                    int right = parent.getWidth();

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        // Children are walked in order. The last child with negative translationY
                        // ends up in firstViewComingUp, while only the first child with positive
                        // translationY is kept as lastViewComingDown.
                        if (child.getTranslationY() < 0) {
                            // this view is coming up from the bottom
                            firstViewComingUp = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming down from top
                            if (lastViewComingDown == null) {
                                lastViewComingDown = child;
                            }
                        }
                    }

                    // so if there is both a view coming up from the bottom and
                    // going down top the screen, we use the
                    // bottom of the view coming down from top, and the top of the
                    // view coming up from the bottom

                    if (firstViewComingUp != null && lastViewComingDown != null) {

                        // Example: a child with bottom 500 and translationY -100 gives top 400,
                        // and a child with top 600 and translationY 150 gives bottom 750, so the
                        // band covers 400..750 across the full width.
                        top = firstViewComingUp.getBottom() +
                                (int) firstViewComingUp.getTranslationY();
                        bottom = lastViewComingDown.getTop() +
                                (int) lastViewComingDown.getTranslationY();

                    } else if (firstViewComingUp != null) {
                        // views only coming up from the bottom
                        top = firstViewComingUp.getBottom() +
                                (int) firstViewComingUp.getTranslationY();
                        bottom = firstViewComingUp.getBottom();

                    } else if (lastViewComingDown != null) {
                        // views only coming down from the top
                        top = lastViewComingDown.getTop();
                        bottom = lastViewComingDown.getTop() +
                                (int) lastViewComingDown.getTranslationY();
                    }

                    // If no child is translated, top and bottom stay 0 and the band has zero
                    // height.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }
                super.onDraw(c, parent, state);
            }
        };
    }

    /**
     * Implemented by the list's adapter; remove receives the adapter position of the swiped row.
     */
    public interface SwapDeletableAdapter {
        void remove(int position);
    }
}
