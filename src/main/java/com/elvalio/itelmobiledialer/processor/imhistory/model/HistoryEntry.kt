/*
 * Holds one chat history record as mutable properties, each preset so an instance can be built
 * empty and filled one field at a time; toString prints every property by name.
 */
package com.elvalio.itelmobiledialer.processor.imhistory.model

class HistoryEntry {
    var fromUser: String = ""
    var fromTag: String = ""
    var toUser: String = ""
    var message: String = ""
    var timestamp: Long = 0
    var status: Int = 0
    var groupId: String = ""
    var callId: String = ""
    var editCount: Int = 0
    var futureTimestamp: Long = 0
    var multipart: Int = 0
    var totalpart: Int = 0
    /**
     * Defaults to -1 rather than 0 like the other numeric fields, so a value never assigned can be
     * told apart from an explicit zero.
     */
    var burnAfterInSecond: Int = -1
    var filePath: String = ""
    var itelInfo: String = ""
    var showOriginalTimeStamp: Boolean = false
    /**
     * The only Boolean here that starts true, so a new entry has it set until changed.
     */
    var isReadyForView: Boolean = true
    var isMultiCast: Short = 0

    override fun toString(): String {
        return "HistoryEntry(fromUser='$fromUser', fromTag='$fromTag', toUser='$toUser', " +
                "message='$message', timestamp=$timestamp, status=$status, groupId='$groupId', " +
                "callId='$callId', editCount=$editCount, futureTimestamp=$futureTimestamp, " +
                "multipart=$multipart, totalpart=$totalpart, burnAfterInSecond=$burnAfterInSecond, " +
                "filePath='$filePath', itelInfo='$itelInfo', showOriginalTimeStamp=$showOriginalTimeStamp, " +
                "isReadyForView=$isReadyForView, isMultiCast=$isMultiCast)"
    }
}
