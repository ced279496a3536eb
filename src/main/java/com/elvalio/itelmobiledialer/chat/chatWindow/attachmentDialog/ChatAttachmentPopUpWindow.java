/*
 * Builds a pop-up window that offers six attachment actions from a data-bound layout and sizes
 * itself from the height difference passed in. A difference above 100 px gives a full-width white
 * panel of exactly that height with the bottom spacer hidden. Otherwise the panel is a transparent
 * 300 dp tall window with the spacer shown. Each action first swaps its icon to the selected
 * drawable, then calls the matching listener method 100 ms later through one shared Handler.
 * Tapping the main view dismisses the window. The constructor ends by starting a delayed
 * transition on the root that uses the circular reveal transition.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.attachmentDialog;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.databinding.DataBindingUtil;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionValues;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.ChatWindowBottomConfiguration;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatAttachmentPopupWindowActionListener;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.material.databinding.ChatAttachmentDialogBinding;

public class ChatAttachmentPopUpWindow extends PopupWindow {

    int x, y;
    ChatAttachmentDialogBinding binding;

    public ChatAttachmentPopUpWindow(
            Activity activity,
            int heightDifference,
            ChatAttachmentPopupWindowActionListener listener,
            int x, int y
    ) {
        super(activity);

        this.x = x;
        this.y = y;

        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.chat_attachment_dialog, null, false);

        // Pixels per dp on this display: at a density of 2.0 this is 2.0, so the 300 dp fallback
        // height below becomes 600 px.
        float oneDp = TypedValue.
                applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1,
                        activity.getResources().getDisplayMetrics()
                );

        setContentView(binding.getRoot());
        // Handler() binds to the looper of the thread running the constructor, so that thread
        // needs a Looper and the delayed listener calls run on it.
        Handler handler = new Handler();
        // The window background is removed and the root made transparent, so only the color given
        // to mainView below shows.
        setBackgroundDrawable(null);
        binding.getRoot().setBackground(new ColorDrawable(Color.TRANSPARENT));

        // This threshold and the one in the next if must stay equal, so the animation style always
        // matches the chosen size and background.
        if (heightDifference > 100) {
            setAnimationStyle(R.style.PopUpWindowAnimBottom);
        } else {
            setAnimationStyle(R.style.PopUpWindowAnimUp);
        }

        if (heightDifference > 100) {
            setHeight(heightDifference);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            binding.mainView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            binding.bottomSpace.setVisibility(View.GONE);
        } else {
            setHeight((int) (oneDp * 300));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            binding.mainView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            binding.bottomSpace.setVisibility(View.VISIBLE);
        }

        binding.mainView.setOnClickListener(v -> dismiss());

        binding.sendDocument.setOnClickListener(v -> {
            binding.ivPopDocument.setImageResource(R.drawable.ic_document_selected);
            // The listener runs 100 ms after the tap, by which time the selected icon set just
            // above can already have been drawn; the same pattern repeats for every action below.
            handler.postDelayed(listener::onSendDocumentClick, 100);
        });

        binding.openCamera.setOnClickListener(v -> {
            binding.ivPopCamera.setImageResource(R.drawable.ic_camera_selected);
            handler.postDelayed(listener::onOpenCameraClick, 100);
        });

        binding.openGallery.setOnClickListener(v -> {
            binding.ivPopGallery.setImageResource(R.drawable.ic_gallery_selected);
            handler.postDelayed(listener::onShareFromGalleryClick, 100);
        });

        // The burn action is hidden unless the configuration enables it; its click listener is
        // still attached, but a GONE view receives no clicks.
        binding.sendBurn.setVisibility(ChatWindowBottomConfiguration.hasBurn() ? View.VISIBLE : View.GONE);
        binding.sendBurn.setOnClickListener(v -> {
            binding.ivPopBurn.setImageResource(R.drawable.ic_burn_selected);
            handler.postDelayed(listener::onBurnMessageClick, 100);
        });

        binding.sendLocation.setOnClickListener(v -> {
            binding.ivPopLocation.setImageResource(R.drawable.ic_location_selected);
            handler.postDelayed(listener::onSendLocationClick, 100);
        });

        binding.sendContact.setOnClickListener(v -> {
            binding.ivPopContact.setImageResource(R.drawable.ic_contact_attachment_selected);
            handler.postDelayed(listener::onContactShareClick, 100);
        });

        // Changes to the root in the next frame are animated with the transition below.
        TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot(), new CircularRevelTransition());
    }

    /**
     * Captures no start or end values; createAnimator ignores both on API 21 and above and
     * animates the whole scene root.
     */
    static class CircularRevelTransition extends Transition {
        @Override
        public void captureStartValues(TransitionValues transitionValues) {

        }

        @Override
        public void captureEndValues(TransitionValues transitionValues) {

        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Radius is the diagonal of the scene root, the distance to the far corner: a 1080
                // x 600 root gives sqrt(1166400 + 360000) = 1235.
                int finalRadius = (int) Math.sqrt(sceneRoot.getWidth() * sceneRoot.getWidth() + sceneRoot.getHeight() * sceneRoot.getHeight());
                SOUT.log(CircularRevelTransition.class, "" + finalRadius);
                // The reveal is centered on the top-left corner and grows from 0 to the diagonal,
                // so it covers the whole root after 5000 ms.
                Animator va = ViewAnimationUtils.createCircularReveal(sceneRoot, 0, 0, 0, finalRadius);
                va.setDuration(5000);
                return va;
            } else {
                // Before Lollipop, circular reveal is not available, so the base Transition
                // decides the animator.
                return super.createAnimator(sceneRoot, startValues, endValues);
            }
        }
    }

}
