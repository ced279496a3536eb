/*
 * Shows one number's call history in a paged RecyclerView, choosing one of two row layouts from
 * ViewConfig's call-log GUI type, both at create and at bind time. In the Alaap layout, play,
 * email and share first ask for storage permission. A recording whose path starts with "/data" is
 * first copied on a background executor into the recorded-call directory, and its database path is
 * replaced. The requested action is kept in the retry fields, so the rebind caused by that data
 * change performs it on the matching row. In the other layout, one row at a time expands a play
 * panel driven by a single shared MediaPlayer.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.AudioMessage;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaPlayer;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.EmailCallRecordingData;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.signalling.model.CallLog;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.GenericFileProvider;
import com.elvalio.material.databinding.CallLogDetailIndividualAlaapBinding;
import com.elvalio.material.databinding.CallLogDetailIndividualBinding;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class CallLogDetailsAdapter extends PagedListAdapter<CallLogDetailsCallItem, CallLogDetailsAdapter.ViewHolder> {
    /**
     * Action codes stored in lastActionRequest and replayed in onBindViewHolder; -1 there means no
     * pending action.
     */
    public static final int CALL_RECORDING_PLAY = 1;
    public static final int CALL_RECORDING_EMAIL = 2;
    public static final int CALL_RECORDING_SHARE = 3;
    public static final int CALL_RECORDING_DELETE = 4;

    /**
     * Taken from the RecyclerView parent in onCreateViewHolder and null before that; the
     * permission calls cast it to Activity, so the list must live in an Activity context.
     */
    private Context context;
    /**
     * Adapter position whose play panel is expanded in the non-Alaap layout, or -1 when none is
     * open.
     */
    private int currentPosition = -1;
    /**
     * One player shared by all rows; it is created on a play press and released and nulled on
     * completion, so while it exists a further press keeps its current data source.
     */
    private MediaPlayer mp = null;


/*Retry*/
    boolean wasAnyRequestBeforeLastDataRefreshed = false;
    int lastActionRequest = -1;
    /**
     * Absolute path of the copied file; a rebound row whose recording path equals it triggers
     * lastActionRequest.
     */
    String updatedFilePathForLastRequest = null;
    /*Retry*/

    Handler handler = new Handler();

    CallLogDetailsAdapter() {
        super(callback);
    }

    /**
     * Two entries are the same call when their call IDs match; its row is rebound when the call's
     * type, duration or recording changes.
     */
    private static final DiffUtil.ItemCallback<CallLogDetailsCallItem> callback = new DiffUtil.ItemCallback<CallLogDetailsCallItem>() {
        @Override
        public boolean areItemsTheSame(CallLogDetailsCallItem oldItem, CallLogDetailsCallItem newItem) {
            return oldItem.getCallerId().equals(newItem.getCallerId());
        }

        @Override
        public boolean areContentsTheSame(CallLogDetailsCallItem oldItem, CallLogDetailsCallItem newItem) {
            // The recording path is compared as well, so swapping the path in processCallRecording
            // counts as a content change, and that rebind is what fires the pending retry.
            return oldItem.getCallerId().equals(newItem.getCallerId()) && oldItem.getCallLogType() == newItem.getCallLogType()
                    && oldItem.getCallDuration().equals(newItem.getCallDuration())
                    && TextUtils.equals(oldItem.getRecordedAudioPath(), newItem.getRecordedAudioPath());
        }
    };


    @NonNull
    @Override
    public CallLogDetailsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        ViewHolder viewHolder = null;
        // Each holder has only one of its two bindings set, so this choice must match the one made
        // again in onBindViewHolder.
        if (ViewConfig.getUserWiseFullCallLogType() == GuiType.Alaap) {
            CallLogDetailIndividualAlaapBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                    , R.layout.call_log_detail_individual_alaap, parent, false);
            viewHolder = new ViewHolder(binding);
        } else {
            CallLogDetailIndividualBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                    , R.layout.call_log_detail_individual, parent, false);
            viewHolder = new ViewHolder(binding);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // A paged list can return null for rows not yet loaded; the Alaap branch still binds the
        // null item, while the other branch skips the row.
        final CallLogDetailsCallItem item = getItem(position);

        if (ViewConfig.getUserWiseFullCallLogType() == GuiType.Alaap) {
            holder.alaapBinding.setItem(item);
            if (item != null) {
                // Missed calls show the missed-call text in red instead of a duration; all other
                // types show the duration in black.
                if (item.getCallLogType() == CallLog.CallLogType.MISSED) {
                    holder.alaapBinding.duration.setText(context.getApplicationContext().getResources()
                            .getString(R.string.missed_call));
                    holder.alaapBinding.duration.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    holder.alaapBinding.duration.setText(item.getCallDuration());
                    holder.alaapBinding.duration.setTextColor(context.getResources().getColor(R.color.black));
                }


                // Hidden on every bind, so the rebind after a copy clears the spinner that
                // processCallRecording showed.
                holder.alaapBinding.progress.setVisibility(View.GONE);

                // The listeners capture the bind-time position and call getItem(position) again
                // when permission arrives, so they act on whatever item sits at that position
                // then.
                holder.alaapBinding.shareRecording.setOnClickListener(v -> {

                    DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {

                            // Paths under "/data" are copied out first and shared after the
                            // refresh; any other path is shared at once.
                            if (isFileInDataDataFolder(getItem(position).getRecordedAudioPath())) {
                                processCallRecording(holder, position, CALL_RECORDING_SHARE);
                            } else {
                                shareCallRecording(position);
                            }

                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });
                });


                holder.alaapBinding.delete.setOnClickListener(v -> {
                    final AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(context);
                    dialogBuilder.setMessage(R.string.are_your_sure_delete_call_rcording);
                    dialogBuilder.setPositiveButton(R.string.yes_button, (dialog, which) -> {
                        // The database entry is removed, by recording path and on the executor,
                        // only when the file deletion returns true.
                        File fileToDelete = new File(item.getRecordedAudioPath());
                        if (fileToDelete.delete()) {
                            Executor.ex(() -> CallLogRepo.get().deleteRecordingByCallLogId(item.getRecordedAudioPath()));
                        }
                        dialog.dismiss();
                    });
                    dialogBuilder.setNegativeButton(R.string.no_button, (dialog, which) -> dialog.dismiss());
                    dialogBuilder.show();
                });

                holder.alaapBinding.mailRecording.setOnClickListener(v -> {

                    DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (isFileInDataDataFolder(getItem(position).getRecordedAudioPath())) {
                                processCallRecording(holder, position, CALL_RECORDING_EMAIL);
                            } else {
                                emailCallRecording(position);
                            }


                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });


                });

                holder.alaapBinding.playRecoding.setOnClickListener(v -> {

                    DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            if (isFileInDataDataFolder(getItem(position).getRecordedAudioPath())) {
                                processCallRecording(holder, position, CALL_RECORDING_PLAY);
                            } else {
                                playCallRecording(position, holder);
                            }


                        }

                        @Override
                        public void onPermissionRejected() {

                        }
                    });


                });
            }

            // On each Alaap bind, a row whose path equals the copied path runs the remembered
            // action. For example, a play press on "/data/…/a.amr" copies it to "<recorded
            // dir>/a.amr" and updates the database, and the row rebinds with the new path. The
            // paths match, so playCallRecording runs, and its resetRequest stops a later bind from
            // repeating it.
            if (wasAnyRequestBeforeLastDataRefreshed) {
                if (item != null) {
                    if (item.getRecordedAudioPath() != null) {
                        if (item.getRecordedAudioPath().equals(updatedFilePathForLastRequest)) {

                            switch (lastActionRequest) {
                                case CALL_RECORDING_PLAY:
                                    playCallRecording(position, holder);
                                    break;
                                case CALL_RECORDING_EMAIL:
                                    emailCallRecording(position);
                                    break;
                                case CALL_RECORDING_SHARE:
                                    shareCallRecording(position);
                                    break;
                            }
                        }
                    }
                }
            }


        } else {

            if (item != null) {
                holder.binding.setItem(item);

                // Only the row at currentPosition shows its play panel, so the panel state
                // survives view recycling.
                if (currentPosition == position) {
                    holder.binding.playAudioLayout.setVisibility(View.VISIBLE);
                } else {
                    holder.binding.playAudioLayout.setVisibility(View.GONE);
                }

                holder.binding.soundClip.setOnClickListener(v -> {
                    // Tapping the open row collapses it directly; tapping another row records it
                    // and rebinds every row, so the previously open panel closes.
                    if (position == currentPosition) {
                        holder.binding.playAudioLayout.setVisibility(View.GONE);
                        currentPosition = -1;
                    } else {
                        currentPosition = position;
                        notifyDataSetChanged();
                    }
                });

                holder.binding.recordPlayButton.setOnClickListener(v -> {
                    DangerousPermission.StoragePermission.getAccess(context).requestPermission((Activity) context, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {


                            // Before playback, the dialer GUI intent is broadcast with this flag
                            // set to true.
                            Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                            intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
                            QuickBroadCaster.broadcast(intent);

                            holder.binding.recordPlayButton.setImageDrawable(context.getResources()
                                    .getDrawable(R.drawable.ic_audio_pause));
                            // Playback is asynchronous: prepareAsync returns at once and the
                            // prepared listener starts the player. If setDataSource throws, the
                            // player is released and nothing else is set.
                            if (mp == null) {
                                try {
                                    mp = new MediaPlayer();
                                    mp.setDataSource(getItem(position).getRecordedAudioPath());
                                    mp.setOnPreparedListener(MediaPlayer::start);
                                    mp.prepareAsync();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mp.release();
                                    mp = null;
                                    return;
                                }
                            }
                            // On completion the player is reset, released and nulled, so the next
                            // press builds a fresh one for the pressed row.
                            mp.setOnCompletionListener(player -> {
                                if (mp != null) {
                                    mp.reset();
                                    mp.release();
                                    mp = null;
                                }
                            });
                        }

                        @Override
                        public void onPermissionRejected() {
                            // Only this layout reports a refusal; the Alaap listeners do nothing
                            // when permission is rejected.
                            Toast.makeText(context, context.getString(R.string.not_permit_access_record_file),
                                    Toast.LENGTH_SHORT).show();
                        }
                    });

                });

            }
        }
    }


    // Copies a recording out of app-private storage and remembers the action to repeat once the data refreshes
    private void processCallRecording(ViewHolder holder, final int position, int actionType) {
        // The action buttons are hidden and a spinner is shown while the copy runs, which blocks a
        // second request on the same row.
        holder.alaapBinding.progress.setVisibility(View.VISIBLE);
        holder.alaapBinding.playRecoding.setVisibility(View.GONE);
        holder.alaapBinding.delete.setVisibility(View.GONE);
        holder.alaapBinding.shareRecording.setVisibility(View.GONE);

        // Runs off the UI thread; getItem(position) is read there, after the tap.
        Executor.ex(() -> {

            File child = ProfilePicUploadDownloadHelper.getRecordedCallDirectory();

            File databaseFile = new File(getItem(position).getRecordedAudioPath());
            String databaseFileName = databaseFile.getName();


            // The copy keeps the original file name in the recorded-call directory;
            // FileOutputStream truncates any file already there with that name.
            File destinationFile = new File(child.getAbsolutePath() + File.separator + databaseFileName);


            InputStream in = null;
            OutputStream out = null;


            try {

                in = new FileInputStream(databaseFile);
                out = new FileOutputStream(destinationFile);

                // Copies in 1 KB chunks until read returns -1 at end of file.
                byte[] buf = new byte[1024];

                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                out.flush();
                out.close();
                in.close();

                /*Retry*/
                updatedFilePathForLastRequest = destinationFile.getAbsolutePath();
                wasAnyRequestBeforeLastDataRefreshed = true;
                lastActionRequest = actionType;
                String databasePath = getItem(position).getRecordedAudioPath();
                // Only the stored path changes; the original file under "/data" is left in place.
                CallLogRepo.get().replaceRecordingFile(updatedFilePathForLastRequest, databasePath);


            } catch (IOException e) {
                e.printStackTrace();
                // On a failed copy the buttons are restored on the handler's thread, and the retry
                // fields stay as they were.
                handler.post(() -> {
                    holder.alaapBinding.progress.setVisibility(View.GONE);
                    holder.alaapBinding.playRecoding.setVisibility(View.VISIBLE);
                    holder.alaapBinding.delete.setVisibility(View.VISIBLE);
                    holder.alaapBinding.shareRecording.setVisibility(View.VISIBLE);
                });
            } finally {
                try { if (in != null) in.close(); } catch (IOException ignored) { }
                try { if (out != null) out.close(); } catch (IOException ignored) { }
            }
        });

    }


    private void shareCallRecording(int position) {
        // Clears any pending retry, so this share runs once even if the row rebinds again.
        resetRequest();
        File fileShare = new File(getItem(position).getRecordedAudioPath());

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);

        // The MIME type is guessed from the file extension and is null when the extension is not
        // recognised.
        intentShareFile.setType(URLConnection.guessContentTypeFromName(fileShare.getName()));

        // The authority is the package name plus ".provider"; it must match the provider the app
        // declares for content URIs to be built.
        String authority = AppContext.getAccess().getContext().getPackageName() + ".provider";

        Uri photoFile = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), authority, fileShare);

        intentShareFile.putExtra(Intent.EXTRA_STREAM, photoFile);

        context.startActivity(Intent.createChooser(intentShareFile, "Share File"));
    }

    /**
     * Sends nothing itself; it dispatches an event carrying the call time and the file's content
     * URI for a listener to act on. Any exception is printed and dropped.
     */
    private void emailCallRecording(int position) {
        resetRequest();
        try {
            File fileSend = new File(getItem(position).getRecordedAudioPath());
            String authority = AppContext.getAccess().getContext().getPackageName() + ".provider";
            Uri fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), authority, fileSend);
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.EmailCallRecordingEvent,
                    new EmailCallRecordingData(getItem(position).actualCallTime, fileUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playCallRecording(final int position, final ViewHolder holder) {
        resetRequest();
        // The path is passed as both arguments, and the row's seek bar, duration label and play
        // button are handed to the shared ChatMediaPlayer, which drives them.
        AudioMessage message = new AudioMessage(getItem(position).getRecordedAudioPath(), getItem(position).getRecordedAudioPath(),
                holder.alaapBinding.seekBar, holder.alaapBinding.recordFileDuration, holder.alaapBinding.playRecoding);
        ChatMediaPlayer.getInstance().handleAudioClick(message);
    }

    /**
     * Called at the start of each action, so a remembered request fires at most once.
     */
    void resetRequest() {
        wasAnyRequestBeforeLastDataRefreshed = false;
        lastActionRequest = -1;
        updatedFilePathForLastRequest = null;
    }

    /**
     * Only one binding is set, according to the constructor used; the other stays null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        CallLogDetailIndividualBinding binding;
        CallLogDetailIndividualAlaapBinding alaapBinding;

        ViewHolder(CallLogDetailIndividualBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        ViewHolder(CallLogDetailIndividualAlaapBinding itemView) {
            super(itemView.getRoot());
            this.alaapBinding = itemView;
        }
    }

    /**
     * Any path beginning with "/data" counts, including app-private storage; the path must not be
     * null.
     */
    private boolean isFileInDataDataFolder(String path) {
        return path.startsWith("/data");
    }
}
