package com.elvalio.material.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binds a ChatListItem to the amber chat-row views. Dirty bit 0 (0x1) marks a changed item, and
 * bit 1 (0x2) marks a full rebind.
 */
public class ChatListSingleItemAmberBindingImpl extends ChatListSingleItemAmberBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * ivProfileImage has an id but no binding expression, and it takes slot 10, so the bindings
     * array needs 11 entries (0 to 10). It is never written here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.amberit.dialer.R.id.ivProfileImage, 10);
    }

    public ChatListSingleItemAmberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 11 must stay one more than the highest slot read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ChatListSingleItemAmberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[9]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (com.elvalio.itelmobiledialer.customview.RoundedImageView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the lookup tags once the bound views are mapped. ivProfileImage is found by id,
        // so its tag is left alone.
        this.cvJoinConferenceCall.setTag(null);
        this.ivCall.setTag(null);
        this.ivLastMessageStatus.setTag(null);
        this.ivSecretChat.setTag(null);
        this.ivVideoCall.setTag(null);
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
                // Assignment replaces the initial all-ones value with just the full-rebind bit.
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
        // 3 matches the id passed to notifyPropertyChanged for chatListItem. Other ids return
        // false.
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
        // This only schedules executeBindings, so the views are not updated yet when this returns.
        notifyPropertyChanged(3);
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
            // Reading and clearing under the lock keeps a concurrent set from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int ChatListItemJoinCallVisibility = 0;
        com.elvalio.itelmobiledialer.chat.chatList.ChatListItem chatListItem = mChatListItem;
        int chatListItemSecretChatIconVisibility = 0;
        int chatListItemLastMessageStatus = 0;
        java.lang.String chatListItemGetName = null;
        java.lang.String chatListItemUnseenMessage = null;
        java.lang.String chatListItemMessageGetLastMessage = null;
        java.lang.String chatListItemDateGetDate = null;
        int chatListItemCounterVisibility = 0;
        int chatListCallButtonVisibility = 0;

        // Either dirty bit rereads every property.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves texts null and every visibility 0 (View.VISIBLE), so the call
                // buttons and indicators show on an empty row.
                if (chatListItem != null) {
                    // read chatListItem.joinCallVisibility
                    ChatListItemJoinCallVisibility = chatListItem.getJoinCallVisibility();
                    // read chatListItem.lastMessageStatus
                    chatListItemLastMessageStatus = chatListItem.getLastMessageStatus();
                    // read chatListItem.name
                    chatListItemGetName = chatListItem.getName();
                    // read chatListItem.unseenMessageCount
                    chatListItemUnseenMessage = chatListItem.getUnseenMessageCount();
                    // read chatListItem.lastMessage
                    chatListItemMessageGetLastMessage = chatListItem.getLastMessage();
                    // read chatListItem.counterVisibility
                    chatListItemCounterVisibility = chatListItem.getCounterVisibility();
                    // read chatListItem.secretChatIconVisibility
                    chatListItemSecretChatIconVisibility = chatListItem.secretChatIconVisibility;
                    // read chatListItem.date
                    chatListItemDateGetDate = chatListItem.getDate();
                    // read chatListItem.callButtonVisibility
                    chatListCallButtonVisibility = chatListItem.getCallButtonVisibility();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.cvJoinConferenceCall.setVisibility(ChatListItemJoinCallVisibility);
            // ivCall and ivVideoCall share one value, so they always show or hide together.
            this.ivCall.setVisibility(chatListCallButtonVisibility);
            // Only the image is bound here. The visibility of ivLastMessageStatus is not touched.
            com.elvalio.itelmobiledialer.jetPackHelpers.dataBinding.DataBindingAdapters.setImageViewResource(this.ivLastMessageStatus, chatListItemLastMessageStatus);
            this.ivSecretChat.setVisibility(chatListItemSecretChatIconVisibility);
            this.ivVideoCall.setVisibility(chatListCallButtonVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, chatListItemMessageGetLastMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, chatListItemGetName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTime, chatListItemDateGetDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvUnread, chatListItemUnseenMessage);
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
