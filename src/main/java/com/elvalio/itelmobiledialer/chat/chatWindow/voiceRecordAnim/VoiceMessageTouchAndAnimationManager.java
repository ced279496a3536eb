/*
 * Turns press-and-hold gestures on a voice-message button into recording start, send, cancel and
 * lock actions, and runs the view animations that go with each. The touch listener starts a
 * recording on press and sends on release. It cancels when the button is dragged sideways past a
 * third of the screen width, and locks when it is dragged up past 64 dp; once locked, the next
 * press sends. Two flags, isAudioRecoding and isAudioRecodingLocked, are shared by the touch
 * listener, the cancel animation chain and reset(), and they select which branch runs. Outcomes go
 * to a VoiceMessageRecorderListener. A cancel plays a five-step chain of ViewPropertyAnimator
 * listeners, each of which starts the next. Instances come only from the Builder, which must be
 * given the views and listener that the handlers dereference.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.voiceRecordAnim;

import android.animation.Animator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.util.SOUT;

public class VoiceMessageTouchAndAnimationManager {

    public enum RecordingBehaviour{
        CANCELED,
        LOCKED,
        LOCK_DONE,
        RELEASED
    }

    public enum UserBehaviour{
        CANCELING,
        LOCKING,
        NONE
    }

    private ImageView ivUpLock;
    private ImageView ivUpLockIndicator;
    private ImageView ivVoiceMessageRecorder;
    private TextView tvSlideLeftToCancelLabel;
    private ImageView ivSlideLeftIndicator;
    private TextView tvCancel;
    private TextView tvRecordingTime;
    private ImageView ivRecodingMicIndicator;
    private ImageView ivDustin;
    private ImageView ivDustinCover;
    private VoiceMessageRecorderListener listener;
    private View lockIndicatorContainer;
    private ImageView ivLockUpPart;
    private View slideLeftToCancelContainer;
    private View waveAnimationView;
    private View audioLock;

    private Context context;

    /**
     * Raw screen coordinates of the finger at the last press; vX and vY are measured from them.
     */
    private float lastX;
    private float lastY;
    /**
     * Offset from the raw touch point to the button's x/y at press, so that rawX + dx keeps the
     * same spot of the button under the finger while dragging.
     */
    private float dx;
    private float dy;
    private float cancelOffset;
    private float lockOffset;
    private float directionOffset;

    /**
     * isAudioRecoding is true from a press that starts recording until send, cancel or reset;
     * isAudioRecodingLocked is true after an upward lock drag, and a press in that state sends.
     */
    private boolean isAudioRecoding = false;
    private boolean isAudioRecodingLocked = false;

    /**
     * Pixels per dp, set in the constructor; dp counts are multiplied by it, so dp * 100 is the
     * dustbin's off-screen offset.
     */
    float dp;

    /**
     * Button's resting position captured on each recording press; it stays 0 until the first
     * press, and reset() uses that to skip repositioning.
     */
    private float initX = 0;
    private float initY = 0;
    /**
     * Drag distance in raw pixels from the press point, recomputed on each move.
     */
    private float vX;
    private float vY;

    /**
     * Screen size in pixels; the width sets the sideways cancel threshold.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Cancel-chain listeners, rebuilt on every cancel by initializeAnimationListener; each
     * callback reads the next field when it fires, not when it is created.
     */
    private Animator.AnimatorListener recorderMicGoesUpAnimationListener;
    private Animator.AnimatorListener recordingMicGoesDownAnimationListener;
    private Animator.AnimatorListener dustinEmergeAnimationListener;
    private Animator.AnimatorListener dustinCoverCloseListener;
    private Animator.AnimatorListener dustinDisappearAnimationListener;

    /**
     * Copies every builder field, derives dp and screen size, then wires the touch listener and
     * the cancel click. ivVoiceMessageRecorder and tvCancel are dereferenced here, so a builder
     * missing either fails at build time.
     */
    private VoiceMessageTouchAndAnimationManager(Builder builder) {
        ivUpLock = builder.ivUpLock;
        ivUpLockIndicator = builder.ivUpLockIndicator;
        ivVoiceMessageRecorder = builder.ivVoiceMessageRecorder;
        tvSlideLeftToCancelLabel = builder.tvSlideLeftToCancelLabel;
        ivSlideLeftIndicator = builder.ivSlideLeftIndicator;
        tvCancel = builder.tvCancel;
        tvRecordingTime = builder.tvRecordingTime;
        ivRecodingMicIndicator = builder.ivRecodingMicIndicator;
        ivDustin = builder.ivDustin;
        ivDustinCover = builder.ivDustinCover;
        listener = builder.listener;
        lockIndicatorContainer = builder.lockIndicatorContainer;
        ivLockUpPart = builder.ivLockUpPart;
        slideLeftToCancelContainer = builder.slideLeftToCancelContainer;
        audioLock = builder.audioLock;
        waveAnimationView = builder.waveAnimationView;

        // Context comes from the recorder button and is used for resources, animation loading and
        // permission checks.
        context = ivVoiceMessageRecorder.getContext();

        dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        ivVoiceMessageRecorder.setOnTouchListener(voiceMessageRecorderOnTouchListener);
        // tvCancel is shown only in locked mode (see lockRecording); clicking it hides itself and
        // plays the cancel chain.
        tvCancel.setOnClickListener(v -> {
            tvCancel.setVisibility(View.GONE);
            cancelRecoding();
        });

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Returns a new Builder, the same as newVoiceRecorderTouchAndAnimationManager.
     */
    public static Builder newVoiceMessageTouchAndAnimationManager(){
        return new Builder();
    }

    /**
     * Maps amplitude 0..32767 to a scale of 1..2. For example, 16384 gives about 1.5. Each call
     * retargets the running scale animation over 450 ms; ViewPropertyAnimator starts it on its own
     * without start().
     */
    public void setRecordingAmplitude(int amplitude){
        // scale the wave relative to the maximum 16-bit amplitude
        float scale = ((float)amplitude / 32767f) + 1f;
        waveAnimationView.animate()
                .scaleX(scale)
                .scaleY(scale)
                .setDuration(450);
    }

    /**
     * Shrinks the wave to nothing over one second; a later setRecordingAmplitude grows it again
     * from that size.
     */
    public void removeWaveAmplitude(){
        waveAnimationView.animate()
                .scaleX(0)
                .scaleY(0)
                .setDuration(1000);
    }

    // Cancel animation chain: mic goes up, dustbin emerges, mic drops in, cover closes, dustbin leaves
    private void initializeAnimationListener() {
        // Step one of the chain, attached to the mic's 500 ms upward flip in cancelRecoding.
        // Timeline: bin and lid slide in 0–250 ms, the lid opens 250–600, the mic falls 500–850,
        // the lid closes 850–1200, and both slide out 1200–1550.
        recorderMicGoesUpAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                lockIndicatorContainer.setVisibility(View.GONE);
                // Bin and lid start 100 dp to the left and slide to their resting place; only the
                // bin carries the emerge listener, so the next step is triggered once.
                ivDustin.setTranslationX(-dp * 100);
                ivDustinCover.setTranslationX(-dp * 100);
                ivDustinCover.setRotation(0);

                // rotation(0) keeps the lid shut while it slides in; it opens only when the bin
                // arrives.
                ivDustinCover.animate()
                        .translationX(0)
                        .rotation(0)
                        .setDuration(250)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();

                ivDustin.animate()
                        .translationX(0)
                        .setDuration(250)
                        .setInterpolator(new DecelerateInterpolator())
                        .setListener(dustinEmergeAnimationListener)
                        .start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SOUT.log(VoiceMessageTouchAndAnimationManager.class,"record goes up anim end");

                // Drops the mic back to translationY 0 with an accelerating curve, so it appears
                // to fall into the opened bin.
                ivRecodingMicIndicator.clearAnimation();
                ivRecodingMicIndicator.animate()
                        .translationY(0)
                        .setDuration(350)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(recordingMicGoesDownAnimationListener)
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Step three: once the mic has fallen in, the lid rotates back from -120 to 0 degrees.
        recordingMicGoesDownAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SOUT.log(VoiceMessageTouchAndAnimationManager.class,"mic down anim end");
                // INVISIBLE rather than GONE keeps the mic's layout space until the final cleanup.
                // A recording started during the animation keeps its mic shown.
                if (!isAudioRecoding) {
                    ivRecodingMicIndicator.setVisibility(View.INVISIBLE);
                }

                ivDustinCover.animate()
                        .rotation(0)
                        .setDuration(350)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(dustinCoverCloseListener)
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Step two: the bin and lid become visible as the slide-in starts, and the lid swings open
        // once the slide ends.
        dustinEmergeAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ivDustin.setVisibility(View.VISIBLE);
                ivDustinCover.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SOUT.log(VoiceMessageTouchAndAnimationManager.class,"dustin appears anim end");
                ivDustinCover.animate()
                        .translationX(0)
                        .rotation(-120)
                        .setDuration(350)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Step four: after the lid closes, bin and lid slide back out 100 dp to the left together;
        // only the lid's animation carries the final listener.
        dustinCoverCloseListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SOUT.log(VoiceMessageTouchAndAnimationManager.class,"dustin close anim end");
                ivDustinCover.clearAnimation();

                ivDustin.animate()
                        .translationX(-dp * 100)
                        .setDuration(350)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();

                ivDustinCover.animate()
                        .translationX(-dp * 100)
                        .setDuration(350)
                        .setInterpolator(new AccelerateInterpolator())
                        .setListener(dustinDisappearAnimationListener)
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

        // Final step of the chain. ViewPropertyAnimator keeps a listener for later animations on
        // the same view until it is replaced, so later lid animations can call this again;
        // isEndedOnce makes the cleanup run once.
        dustinDisappearAnimationListener = new Animator.AnimatorListener() {
            boolean isEndedOnce = false;
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isEndedOnce){
                    return;
                }
                isEndedOnce = true;

                ivDustin.clearAnimation();
                ivDustinCover.clearAnimation();
                ivRecodingMicIndicator.clearAnimation();

                ivDustin.setVisibility(View.GONE);
                ivDustinCover.setVisibility(View.GONE);

                // The mic was flipped 180 degrees and moved up in cancelRecoding; this restores it
                // so the next recording shows it upright.
                ivRecodingMicIndicator.setTranslationY(0);
                ivRecodingMicIndicator.setRotation(0);

                // A recording started during the animation keeps its UI.
                if (!isAudioRecoding) {
                    doAfterCancelAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        };

    }

    /**
     * Runs at most once per cancel, at the end of the animation chain. It restores the idle text-chat UI.
     */
    private void doAfterCancelAnimation(){
        SOUT.log(VoiceMessageTouchAndAnimationManager.class, "Do on after cancel anim");

        lockIndicatorContainer.setVisibility(View.GONE);
        tvSlideLeftToCancelLabel.setVisibility(View.GONE);
        ivSlideLeftIndicator.clearAnimation();
        ivSlideLeftIndicator.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvRecordingTime.setVisibility(View.GONE);
        ivRecodingMicIndicator.setVisibility(View.GONE);
        // The listener switches modes only after every recording view is hidden; the icon reverts
        // because lockRecording had swapped it to the send icon.
        listener.switchToTextChatMode();
        ivVoiceMessageRecorder.setImageResource(R.drawable.ic_audio_record);

    }

    /**
     * Handles the recorder button's touches. Only the two send paths return true; every other path
     * returns false.
     */
    private View.OnTouchListener voiceMessageRecorderOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With the location-restriction feature on and no country detected yet, every touch is
            // ignored.
            if (Features.hasGPSLocationRestriction()){
                if (!BaseDashboard.isGPSCountryDetected){
                    return false;
                }
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Both storage and microphone permission are needed; without them only
                // onRequestPermission is called and no state changes.
                if (DangerousPermission.StoragePermission.getAccess(context).hasPermission()
                        && DangerousPermission.MicrophonePermission.getAccess(context).hasPermission()) {

                    // In locked mode the button shows the send icon, so this press sends and
                    // clears both flags instead of starting a new recording.
                    if (isAudioRecodingLocked) {
                        isAudioRecoding = false;
                        isAudioRecodingLocked = false;
                        sendRecording();
                        return true;
                    }
                    else {
                        // For example, with the button at x = 900 and the finger at raw x 950, dx
                        // = -50; a later raw x of 600 places the button at 550.
                        initX = v.getX();
                        initY = v.getY();
                        dx = v.getX() - event.getRawX();
                        dy = v.getY() - event.getRawY();

                        isAudioRecoding = true;
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // Duration 0 snaps the hint views back from any offset left by an earlier
                        // drag.
                        tvSlideLeftToCancelLabel.animate()
                                .translationX(0)
                                .setDuration(0)
                                .start();

                        ivSlideLeftIndicator.animate()
                                .translationX(0)
                                .setDuration(0)
                                .start();
                        // audioLock is hidden and set to half size so that lockRecording can
                        // bounce it from 0.5 to 1.
                        audioLock.setVisibility(View.GONE);
                        audioLock.setScaleX(0.5f);
                        audioLock.setScaleY(0.5f);

                        // The button doubles in size at once while it is held; every end path
                        // scales it back to 1.
                        v.animate()
                                .scaleX(2)
                                .scaleY(2)
                                .setDuration(0)
                                .start();
                        startRecording();
                    }
                } else {
                    listener.onRequestPermission();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves are not consumed while idle or after locking, so a locked recording
                // ignores dragging.
                if (isAudioRecoding && !isAudioRecodingLocked) {

                    UserBehaviour userBehaviour = UserBehaviour.NONE;
                    // lastX and lastY are set only on press, so these deltas are totals since the
                    // press, not per event.
                    vX = event.getRawX() - lastX;
                    vY = event.getRawY() - lastY;

                    SOUT.log(VoiceMessageTouchAndAnimationManager.class, "vx: " + vX + " vy : " + vY);

                    // The larger axis wins, and only above 50 px; the button follows that axis
                    // while the other coordinate stays pinned. For example, a press at (1000,
                    // 2000) moved to (700, 1980) gives vX -300 and vY -20, so the button and the
                    // hints move left.
                    if (Math.abs(vX) > Math.abs(vY) && Math.abs(vX) > 50) {
                        v.animate()
                                .x(event.getRawX() + dx)
                                .y(initY)
                                .setDuration(0)
                                .start();

                        tvSlideLeftToCancelLabel.animate()
                                .translationX(vX)
                                .setDuration(0)
                                .start();

                        ivSlideLeftIndicator.animate()
                                .translationX(vX)
                                .setDuration(0)
                                .start();
                    }
                    else if (Math.abs(vY) > Math.abs(vX) && Math.abs(vY) > 50) {
                        v.animate()
                                .x(initX)
                                .y(event.getRawY() + dy)
                                .setDuration(0)
                                .start();
                        float distance = Math.abs(v.getX() - initX);
                    }

                    // dragged far enough sideways: cancel
                    if (Math.abs(v.getX() - initX) > screenWidth / 3.0) {
                        // The threshold uses the absolute distance, so it applies in both
                        // directions; with a width of 1080 px a drag of more than 360 px cancels.
                        // The button snaps home at normal size first.
                        v.animate()
                                .x(initX)
                                .y(initY)
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(0)
                                .start();

                        // Flags are cleared here so that later moves in the same gesture fall into
                        // the early return, before the cancel chain starts.
                        isAudioRecoding = false;
                        isAudioRecodingLocked = false;
                        ivSlideLeftIndicator.clearAnimation();

                        tvSlideLeftToCancelLabel.animate()
                                .translationX(0)
                                .setDuration(0)
                                .start();

                        ivSlideLeftIndicator.animate()
                                .translationX(0)
                                .setDuration(0)
                                .start();

                        // The slide hints are hidden at once; the remaining recording views are
                        // hidden when the cancel chain finishes.
                        tvSlideLeftToCancelLabel.setVisibility(View.GONE);
                        ivSlideLeftIndicator.setVisibility(View.GONE);
                        cancelRecoding();
                    }

                    // dragged far enough upwards: lock
                    if (initY - v.getY() > dp * 64) {
                        // At a density of 3.0, 64 dp is 192 px. Only an upward drag of that size
                        // counts.
                        v.animate()
                                .x(initX)
                                .y(initY)
                                .scaleX(1)
                                .scaleY(1)
                                .setDuration(0)
                                .start();
                        // After this, moves return early and release no longer sends; the
                        // recording continues until the send press or the Cancel text.
                        isAudioRecoding = true;
                        isAudioRecodingLocked = true;
                        lockRecording();
                    }
                } else {
                    return false;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Releasing while recording and not locked sends. A locked release, or any release
                // when idle, is ignored.
                if (!isAudioRecodingLocked && isAudioRecoding){
                    v.animate()
                            .x(initX)
                            .y(initY)
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(0)
                            .start();
                    sendRecording();
                    return true;
                }else {
                    return false;
                }
            }
            return false;
        }
    };

    /**
     * Shows the lock and slide hints with resource animations, the timer and the mic. It then
     * calls switchToAudioChatMode and afterwards onStartRecording, so the UI is in place before
     * recording begins.
     */
    private void startRecording() {
        lockIndicatorContainer.setVisibility(View.VISIBLE);

        Animation bounce = AnimationUtils.loadAnimation(context, R.anim.jump);
        Animation bounceFast = AnimationUtils.loadAnimation(context, R.anim.jump_fast);
        Animation slideLeft = AnimationUtils.loadAnimation(context, R.anim.left_slide);
        Animation bounceSlow = AnimationUtils.loadAnimation(context, R.anim.jump_slow);

        ivLockUpPart.startAnimation(bounceSlow);

        // Clearing first makes each press restart the lock hint animations from the beginning.
        ivUpLock.clearAnimation();
        ivUpLockIndicator.clearAnimation();

        ivUpLock.startAnimation(bounce);
        ivUpLockIndicator.startAnimation(bounceFast);

        tvSlideLeftToCancelLabel.setVisibility(View.VISIBLE);
        ivSlideLeftIndicator.setVisibility(View.VISIBLE);
        // The Cancel text stays hidden until lockRecording shows it.
        tvCancel.setVisibility(View.GONE);

        ivSlideLeftIndicator.clearAnimation();
        ivSlideLeftIndicator.startAnimation(slideLeft);

        tvRecordingTime.setVisibility(View.VISIBLE);
        ivRecodingMicIndicator.setVisibility(View.VISIBLE);

        listener.switchToAudioChatMode();
        listener.onStartRecording();
    }

    /**
     * Clears both flags and calls onCancelRecording right away, so the recording stops before the
     * roughly 1.5 s animation; the chain then restores the idle UI.
     */
    private void cancelRecoding(){

        isAudioRecoding = false;
        isAudioRecodingLocked = false;

        ivRecodingMicIndicator.clearAnimation();
        ivDustin.clearAnimation();
        ivDustinCover.clearAnimation();

        listener.onCancelRecording();

        // Must run before the animation below: setListener reads the field at call time. A fresh
        // set also gives the final step a new isEndedOnce flag.
        initializeAnimationListener();

        // The mic rises 150 dp and flips 180 degrees over 500 ms, with step one of the chain
        // attached.
        ivRecodingMicIndicator.animate()
                .translationY(-dp * 150)
                .rotation(180)
                .setDuration(500)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(recorderMicGoesUpAnimationListener)
                .start();

    }

    private void lockRecording(){
        // The one-element array is a mutable flag the anonymous listener can change, so its work
        // happens only for this lock animation even if audioLock's animator calls the listener
        // again.
        final boolean[] val = {true};
        // The lock icon bounces from half to full size over one second, shown at start and hidden
        // at end, as a brief confirmation.
        audioLock.animate()
                .scaleX(1)
                .scaleY(1)
                .setDuration(1000)
                .setInterpolator(new BounceInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (val[0]){
                            lockIndicatorContainer.setVisibility(View.GONE);
                            tvSlideLeftToCancelLabel.setVisibility(View.GONE);
                            ivSlideLeftIndicator.clearAnimation();
                            ivSlideLeftIndicator.setVisibility(View.GONE);
                            // Locked mode: the Cancel text appears and the button becomes a send
                            // button for the next press.
                            tvCancel.setVisibility(View.VISIBLE);
                            ivVoiceMessageRecorder.setImageResource(R.drawable.ic_send);
                            audioLock.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (val[0]){
                            audioLock.animate()
                                    .rotation(0)
                                    .setDuration(0)
                                    .start();
                            audioLock.setVisibility(View.GONE);
                            audioLock.clearAnimation();
                            val[0] = false;
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }

    /**
     * Hides every recording view, then calls onSendRecording before switchToTextChatMode and
     * restores the mic icon. It does not touch the flags; the locked-press path clears them
     * itself.
     */
    private void sendRecording(){
        lockIndicatorContainer.setVisibility(View.GONE);
        tvSlideLeftToCancelLabel.setVisibility(View.GONE);
        ivSlideLeftIndicator.clearAnimation();
        ivSlideLeftIndicator.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvRecordingTime.setVisibility(View.GONE);
        ivRecodingMicIndicator.setVisibility(View.GONE);

        listener.onSendRecording();
        listener.switchToTextChatMode();
        ivVoiceMessageRecorder.setImageResource(R.drawable.ic_audio_record);

    }

    /**
     * Collects the views and listener without checking them; build() passes them to the private
     * constructor.
     */
    public static final class Builder {
        private ImageView ivUpLock;
        private ImageView ivUpLockIndicator;
        private ImageView ivVoiceMessageRecorder;
        private TextView tvSlideLeftToCancelLabel;
        private ImageView ivSlideLeftIndicator;
        private TextView tvCancel;
        private TextView tvRecordingTime;
        private ImageView ivRecodingMicIndicator;
        private ImageView ivDustin;
        private ImageView ivDustinCover;
        private ImageView ivLockUpPart;
        private VoiceMessageRecorderListener listener;
        private View lockIndicatorContainer;
        private View slideLeftToCancelContainer;
        private View audioLock;
        private View waveAnimationView;

        private Builder() {
        }

        public VoiceMessageTouchAndAnimationManager build() {
            return new VoiceMessageTouchAndAnimationManager(this);
        }

        public Builder ivUpLock(ImageView ivUpLock) {
            this.ivUpLock = ivUpLock;
            return this;
        }

        public Builder ivUpLockIndicator(ImageView ivUpLockIndicator) {
            this.ivUpLockIndicator = ivUpLockIndicator;
            return this;
        }

        public Builder ivVoiceMessageRecorder(ImageView ivVoiceMessageRecorder) {
            this.ivVoiceMessageRecorder = ivVoiceMessageRecorder;
            return this;
        }

        public Builder tvSlideLeftToCancelLabel(TextView tvSlideLeftToCancelLabel) {
            this.tvSlideLeftToCancelLabel = tvSlideLeftToCancelLabel;
            return this;
        }

        public Builder ivSlideLeftIndicator(ImageView ivSlideLeftIndicator) {
            this.ivSlideLeftIndicator = ivSlideLeftIndicator;
            return this;
        }

        public Builder tvCancel(TextView tvCancel) {
            this.tvCancel = tvCancel;
            return this;
        }

        public Builder tvRecordingTime(TextView tvRecordingTime) {
            this.tvRecordingTime = tvRecordingTime;
            return this;
        }

        public Builder ivRecodingMicIndicator(ImageView ivRecodingMicIndicator) {
            this.ivRecodingMicIndicator = ivRecodingMicIndicator;
            return this;
        }

        public Builder ivDustin(ImageView ivDustin) {
            this.ivDustin = ivDustin;
            return this;
        }

        public Builder ivDustinCover(ImageView ivDustinCover) {
            this.ivDustinCover = ivDustinCover;
            return this;
        }

        public Builder listener(VoiceMessageRecorderListener listener){
            this.listener = listener;
            return this;
        }

        public Builder lockIndicatorContainer(View lockIndicatorContainer){
            this.lockIndicatorContainer = lockIndicatorContainer;
            return this;
        }

        /**
         * Required by setRecordingAmplitude and removeWaveAmplitude, which dereference this view.
         */
        public Builder withWaveAnimationView(View waveAnimationView){
            this.waveAnimationView = waveAnimationView;
            return this;
        }

        public Builder ivLockUpPart(ImageView ivLockUpPart){
            this.ivLockUpPart = ivLockUpPart;
            return this;
        }
        public Builder slideLeftToCancelContainer(View slideLeftToCancelContainer){
            this.slideLeftToCancelContainer = slideLeftToCancelContainer;
            return this;
        }
        public Builder audioLock(View audioLock){
            this.audioLock = audioLock;
            return this;
        }
    }

    /**
     * Call order from this class: switchToAudioChatMode then onStartRecording on press;
     * onCancelRecording at the start of a cancel and switchToTextChatMode at its end;
     * onSendRecording then switchToTextChatMode on send.
     */
    static public interface VoiceMessageRecorderListener{
        void onStartRecording();
        void onCancelRecording();
        void onSendRecording();
        void switchToTextChatMode();
        void switchToAudioChatMode();
        void onRequestPermission();
    }

    /**
     * Returns a new Builder, the same as newVoiceMessageTouchAndAnimationManager.
     */
    public static Builder newVoiceRecorderTouchAndAnimationManager() {
        return new Builder();
    }

    /**
     * Returns to idle immediately, with no cancel animation and no send or cancel callback; only
     * switchToTextChatMode is called. The button is moved home only once a press has recorded its
     * resting position.
     */
    public void reset(){
        isAudioRecoding = false;
        isAudioRecodingLocked = false;
        if (initX != 0f && initY != 0f){
            ivVoiceMessageRecorder.animate()
                    .x(initX)
                    .y(initY)
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(0)
                    .start();
        }

        lockIndicatorContainer.setVisibility(View.GONE);
        tvSlideLeftToCancelLabel.setVisibility(View.GONE);
        ivSlideLeftIndicator.clearAnimation();
        ivSlideLeftIndicator.setVisibility(View.GONE);
        tvCancel.setVisibility(View.GONE);
        tvRecordingTime.setVisibility(View.GONE);
        ivRecodingMicIndicator.setVisibility(View.GONE);
        listener.switchToTextChatMode();
    }
}
