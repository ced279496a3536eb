/*
 * Callback that lets a chat window stop swipe-up history fetching.
 */
package com.elvalio.itelmobiledialer.chat.historyFetch

interface IMFetchChatWindowListener {

    fun stopSwipeUpToFetch()
}
