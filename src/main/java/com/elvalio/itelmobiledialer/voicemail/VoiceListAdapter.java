/*
 * Pages voicemail entries into a list and shows each one with a contact name, a picture, a
 * received time and an optional date header. It plays the chosen voicemail's audio from its URL
 * through one MediaPlayer shared by every row. Binding looks up the contact name on a worker
 * thread through Executor and posts the result back through Gui, dropping it if the row was
 * rebound in the meantime. The fields mp, currentAudioPlayPosition, isPlaying and
 * isMediaplayerPreparing are shared by all rows and decide both the icon drawn at bind and the
 * branch a play click takes. A long press opens a dialog that asks the server to delete the entry
 * and tells the listener on success.
 */
package com.elvalio.itelmobiledialer.voicemail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListAdapter;
import com.elvalio.itelmobiledialer.customview.imageListDialog.ImageListItem;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.material.databinding.VoiceMailItemRowAlaapBinding;

import java.util.ArrayList;

class VoiceListAdapter extends PagedListAdapter<VoiceMail, VoiceListAdapter.ViewHolder> {
    /**
     * Told showLoader(true) when a new player starts preparing, and showLoader(false) once it is
     * prepared, paused, failed offline, or the network is lost.
     */
    IProgrssLoader iProgrssLoader;
    private static final String TAG = "VoiceListAdapter";
    /**
     * True from the start of preparation until onPrepared fires. While it is set, bind leaves the
     * loader visible and a second click on the same row does not start playback again.
     */
    private boolean isMediaplayerPreparing;
    /**
     * Set when playback starts or resumes and cleared on pause or stop. It decides whether a click
     * on the selected row pauses or resumes.
     */
    private boolean isPlaying;

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        ViewDataBinding viewDataBinding = DataBindingUtil.inflate(layoutInflater, R.layout.voice_mail_item_row_alaap, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(viewDataBinding);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private VoiceMailItemRowAlaapBinding binding;

        private ViewHolder(@NonNull ViewDataBinding itemView) {
            super(itemView.getRoot());
            // The cast requires the inflated layout to be voice_mail_item_row_alaap.
            this.binding = (VoiceMailItemRowAlaapBinding) itemView;
        }
    }

    /**
     * Rows count as the same entry when sender and received timestamp match. areItemsTheSame calls
     * equals on them directly, so both must be non-null there, while areContentsTheSame treats a
     * null in either item as changed content.
     */
    private static DiffUtil.ItemCallback<VoiceMail> DIFF_CALLBACK
            = new DiffUtil.ItemCallback<VoiceMail>() {
        @Override
        public boolean areItemsTheSame(@NonNull VoiceMail oldItem, @NonNull VoiceMail newItem) {
            return oldItem.getSender().equals(newItem.getSender()) &&
                   oldItem.getReceivedTimeStamp().equals(newItem.getReceivedTimeStamp());
        }

        @SuppressLint("DiffUtilEquals")
        @Override
        public boolean areContentsTheSame(@NonNull VoiceMail oldItem, @NonNull VoiceMail newItem) {
            boolean sameNumber = oldItem.getSender() != null && newItem.getSender() != null && oldItem.getSender()
                    .equals(newItem.getSender());
            boolean sameFileName =
                    oldItem.getFileName() != null && newItem.getFileName() != null && oldItem.getFileName()
                            .equals(newItem.getFileName());
            boolean sameTimeStamp = oldItem.getReceivedTimeStamp() != null && newItem.getReceivedTimeStamp() != null &&
                                    oldItem.getReceivedTimeStamp().equals(newItem.getReceivedTimeStamp());

            // For example, if both file names are null then sameFileName is false, so the row is
            // rebound even when nothing else differs.
            return sameNumber && sameFileName && sameTimeStamp;

        }
    };
    private Activity activity;


    VoiceListAdapter(Activity activity, IProgrssLoader iProgrssLoader, VoiceMailListEventListener listEventListener) {
        super(DIFF_CALLBACK);
        this.activity = activity;
        this.iProgrssLoader = iProgrssLoader;
        this.listEventListener = listEventListener;
        setHasStableIds(false);
        // Used by isNetworkConnected and by the per-bind network callbacks.
        connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

    }

    VoiceMailListEventListener listEventListener;

    /**
     * Checked on every play click. When it returns false the click only shows a toast.
     */
    private boolean isNetworkConnected() {
        return (connectivityManager.getActiveNetworkInfo() != null &&
                connectivityManager.getActiveNetworkInfo().isConnected());
    }

    public interface VoiceMailListEventListener {
        void voiceMailItemDeleted();
    }

    interface IProgrssLoader {
        void showLoader(boolean isLoading);
    }

    ConnectivityManager connectivityManager;
    /**
     * Holds the callback of the most recently bound row. Each bind unregisters the previous
     * callback before registering its own, so only the last bound row's icon is reset on network
     * loss.
     */
    ConnectivityManager.NetworkCallback networkCallback = null;

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        final VoiceMail item = getItem(position);
        // Header rows parse the trimmed received timestamp with Long.valueOf, so on these rows it
        // must be numeric.
        if (item.isHeader) {
            viewHolder.binding.tvHeaderDate.setVisibility(View.VISIBLE);

            viewHolder.binding.tvHeaderDate.setText(
                    TimeFormat.getDateHeader(Long.valueOf(item.getReceivedTimeStamp().trim())));

        } else {
            viewHolder.binding.tvHeaderDate.setVisibility(View.GONE);
        }

        // Tagging the row with its item lets the posted name result check whether this holder
        // still shows the same item.
        viewHolder.itemView.setTag(item);
        Executor.ex(() -> {
            String name = ContactRepo.get().getNameByNumber(item.getSender().trim());
            String timeStamp = item.getReceivedTimeStamp();
            // If the timestamp fails to parse, or parses to 0, time stays 0 and the raw string is
            // shown. For example, "abc" is displayed as "abc".
            long time = 0;
            try {
                time = Long.parseLong(timeStamp);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (time != 0) {
                timeStamp = Util.convertTime(time);
            }
            String finalTimeStamp = timeStamp;
            Gui.get().run(() -> {
                // Reference comparison. A holder recycled for another item while the lookup ran
                // skips the update, so it never shows the wrong name.
                if (viewHolder.itemView.getTag() != item) {
                    return;
                }
                viewHolder.binding.tvFileName
                        .setText(TextUtils.isEmpty(name) ? item.getSender().trim() : name);

                String displayName = TextUtils.isEmpty(name) ? item.getSender().trim() : name;
                ImageUtil.setImageButTextImageOnException(activity,
                                                          ProfilePictureDataProvider
                                                                  .getProfilePicturePath(item.getSender().trim()),
                                                          viewHolder.binding.ivProfileImage, displayName
                                                         );

                viewHolder.binding.recvTime.setText(finalTimeStamp);
            });
        });
        // The icon depends only on the shared selection, which is why every play state change
        // calls notifyDataSetChanged. Rows that are not selected hide the loader unless a player
        // is still preparing.
        if (position == currentAudioPlayPosition) {
            viewHolder.binding.playVoiceMail.setImageResource(R.drawable.ic_voicemail_pause);
        } else {
            viewHolder.binding.playVoiceMail.setImageResource(R.drawable.ic_voicemail_play);
            if (!isMediaplayerPreparing) {
                iProgrssLoader.showLoader(false);
            }
        }

        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }

        // Pause playback and reset the button when the network goes away
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
            }

            @Override
            public void onLost(Network network) {
                // Resets the icon on the UI thread, hides the loader and pauses the player. It
                // leaves isPlaying and currentAudioPlayPosition as they were.
                super.onLost(network);
                activity.runOnUiThread(
                        () -> viewHolder.binding.playVoiceMail.setImageResource(R.drawable.ic_voicemail_play));
                iProgrssLoader.showLoader(false);

                if (mp != null) {
                    mp.pause();
                }
            }
        };

        // Registered with a default NetworkRequest, with no capabilities added by this code.
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);

        // The delete dialog opens only for rows other than the selected one. On the selected row
        // it returns false, so the long press is not consumed.
        viewHolder.binding.contentLayout.setOnLongClickListener(view -> {
            if (position != currentAudioPlayPosition) {
                deleteVoiceListItem(item);
                return true;
            }
            return false;
        });
        // There are three cases. When nothing is selected and there is no player, this row is
        // selected and started. When this row is already selected, it pauses if playing, or else
        // resumes unless the player is still preparing. When another row is selected, that
        // playback is stopped, any player is released and this row is started.
        viewHolder.binding.playVoiceMail.setOnClickListener(view -> {

            if (isNetworkConnected()) {
                if (currentAudioPlayPosition == -1 && mp == null) {
                    // Selected before playAudio runs on the worker, so the refresh that follows
                    // already draws the pause icon on this row.
                    currentAudioPlayPosition = position;

                    Log.i(TAG, "item.getFileURL() " + item.getFileURL());
                    Executor.ex(() -> playAudio(viewHolder.binding.playVoiceMail, item.getFileURL(), position));
                    Gui.get().run(() -> notifyDataSetChanged());
                } else if (currentAudioPlayPosition == position) {
                    if (isPlaying) {
                        Executor.ex(() -> pauseAudio(position, viewHolder.binding.playVoiceMail));
                    } else if (!isMediaplayerPreparing) {
                        Log.i(TAG, "item.getFileURL() " + item.getFileURL());
                        Executor.ex(
                                () -> playAudio(viewHolder.binding.playVoiceMail, item.getFileURL(), position));
                    }
                    Log.d("audioPlaying", "if currentAudioPlayPosition == getAdapterPosition()");
                } else {
                    Log.d("audioPlaying", "else currentAudioPlayPosition == getAdapterPosition()");
                    Executor.ex(() -> {
                        stopAudio(viewHolder.binding.playVoiceMail);
                        // Assigned after stopAudio, because stopAudio resets the selection to -1.
                        currentAudioPlayPosition = position;
                        // Make sure no previous player is left before starting the new one
                        while (mp != null) {
                            mp.release();
                            mp = null;
                        }
                        Log.i(TAG, "item.getFileURL() " + item.getFileURL());
                        playAudio(viewHolder.binding.playVoiceMail, item.getFileURL(), position);
                    });
                    Log.d("audioPlaying", "else currentAudioPlayPosition == getAdapterPosition()");
                }
            } else {
                Toast.makeText(activity, "Could not perform this action. Please check your internet connection",
                               Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows a one-entry dialog, so which == 0 can only be "Delete". The dialog is dismissed
     * whatever was picked.
     */
    private void deleteVoiceListItem(VoiceMail item) {
        AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(activity);
        ArrayList<ImageListItem> imageListItems = new ArrayList<>(1);

        imageListItems.add(new ImageListItem("Delete", R.drawable.ic_delete_callloglist));

        dialogBuilder
                .setAdapter(new ImageListAdapter(activity, imageListItems, false), (dialog, which) -> {
                    if (which == 0) {
                        Toast.makeText(activity, "Delete pressed for item id " + item.voiceMailID, Toast.LENGTH_LONG)
                                .show();
                        // Only the server is asked to delete. The adapter's list is not changed
                        // here; on success the listener, if one was given, is told so its owner
                        // can reload.
                        RoamingPackAPI.getInstance().callApiForVoiceMailDelete(item, new IVoiceMailDeleteResponse() {
                            @Override
                            public void onSuccess() {
                                Toast.makeText(activity, "Voicemail item deleted",
                                               Toast.LENGTH_LONG).show();
                                if (listEventListener != null) {
                                    listEventListener.voiceMailItemDeleted();
                                }
                            }

                            @Override
                            public void onFailed() {
                                Toast.makeText(activity, "Failed to delete voicemail. Please try again",
                                               Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                    dialog.dismiss();
                });
        dialogBuilder.create().show();
    }

    /**
     * The single player shared by all rows. It is null whenever no audio is loaded, and the code
     * that starts playback tests that state.
     */
    private MediaPlayer mp;
    /**
     * -1 means no row is selected. Any other value is the adapter position whose icon shows pause.
     */
    private int currentAudioPlayPosition = -1;
    public ImageView play_pause;

    /**
     * With no player, it creates one, sets the URL, shows the loader and marks preparing; playback
     * then begins in onPrepared. With an existing player, it resumes at once if the position is
     * still the selected one. In both cases it ends by re-selecting the position, or -1 if an
     * exception was caught.
     */
    private void playAudio(ImageView play_pause, String audioFile, int currentPosition) {
        Log.i(TAG, "playAudio() filePath == " + audioFile);
        requestAudioFocus();
        Log.d("audioPlaying", "playAudio");
        isMediaplayerPreparing = false;
        try {

            boolean newPlayer = mp == null;
            if (newPlayer) {
                mp = new MediaPlayer();
                mp.setDataSource(audioFile);
                iProgrssLoader.showLoader(true);
                isMediaplayerPreparing = true;
                Log.d("audioPlaying",
                      "current play position in play : " + currentPosition + "adapter positio :" + Integer
                              .toString(currentAudioPlayPosition));
            } else {
                // This is the resume path after pauseAudio, which keeps the player and the
                // selection.
                if (currentPosition == currentAudioPlayPosition) {
                    mp.start();
                    isPlaying = true;
                    isMediaplayerPreparing = false;
                }
                Log.d("audioPlaying", "resumed ");
            }
            final int itemPosition = currentPosition;
            mp.setOnPreparedListener(mp1 -> {
                // If the user selected another row while this player was preparing, the prepared
                // player is not started.
                if (itemPosition == currentAudioPlayPosition) {
                    iProgrssLoader.showLoader(false);
                    Gui.get().run(() -> play_pause.setImageResource(R.drawable.ic_voicemail_pause));
                    mp1.start();
                    isPlaying = true;
                    isMediaplayerPreparing = false;
                    Gui.get().run(() -> notifyDataSetChanged());
                }
            });

            // Natural end of playback goes through stopAudio: the player is released, the flags
            // are cleared and no row stays selected.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("audioPlaying", "onCompletion");
                    stopAudio(play_pause);
                }
            });
            // Prepared only once its listeners are set, so a quick preparation is not missed.
            if (newPlayer) mp.prepareAsync();

        } catch (
                final Exception e) {
            // Reached when, for example, setDataSource or prepareAsync throws. The player is
            // released through stopAudio, and currentPosition becomes -1 so the final assignment
            // leaves nothing selected.
            Log.d("audioPlaying : error :", e.toString());
            // The icon and loader are reset directly only when offline. The list refresh in
            // stopAudio redraws the icons in either case.
            if (!isNetworkConnected()) {
                Gui.get().run(() -> play_pause.setImageResource(R.drawable.ic_voicemail_play));
                iProgrssLoader.showLoader(false);
            }
            stopAudio(play_pause);
            e.printStackTrace();
            currentPosition = -1;
        }
        Gui.get().run(() -> notifyDataSetChanged());

        // On success this re-applies the row passed in as the selection, which covers paths where
        // stopAudio reset it to -1 before this call.
        currentAudioPlayPosition = currentPosition;
    }

    /**
     * Clears both flags, releases the player and the selection, then refreshes the list so every
     * row shows the play icon.
     */
    private void stopAudio(ImageView play_pause) {
        Log.d("audioPlaying", "stopAudio");
        isMediaplayerPreparing = false;
        isPlaying = false;
        stopMediaPlayer();
        currentAudioPlayPosition = -1;
        Gui.get().run(() -> notifyDataSetChanged());

    }


    /**
     * stop() is called only on a playing player. release() runs in every case, and nulling mp
     * makes the next playAudio build a fresh player.
     */
    private void stopMediaPlayer() {
        Log.d("audioPlaying", "stopMediaPlayer");
        if (mp != null) {

            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.release();
            mp = null;
            Log.d("audioPlaying", "mp = null;");
        }
    }

    /**
     * Clears isPlaying before anything else. The icon and loader change only if the player was
     * actually playing. The player and selection are kept, so the next click resumes through
     * playAudio's existing-player branch.
     */
    private void pauseAudio(int pauseAudioPosition, ImageView playVoiceMail) {
        isPlaying = false;
        Log.d("audioPlaying",
              "current audio play position: " + Integer.toString(currentAudioPlayPosition) + " adapter position: " +
              Integer.toString(pauseAudioPosition));
        if (mp != null) {
            if (mp.isPlaying()) {
                mp.pause();
                Log.d("audioPlaying", "paused");
                Gui.get().run(() -> playVoiceMail.setImageResource(R.drawable.ic_voicemail_play));
                iProgrssLoader.showLoader(false);
            }
        }
    }


    /**
     * Transient focus is requested only when other music is already active; otherwise no request
     * is made. The null listener means later focus changes are not reported to this adapter.
     */
    private void requestAudioFocus() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (am.isMusicActive()) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    /**
     * Goes through stopAudio, so the player is released and the selection cleared; nothing is kept
     * to resume.
     */
    public void pauseMp() {
        stopAudio(null);
    }

    /**
     * Unregisters the last row's network callback once the list's view is gone.
     */
    public void releaseNetworkCallback() {
        if (networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
    }
}
