/*
 * Shows a full-screen loading dialog in which two squares move and scale in a repeating two-second
 * cycle, and returns the dialog so the caller can dismiss it. Each square gets its own
 * AnimationSet of four scale steps and four translate steps, each lasting 500 ms and starting at
 * 0, 500, 1000 and 1500 ms. The last translate step restarts its set when it ends, which makes the
 * animation loop. Neither back nor a touch outside the dialog dismisses it.
 */
package com.elvalio.itelmobiledialer.customview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.amberit.dialer.R;

public class WorkingIndication {

    public static Dialog show(
            Activity activity) {

        int loaderSize = activity.getResources().getDimensionPixelSize(R.dimen.loaderSize);
        int margine = activity.getResources().getDimensionPixelSize(R.dimen.standard_16);

        // This is the distance each square travels per step, the loader size minus the standard
        // margin. With a 48 px loader and a 16 px margin each step moves 32 px, and leftMove is
        // the same distance negated.
        final int rightMove = loaderSize - margine;
        final int leftMove = margine - loaderSize;

        // The translucent theme lets the activity show through behind the loader.
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_common_loader_layout_for_dialog);

        View sqOne = dialog.findViewById(R.id.sqOne);
        View sqTwo = dialog.findViewById(R.id.sqTwo);

        ScaleAnimation scaleAnimationSq1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
        scaleAnimationSq1.setDuration(500);

        ScaleAnimation scaleAnimationSq2 = new ScaleAnimation(1f, 2f, 1f, 2f);
        scaleAnimationSq2.setDuration(500);
        scaleAnimationSq2.setStartOffset(500);

        ScaleAnimation scaleAnimation3Sq1 = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
        scaleAnimation3Sq1.setDuration(500);
        scaleAnimation3Sq1.setStartOffset(1000);

        ScaleAnimation scaleAnimationSq4 = new ScaleAnimation(1f, 2f, 1f, 2f);
        scaleAnimationSq4.setDuration(500);
        scaleAnimationSq4.setStartOffset(1500);

        // Passing true makes all children share the set's interpolator.
        final AnimationSet animationSetForSqOne = new AnimationSet(true);
        animationSetForSqOne.addAnimation(scaleAnimationSq1);
        animationSetForSqOne.addAnimation(scaleAnimationSq2);
        animationSetForSqOne.addAnimation(scaleAnimation3Sq1);
        animationSetForSqOne.addAnimation(scaleAnimationSq4);

        // Square one moves right, then down, then left, then up, one 500 ms step at a time.
        // TranslateAnimation takes fromX, toX, fromY, toY, so this step changes only X.
        TranslateAnimation translateAnimation1sq1 = new TranslateAnimation(0, rightMove, 0, 0);
        translateAnimation1sq1.setDuration(500);

        TranslateAnimation translateAnimation2sq1 = new TranslateAnimation(0, 0, 0, rightMove);
        translateAnimation2sq1.setDuration(500);
        translateAnimation2sq1.setStartOffset(500);

        TranslateAnimation translateAnimation3sq1 = new TranslateAnimation(0, leftMove, 0, 0);
        translateAnimation3sq1.setDuration(500);
        translateAnimation3sq1.setStartOffset(1000);

        TranslateAnimation translateAnimation4sq1 = new TranslateAnimation(0, 0, 0, leftMove);
        translateAnimation4sq1.setDuration(500);
        translateAnimation4sq1.setStartOffset(1500);
        // Only the last step has a listener: once it ends, the whole set starts again from time
        // zero.
        translateAnimation4sq1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationSetForSqOne.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSetForSqOne.addAnimation(translateAnimation1sq1);
        animationSetForSqOne.addAnimation(translateAnimation2sq1);
        animationSetForSqOne.addAnimation(translateAnimation3sq1);
        animationSetForSqOne.addAnimation(translateAnimation4sq1);

        final AnimationSet animationSetForSqTwo = new AnimationSet(true);
        // The same four scale animation objects are also added to this set, so both squares scale
        // in step.
        animationSetForSqTwo.addAnimation(scaleAnimationSq1);
        animationSetForSqTwo.addAnimation(scaleAnimationSq2);
        animationSetForSqTwo.addAnimation(scaleAnimation3Sq1);
        animationSetForSqTwo.addAnimation(scaleAnimationSq4);

        // Square two runs the mirror of square one's path: left, up, right, down.
        TranslateAnimation translateAnimation1sq2 = new TranslateAnimation(0, leftMove, 0, 0);
        translateAnimation1sq2.setDuration(500);

        TranslateAnimation translateAnimation2sq2 = new TranslateAnimation(0, 0, 0, leftMove);
        translateAnimation2sq2.setDuration(500);
        translateAnimation2sq2.setStartOffset(500);

        TranslateAnimation translateAnimation3sq2 = new TranslateAnimation(0, rightMove, 0, 0);
        translateAnimation3sq2.setDuration(500);
        translateAnimation3sq2.setStartOffset(1000);

        TranslateAnimation translateAnimation4sq2 = new TranslateAnimation(0, 0, 0, rightMove);
        translateAnimation4sq2.setDuration(500);
        translateAnimation4sq2.setStartOffset(1500);
        translateAnimation4sq2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationSetForSqTwo.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationSetForSqTwo.addAnimation(translateAnimation1sq2);
        animationSetForSqTwo.addAnimation(translateAnimation2sq2);
        animationSetForSqTwo.addAnimation(translateAnimation3sq2);
        animationSetForSqTwo.addAnimation(translateAnimation4sq2);

        sqOne.startAnimation(animationSetForSqOne);
        sqTwo.startAnimation(animationSetForSqTwo);

        // Both flags are cleared, so the loader stays up until dismiss is called on the returned
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        return dialog;
    }

}
