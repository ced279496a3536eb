/*
 * Enumerates two IM history fetch options: HTTP_API and WEB_SOCKET.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

enum class IMHistoryFetcherOption {
    HTTP_API, WEB_SOCKET
}
