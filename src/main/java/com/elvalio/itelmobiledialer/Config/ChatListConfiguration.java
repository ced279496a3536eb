/*
 * Chooses the chat list row layout resource from ViewConfig.getChatList(), with the original
 * layout as fallback for any variant not matched.
 */
package com.elvalio.itelmobiledialer.Config;

import com.amberit.dialer.R;

public class ChatListConfiguration {
    public static int getListLayout() {
        switch (ViewConfig.getChatList()) {
            case Amber:
                return R.layout.chat_list_single_item_amber;
            case Vertex:
                return R.layout.chat_list_single_item_vertex;
            case TelePort:
                return R.layout.chat_list_single_item_teleport;
            case Alaap:
                return R.layout.chat_list_single_item_alaap;
            default:
                return R.layout.chat_list_single_item_original;
        }
    }
}
