/*
 * Shows tabs for emoji, brand stickers, stickers and GIFs, hiding each tab whose feature flag is
 * off. When exactly one is enabled, the fragment sends that request to the host at once and hides
 * every tab. Tab clicks are forwarded to the host activity as Controllable requests. The host is
 * picked up in onCreateView when it implements Controllable and cleared in onDetach. getInstance
 * hands out one cached static instance.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;

public class EmoGifStickerFragment extends Fragment {
    private Controllable parentActivity = null;
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    private static Fragment fragment;

    public static Fragment getInstance() {
        if (fragment == null) {
            fragment = new EmoGifStickerFragment();
        }
        return fragment;
    }

    public EmoGifStickerFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        parentActivity = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.emo_gif_sticker_fragment_layout, container, false);
        TextView tvEmoji = rootView.findViewById(R.id.tvEmoji);
        View tvSticker = rootView.findViewById(R.id.tvSticker);
        View tvGIF = rootView.findViewById(R.id.tvGIF);
        View tvBSticker = rootView.findViewById(R.id.tvBSticker);


        // When the host does not implement Controllable, parentActivity stays null and the click
        // listener below ignores taps.
        if (getActivity() instanceof Controllable)
            parentActivity = (Controllable) getActivity();

        int visableControlCount = 0;
        // Each enabled feature overwrites this, in the order emoji, brand sticker, sticker, GIF.
        // It is only used when the count is 1, where it is the single enabled option: with only
        // Tenor on, it is ShowGif.
        Controllable.RequestType requestType = null;

        if (!Features.hasEmoji()) {
            tvEmoji.setVisibility(View.GONE);
        } else {
            requestType = Controllable.RequestType.ShowEmojiKeyboard;
            visableControlCount++;
        }
        if (!Features.hasBrandSticker()) {
            tvBSticker.setVisibility(View.GONE);
        } else {
            requestType = Controllable.RequestType.ShowStaticStickers;
            visableControlCount++;
        }
        if (!Features.hasStickeroid()) {
            tvSticker.setVisibility(View.GONE);
        } else {
            requestType = Controllable.RequestType.ShowStickers;
            visableControlCount++;
        }
        if (!Features.hasTenor()) {
            tvGIF.setVisibility(View.GONE);
        } else {
            requestType = Controllable.RequestType.ShowGif;
            visableControlCount++;
        }

        // With a single option available, open it directly and hide the tabs
        if (visableControlCount == 1) {
            parentActivity.onControlRequest(requestType);
            tvEmoji.setVisibility(View.GONE);
            tvBSticker.setVisibility(View.GONE);
            tvSticker.setVisibility(View.GONE);
            tvGIF.setVisibility(View.GONE);
        }

        View.OnClickListener listener = v -> {
            if (parentActivity != null) {
                int id = v.getId();
                if (id == R.id.tvEmoji) {
                    // Each tap flips the label between the emoji and keyboard strings, while the
                    // request sent is ShowEmojiKeyboard either way.
                    if (tvEmoji.getText().toString().equals(getString(R.string.emoji))) {
                        tvEmoji.setText(getString(R.string.keyboard));
                    } else {
                        tvEmoji.setText(getString(R.string.emoji));
                    }
                    parentActivity.onControlRequest(Controllable.RequestType.ShowEmojiKeyboard);
                } else if (id == R.id.tvSticker) {
                    parentActivity.onControlRequest(Controllable.RequestType.ShowStickers);
                } else if (id == R.id.tvBSticker) {
                    parentActivity.onControlRequest(Controllable.RequestType.ShowStaticStickers);
                } else if (id == R.id.tvGIF) {
                    parentActivity.onControlRequest(Controllable.RequestType.ShowGif);
                }
            }
        };

        tvEmoji.setOnClickListener(listener);
        tvSticker.setOnClickListener(listener);
        tvGIF.setOnClickListener(listener);
        tvBSticker.setOnClickListener(listener);

        return rootView;
    }
}
