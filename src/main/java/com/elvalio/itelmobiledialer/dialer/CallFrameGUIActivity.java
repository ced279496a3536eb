package com.elvalio.itelmobiledialer.dialer;

import android.view.View;
import android.view.ViewGroup;

/**
 * The call screen used when WebRTC video is off in the STUN info: the call runs on the dialer's
 * own media path, so this screen only offers the call controls, and a tap on the local preview
 * toggles it between small and full size.
 */
public class CallFrameGUIActivity extends CallFrameGUIActivityAppRTC {
    private boolean previewSmall = true;

    @Override
    protected boolean useAppRtcVideo() {
        return false;
    }

    public void togglePreviewSize() {
        ViewGroup.LayoutParams params = localVideoContainer.getLayoutParams();
        if (previewSmall) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            float density = getResources().getDisplayMetrics().density;
            params.width = (int) (120 * density);
            params.height = (int) (160 * density);
        }
        previewSmall = !previewSmall;
        localVideoContainer.setLayoutParams(params);
        localVideoContainer.setVisibility(isVideoCall ? View.VISIBLE : View.GONE);
    }
}
