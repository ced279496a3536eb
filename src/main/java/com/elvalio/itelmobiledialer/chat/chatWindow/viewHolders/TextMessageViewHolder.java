package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatDateTimeFormatter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.BurnTimerHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageBubbleBackgroundResourceProvider;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention.MentionText;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.linkPreview.LinkPreviewFetcher;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

/**
 * A chat bubble: own messages on the right, received ones on the left with the sender's name in
 * groups, the text (or a file's caption), time, delivery state and the burn countdown. A long
 * press selects the message, and while messages are selected a tap toggles the selection.
 */
public class TextMessageViewHolder extends RecyclerView.ViewHolder {
    private static final int SELECTED_BACKGROUND = 0x3300A0FF;
    public TextView tvBurnRemainingTime;
    public View fireAnimationHolder;
    public View fireSourceController;
    protected LinearLayout bubble;
    protected TextView tvSenderName;
    protected TextView tvMessage;
    protected TextView tvTime;
    protected TextView tvLinkPreview;
    protected TextView tvQuote;
    protected ImageView ivStatus;
    protected Message message;

    public TextMessageViewHolder(final View itemView) {
        super(itemView);
        bubble = itemView.findViewById(R.id.bubble);
        tvSenderName = itemView.findViewById(R.id.tvSenderName);
        tvMessage = itemView.findViewById(R.id.tvMessage);
        tvTime = itemView.findViewById(R.id.tvTime);
        tvLinkPreview = itemView.findViewById(R.id.tvLinkPreview);
        tvQuote = itemView.findViewById(R.id.tvQuote);
        ivStatus = itemView.findViewById(R.id.ivStatus);
        tvBurnRemainingTime = itemView.findViewById(R.id.tvBurnRemainingTime);
        fireAnimationHolder = itemView.findViewById(R.id.fireAnimationHolder);
        fireSourceController = itemView.findViewById(R.id.fireSourceController);
        if (tvMessage != null) {
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 + 3 * ChatProperties.getTextSize());
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public void bindView(Message message) {
        this.message = message;
        if (message == null) return;
        boolean own = message.isOwn();
        if (bubble != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bubble.getLayoutParams();
            params.gravity = own ? Gravity.END : Gravity.START;
            bubble.setLayoutParams(params);
            bubble.setBackgroundResource(own ? MessageBubbleBackgroundResourceProvider.getOutGoingCorneredDrawable()
                    : MessageBubbleBackgroundResourceProvider.getIncomingCorneredDrawable());
        }
        if (tvSenderName != null) {
            boolean showName = !own && message.isGroupMessage();
            tvSenderName.setVisibility(showName ? View.VISIBLE : View.GONE);
            if (showName) tvSenderName.setText(message.name);
        }
        if (tvQuote != null) {
            boolean quoted = !TextUtils.isEmpty(message.qcid) && !TextUtils.isEmpty(message.quotePreviewContent);
            tvQuote.setVisibility(quoted ? View.VISIBLE : View.GONE);
            if (quoted) {
                String quotee = TextUtils.isEmpty(message.quoteFromUser) ? "" : NameResolver.getContactNameFromNumberOrEmail(message.quoteFromUser) + "\n";
                tvQuote.setText(quotee + message.quotePreviewContent);
            }
        }
        if (tvMessage != null) {
            String text = getDisplayText(message);
            tvMessage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            tvMessage.setText(message.mimeType == MimeType.Text ? MentionText.getMentionSpannable(text) : text);
        }
        if (message.mimeType == MimeType.Text) {
            LinkPreviewFetcher.fetchIfNeeded(message.callerId, message.content, message.linkPreviewInfo);
        }
        if (tvLinkPreview != null) {
            String preview = getLinkPreviewTitle(message.linkPreviewInfo);
            tvLinkPreview.setVisibility(TextUtils.isEmpty(preview) ? View.GONE : View.VISIBLE);
            tvLinkPreview.setText(preview);
        }
        if (tvTime != null) tvTime.setText(ChatDateTimeFormatter.getMessageTime(message.date));
        if (ivStatus != null) {
            ivStatus.setVisibility(own ? View.VISIBLE : View.GONE);
            ivStatus.setImageResource(statusIcon(message.deliveryStatus));
        }
        if (fireAnimationHolder != null) fireAnimationHolder.setVisibility(View.GONE);
        if (tvBurnRemainingTime != null) {
            if (message.burnTimerMillis > 0) {
                tvBurnRemainingTime.setVisibility(View.VISIBLE);
                BurnTimerHook.watchBurnRemainingTimeWith(this, message);
            } else {
                tvBurnRemainingTime.setVisibility(View.GONE);
            }
        }
        showSelection();
        itemView.setOnLongClickListener(v -> {
            toggleSelection();
            return true;
        });
        itemView.setOnClickListener(v -> {
            if (MessageSelection.isInSelectionMode() || MessageSelection.isSelectForImportantMessageView()) toggleSelection();
        });
    }

    protected void toggleSelection() {
        if (message == null) return;
        MessageSelection.addOrRemove(message);
        showSelection();
    }

    private void showSelection() {
        boolean selected = MessageSelection.isSelected(message);
        itemView.setActivated(selected);
        itemView.setBackgroundColor(selected ? SELECTED_BACKGROUND : Color.TRANSPARENT);
    }

    /**
     * The text of a text message (a sent SMS without its stored wrapper), the caption of a file
     * message.
     */
    protected String getDisplayText(Message message) {
        if (message.mimeType == MimeType.Image || message.mimeType == MimeType.Video
                || message.mimeType == MimeType.Audio || message.mimeType == MimeType.Document) {
            return ChatContentParser.parseCaption(message.content);
        }
        if (message.mimeType == MimeType.Deleted) return itemView.getContext().getString(R.string.this_message_was_deleted);
        return ChatContentParser.parseSmsText(message.content);
    }

    private static String getLinkPreviewTitle(String linkPreviewInfo) {
        if (TextUtils.isEmpty(linkPreviewInfo)) return null;
        try {
            JSONObject preview = new JSONObject(linkPreviewInfo);
            return preview.optString("title", "") + "\n" + preview.optString("description", "");
        } catch (JSONException e) {
            return null;
        }
    }

    static int statusIcon(int deliveryStatus) {
        if (deliveryStatus == MessageDeliveryStatus.Seen.getValue()) return android.R.drawable.presence_online;
        if (deliveryStatus == MessageDeliveryStatus.Successful.getValue()) return android.R.drawable.presence_away;
        if (deliveryStatus == MessageDeliveryStatus.Failed.getValue()) return android.R.drawable.stat_notify_error;
        return android.R.drawable.presence_invisible;
    }
}
