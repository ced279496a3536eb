/*
 * Binds a chat message that carries a document to its row, showing the file's extension,
 * description and tint colour, plus a page count and optional thumbnail for PDFs, read from the
 * message's JSON preview info. Tapping the document or its thumbnail goes through openDocument,
 * which opens the file directly when storage permission is held and otherwise requests it first.
 * Once permission is granted, it also broadcasts an intent and dispatches a chat-window event. The
 * quick-forward button makes this message the only selected one and then starts the forward
 * screen.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatUtil;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.GenericFilePreview;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.I;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentMessageViewHolder extends RetryAndProgressMessageViewHolder {
    /**
     * Taken from the item view and cast to Activity when permission is requested, so rows must be
     * inflated with an Activity context.
     */
    private Context context;
    private ImageView ivGenericFileTypeBg, quickForward;
    private TextView tvGenericFileType, tvFileDescription;
    private View documentHolder;

    public DocumentMessageViewHolder(View itemView) {
        super(itemView);

        context = itemView.getContext();
        ivGenericFileTypeBg = itemView.findViewById(R.id.ivGenericFileTypeBg);
        tvGenericFileType = itemView.findViewById(R.id.tvGenericFileType);
        tvFileDescription = itemView.findViewById(R.id.tvFileDescription);
        documentHolder = itemView.findViewById(R.id.documentHolder);
        quickForward = itemView.findViewById(R.id.messageQuickForward);
    }

    @Override
    public void bindView(Message message) {
        // The parent binding runs even for a null message; only this class's binding is skipped.
        super.bindView(message);

        if (message == null) return;
        // messageType 1: received message, shown under the sender's name
        String sender = message.messageType == Message.TYPE_RECEIVED ? message.sender : UserDataManager.getUserName();
        GenericFilePreview filePreview = new GenericFilePreview(message.filePathLocal, sender);

        tvGenericFileType.setText(filePreview.fileExtension);
        tvFileDescription.setText(filePreview.fileDescription);
        ivGenericFileTypeBg.setColorFilter(filePreview.tintColor, PorterDuff.Mode.SRC_IN);
        // The lambda captures this bind's message, so a recycled holder always opens the message
        // it currently shows.
        documentHolder.setOnClickListener(v -> openDocument(message));

        // Both PDF-only views are hidden on every bind, so a recycled row never keeps a previous
        // PDF's page count or thumbnail; previewPdf shows them again only when it has data.
        itemView.findViewById(R.id.tvFileInfo).setVisibility(View.GONE);
        itemView.findViewById(R.id.ivFilePreview).setVisibility(View.GONE);
        // Matched exactly against lowercase "pdf", so any other spelling gets no preview.
        if (filePreview.fileExtension.equals("pdf")) {
            previewPdf(message);
        }
        quickForward.setOnClickListener(view -> {
            // Clearing first means the selection holds only this message, and addOrRemove cannot
            // toggle it off if it was already selected.
            MessageSelection.exitSelection();
            MessageSelection.addOrRemove(message);
            MessageForwardActivity.startForwardActivity(itemView.getContext());
        });
    }

    private void previewPdf(Message message) {
        // Expects JSON with "page_count" and "image" keys; a missing key or malformed text throws
        // JSONException, which is only logged.
        if (message.linkPreviewInfo != null) {
            try {
                JSONObject pdf_info = new JSONObject(message.linkPreviewInfo);

                TextView tvFileInfo = itemView.findViewById(R.id.tvFileInfo);
                tvFileInfo.setVisibility(View.VISIBLE);
                int pageCount = pdf_info.getInt("page_count");
                // Picks the singular or plural format: a count of 1 uses pagecount, while 3 uses
                // pagecounts and reads as three pages.
                if (pageCount == 1) {
                    tvFileInfo.setText(String.format(itemView.getContext().getString(R.string.pagecount), pageCount));
                } else {
                    tvFileInfo.setText(String.format(itemView.getContext().getString(R.string.pagecounts), pageCount));
                }
                String filename = pdf_info.getString("image");

                // The thumbnail path must exist locally; otherwise the preview image stays hidden
                // from bindView.
                if (new File(filename).exists()) {
                    Bitmap bm = BitmapFactory.decodeFile(filename);
                    ImageView ivFilePreview = itemView.findViewById(R.id.ivFilePreview);
                    ivFilePreview.setImageBitmap(bm);
                    ivFilePreview.setVisibility(View.VISIBLE);
                    ivFilePreview.setOnClickListener(view -> openDocument(message));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void openDocument(Message message) {
        // Taps on non-document messages or on messages still downloading do nothing.
        if (message.mimeType == MimeType.Document && !ChatUtil.isDownloadingNow(message)) {
            boolean hasStoragePermission = DangerousPermission.StoragePermission.getAccess(context).hasPermission();

            if (hasStoragePermission) {
                // A seen receipt is sent only in this path; the after-grant path opens the
                // document without one.
                SeenSender.getAccess().sendSeen(message);
                Switcher.openDocument(message);
            } else {
                Activity activity = (Activity) context;
                DangerousPermission.StoragePermission.getAccess(context).requestPermission(activity, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // The download may have started while the permission dialog was open, so
                        // the status is checked again and the user is told to wait instead.
                        if (message.deliveryStatus == ChatUtil.STATUS_DOWNLOADING) {
                            I.toast(Supplier.getString(R.string.please_wait_attachment_is_downloading));
                        } else {
                            Switcher.openDocument(message);
                        }
                        // Runs whether or not the document was opened, after every grant.
                        downloadUnDownloadedFile();
                    }

                    @Override
                    public void onPermissionRejected() {
                    }
                });
            }
        }
    }

    public void downloadUnDownloadedFile() {

        // The extra marks files left undownloaded for lack of storage permission; the chat-window
        // event is sent after the broadcast.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        QuickBroadCaster.broadcast(intent);

        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
    }
}
