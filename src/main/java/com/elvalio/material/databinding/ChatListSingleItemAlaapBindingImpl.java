package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a ChatListItem to the alaap chat-row views. Dirty bit 0 (0x1) marks a changed item, and
 * bit 1 (0x2) marks a full rebind.
 */
public class ChatListSingleItemAlaapBindingImpl extends ChatListSingleItemAlaapBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have an id but no binding expression, keyed to their slot in the bindings
     * array. ivProfileImage uses slot 11, so the array needs 12 entries (0 to 11). The binding
     * never writes ivProfileImage, so its content must be set from code.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 11);
    }

    public ChatListSingleItemAlaapBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 12 must stay one more than the highest slot read below, or reading bindings[11]
        // fails.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ChatListSingleItemAlaapBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the lookup tags that located the bound views once mapping is done. ivProfileImage
        // is found by id instead, so its tag is left alone.
        this.chatMuteIndicator.setTag(null);
        this.cvJoinConferenceCall.setTag(null);
        this.ivLastMessageStatus.setTag(null);
        this.ivOnlineStatus.setTag(null);
        this.ivSecretChat.setTag(null);
        this.mainContent.setTag(null);
        this.smsSeenStatus.setTag(null);
        this.tvMessage.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        this.tvUnread.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings write every view even if no item is ever set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Uses assignment, not OR, so the initial all-ones value is replaced and only the
                // full-rebind bit stays set.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the id this class also passes to notifyPropertyChanged for chatListItem. Any other
        // id returns false, telling the caller the variable is not part of this layout.
        if (3 == variableId) {
            setChatListItem((com.elvalio.itelmobiledialer.chat.chatList.ChatListItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setChatListItem(@Nullable com.elvalio.itelmobiledialer.chat.chatList.ChatListItem ChatListItem) {
        this.mChatListItem = ChatListItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Views change only when executeBindings runs later, not before this method returns.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so nothing here triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock, so a set that arrives during binding marks
        // the row dirty again instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String ChatListItemSmsSentStatus = null;
        int ChatListItemJoinCallVisibility = 0;
        com.elvalio.itelmobiledialer.chat.chatList.ChatListItem chatListItem = mChatListItem;
        int chatListItemMuteStatusVisibility = 0;
        java.lang.String chatListItemGetName = null;
        int chatListItemSecretChatIconVisibility = 0;
        int chatListItemLastMessageStatus = 0;
        java.lang.String chatListItemUnseenMessage = null;
        int chatListItemOnlineOfflineStatusIndicatorDrawableId = 0;
        int chatListItemLastMessageStatusVisibility = 0;
        java.lang.String chatListItemDateGetDate = null;
        int chatListItemCounterVisibility = 0;
        java.lang.String chatListItemMessageGetLastMessage = null;
        int chatListItemOnlineStatusVisibility = 0;

        // Mask 0x3 covers both the item bit and the full-rebind bit, and either one rereads every
        // property.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every local keeps its default. Texts become null, and each
                // visibility is 0, which is View.VISIBLE, so every indicator shows on an empty
                // row.
                if (chatListItem != null) {
                    // read chatListItem.joinCallVisibility
                    ChatListItemJoinCallVisibility = chatListItem.getJoinCallVisibility();
                    // read chatListItem.smsSentStatus
                    ChatListItemSmsSentStatus = chatListItem.smsSentStatus;
                    // read chatListItem.lastMessageStatusVisibility
                    chatListItemLastMessageStatusVisibility = chatListItem.getLastMessageStatusVisibility();
                    // read chatListItem.name
                    chatListItemGetName = chatListItem.getName();
                    // read chatListItem.unseenMessageCount
                    chatListItemUnseenMessage = chatListItem.getUnseenMessageCount();
                    // read chatListItem.counterVisibility
                    chatListItemCounterVisibility = chatListItem.getCounterVisibility();
                    // read chatListItem.secretChatIconVisibility
                    chatListItemSecretChatIconVisibility = chatListItem.secretChatIconVisibility;
                    // read chatListItem.muteStatusVisibility
                    chatListItemMuteStatusVisibility = chatListItem.muteStatusVisibility;
                    // read chatListItem.lastMessageStatus
                    chatListItemLastMessageStatus = chatListItem.getLastMessageStatus();
                    // read chatListItem.lastMessage
                    chatListItemMessageGetLastMessage = chatListItem.getLastMessage();
                    // read chatListItem.onlineStatusVisibility
                    chatListItemOnlineStatusVisibility = chatListItem.onlineStatusVisibility;
                    // read chatListItem.onlineOfflineStatusIndicatorDrawableId
                    chatListItemOnlineOfflineStatusIndicatorDrawableId = chatListItem.onlineOfflineStatusIndicatorDrawableId;
                    // read chatListItem.date
                    chatListItemDateGetDate = chatListItem.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.chatMuteIndicator.setVisibility(chatListItemMuteStatusVisibility);
            this.cvJoinConferenceCall.setVisibility(ChatListItemJoinCallVisibility);
            this.ivLastMessageStatus.setVisibility(chatListItemLastMessageStatusVisibility);
            // This view takes both its visibility and its image resource from the item.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageViewResource(this.ivLastMessageStatus, chatListItemLastMessageStatus);
            this.ivOnlineStatus.setVisibility(chatListItemOnlineStatusVisibility);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageResource(this.ivOnlineStatus, chatListItemOnlineOfflineStatusIndicatorDrawableId);
            this.ivSecretChat.setVisibility(chatListItemSecretChatIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.smsSeenStatus, ChatListItemSmsSentStatus);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, chatListItemMessageGetLastMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, chatListItemGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, chatListItemDateGetDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnread, chatListItemUnseenMessage);
            // tvUnread takes both its count text and its own visibility from the item.
            this.tvUnread.setVisibility(chatListItemCounterVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatListItem
        flag 1 (0x2L): null
    flag mapping end*/
}
