package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

/**
 * A file bubble with transfer progress and, when the transfer failed, a retry button that asks the
 * dialer service to upload (own file) or download (received file) again.
 */
public class RetryAndProgressMessageViewHolder extends TextMessageViewHolder {
    protected ProgressBar progressBar;
    protected TextView tvProgress;
    protected View retryButton;

    public RetryAndProgressMessageViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.fileProgress);
        tvProgress = itemView.findViewById(R.id.tvFileProgress);
        retryButton = itemView.findViewById(R.id.ivRetry);
    }

    @Override
    public void bindView(Message message) {
        super.bindView(message);
        if (message == null) return;
        String progress = FileProgressHook.getProgress(message.callerId);
        boolean inProgress = progress != null;
        if (progressBar != null) progressBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        if (tvProgress != null) {
            tvProgress.setVisibility(inProgress ? View.VISIBLE : View.GONE);
            if (inProgress) tvProgress.setText(progress);
        }
        boolean failed = message.deliveryStatus == MessageDeliveryStatus.Failed.getValue();
        if (retryButton != null) {
            retryButton.setVisibility(failed && !inProgress ? View.VISIBLE : View.GONE);
            retryButton.setOnClickListener(v -> retry(message));
        }
    }

    private void retry(Message message) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        String number = message.isGroupMessage() ? "" : (message.number == null ? "" : message.number);
        String groupId = message.groupId == null ? "" : message.groupId;
        if (message.isOwn()) {
            intent.putExtra("fileuploadretry", new String[]{number, groupId, message.filePathLocal, message.callerId,
                    ChatContentParser.parseCaption(message.content), message.isEncrypted ? "1" : "0"});
        } else {
            String serverPath = ChatContentParser.parseFilePath(message.content);
            if (TextUtils.isEmpty(serverPath)) return;
            intent.putExtra("filedownloadretry", new String[]{number, groupId, serverPath, message.callerId, message.content});
        }
        QuickBroadCaster.broadcast(intent);
        if (retryButton != null) retryButton.setVisibility(View.GONE);
    }
}
