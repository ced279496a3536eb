/*
 * Callback that reports whether current chat data matches a Drive backup.
 */
package com.elvalio.itelmobiledialer.backup.googledrivebackup

interface CompareCurrentChatDataWithDriveBackUpListener {
    fun compareResult(isMatched: Boolean)
}
