package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ChatListSingleItemTeleportBindingImpl extends ChatListSingleItemTeleportBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 8);
    }

    public ChatListSingleItemTeleportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private ChatListSingleItemTeleportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.cvJoinConferenceCall.setTag(null);
        this.ivLastMessageStatus.setTag(null);
        this.ivSecretChat.setTag(null);
        this.mainContent.setTag(null);
        this.tvMessage.setTag(null);
        this.tvName.setTag(null);
        this.tvTime.setTag(null);
        this.tvUnread.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.elvalio.material.BR.chatListItem == variableId) {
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
        notifyPropertyChanged(com.elvalio.material.BR.chatListItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int chatListItemJoinCallVisibility = 0;
        com.elvalio.itelmobiledialer.chat.chatList.ChatListItem chatListItem = mChatListItem;
        int chatListItemSecretChatIconVisibility = 0;
        int chatListItemLastMessageStatus = 0;
        java.lang.String chatListItemGetName = null;
        java.lang.String chatListItemUnseenMessage = null;
        java.lang.String chatListItemMessageGetLastMessage = null;
        java.lang.String chatListItemDateGetDate = null;
        int chatListItemCounterVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {

                if (chatListItem != null) {
                    chatListItemJoinCallVisibility = chatListItem.getJoinCallVisibility();
                    chatListItemLastMessageStatus = chatListItem.getLastMessageStatus();
                    chatListItemGetName = chatListItem.getName();
                    chatListItemUnseenMessage = chatListItem.getUnseenMessageCount();
                    chatListItemMessageGetLastMessage = chatListItem.getLastMessage();
                    chatListItemCounterVisibility = chatListItem.getCounterVisibility();
                    chatListItemSecretChatIconVisibility = chatListItem.secretChatIconVisibility;
                    chatListItemDateGetDate = chatListItem.getDate();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.cvJoinConferenceCall.setVisibility(chatListItemJoinCallVisibility);
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageViewResource(this.ivLastMessageStatus, chatListItemLastMessageStatus);
            this.ivSecretChat.setVisibility(chatListItemSecretChatIconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, chatListItemMessageGetLastMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, chatListItemGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, chatListItemDateGetDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnread, chatListItemUnseenMessage);
            this.tvUnread.setVisibility(chatListItemCounterVisibility);
        }
    }
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): chatListItem
        flag 1 (0x2L): null
    flag mapping end*/
}
