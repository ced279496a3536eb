/*
 * Presents a bottom sheet for choosing where call audio plays: speaker, earpiece or headphone, or
 * Bluetooth. It reports the choice to the hosting activity through AudioSourceSelectionListener,
 * which onAttach requires the context to implement. onCreateView reads the current source from the
 * active call state and marks it with on/off icons. Without a connected Bluetooth headset no sheet
 * is shown, and the route toggles between speaker and earpiece right away. Otherwise tapping a row
 * reports that source and dismisses.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amberit.dialer.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.elvalio.itelmobiledialer.dialer.AVCallStates;
import com.elvalio.itelmobiledialer.dialer.AudioSource;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.util.Util;

public class AudioSourceSelectionDialog extends BottomSheetDialogFragment {

    ImageView status_speaker;
    ImageView status_earpiece;
    ImageView status_bluetooth;
    TextView cancel;

    private AudioSourceSelectionListener mListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.audio_source_selection_layout, container, false);

        status_speaker = view.findViewById(R.id.status_speaker);
        status_earpiece = view.findViewById(R.id.status_earpiece);
        status_bluetooth = view.findViewById(R.id.status_bluetooth);
        cancel = view.findViewById(R.id.cancel);

        AudioSource currentAudioSouce;
        // Regular call state takes precedence over AV call state; with neither active there is no
        // source to mark, so the sheet closes and returns no view.
        if (CallStates.hasActiveCall()) {
            currentAudioSouce = CallStates.getCallStates().currentAudioSource;
        } else if (AVCallStates.hasActiveAVCallStates()) {
            currentAudioSouce = AVCallStates.getAVCallStates().currentAudioSource;
        } else {
            dismiss();
            return null;
        }

        // Marks exactly one row as on; any other source value leaves the icons as the layout
        // defines them.
        if (currentAudioSouce == AudioSource.SPEAKER) {
            status_speaker.setImageResource(R.drawable.ic_on);
            status_earpiece.setImageResource(R.drawable.ic_off);
            status_bluetooth.setImageResource(R.drawable.ic_off);
        } else if (currentAudioSouce == AudioSource.HEADSET_EARPIECE) {
            status_speaker.setImageResource(R.drawable.ic_off);
            status_earpiece.setImageResource(R.drawable.ic_on);
            status_bluetooth.setImageResource(R.drawable.ic_off);
        } else if (currentAudioSouce == AudioSource.BLUETOOTH) {
            status_speaker.setImageResource(R.drawable.ic_off);
            status_earpiece.setImageResource(R.drawable.ic_off);
            status_bluetooth.setImageResource(R.drawable.ic_on);
        }

        // The Bluetooth row and its status icon appear only while a headset is connected.
        if (Util.isBluetoothHeadsetConnected()) {
            view.findViewById(R.id.iv_bluetooth).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_bluetooth).setVisibility(View.VISIBLE);
            status_bluetooth.setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.iv_bluetooth).setVisibility(View.GONE);
            view.findViewById(R.id.tv_bluetooth).setVisibility(View.GONE);
            status_bluetooth.setVisibility(View.GONE);
        }

        // With wired headphones plugged in, the earpiece row is relabeled and re-iconed as
        // headphone, but selecting it still reports HEADSET_EARPIECE.
        if (CallStates.hasActiveCall() && CallStates.getCallStates().isHeadPhoneConnected()) {
            TextView tvEarpiece = view.findViewById(R.id.tv_earpiece);
            ImageView ivEarpiece = view.findViewById(R.id.iv_earpiece);
            tvEarpiece.setText(R.string.headphone);
            ivEarpiece.setImageResource(R.drawable.ic_headphones);
        }

        if (AVCallStates.hasActiveAVCallStates() && AVCallStates.getAVCallStates().isHeadPhoneConnected()) {
            TextView tvEarpiece = view.findViewById(R.id.tv_earpiece);
            ImageView ivEarpiece = view.findViewById(R.id.iv_earpiece);
            tvEarpiece.setText(R.string.headphone);
            ivEarpiece.setImageResource(R.drawable.ic_headphones);
        }


        // With only two routes available the sheet is skipped: speaker switches to earpiece, and
        // any other source, for example earpiece, switches to speaker. This relies on onAttach
        // having already set mListener.
        if (!Util.isBluetoothHeadsetConnected()) {
            if (currentAudioSouce == AudioSource.SPEAKER) {
                mListener.onAudioSourceSelected(AudioSource.HEADSET_EARPIECE);
            } else {
                mListener.onAudioSourceSelected(AudioSource.SPEAKER);
            }
            dismiss();
            return null;
        }

        // Each row reports its source and then dismisses; applying the route is left to the
        // listener.
        status_speaker.setOnClickListener(v -> {
            mListener.onAudioSourceSelected(AudioSource.SPEAKER);
            dismiss();
        });

        status_earpiece.setOnClickListener(v -> {
            mListener.onAudioSourceSelected(AudioSource.HEADSET_EARPIECE);
            dismiss();
        });

        status_bluetooth.setOnClickListener(v -> {
            mListener.onAudioSourceSelected(AudioSource.BLUETOOTH);
            dismiss();
        });

        cancel.setOnClickListener(v -> dismiss());

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the hosting context does not implement the listener, attaching fails with a
            // ClassCastException carrying a descriptive message.
            this.mListener = (AudioSourceSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement BottomSheetListener");
        }
    }

    /**
     * Implemented by the host activity to receive the chosen audio route.
     */
    public interface AudioSourceSelectionListener {

        void onAudioSourceSelected(AudioSource audioSource);
    }

}
