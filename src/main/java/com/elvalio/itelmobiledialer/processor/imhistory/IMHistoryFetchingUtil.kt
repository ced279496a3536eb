/*
 * Collects IM history entries as they are fetched, joins the parts of each multipart message, and
 * turns each joined message into a MessageEntry that is written to the database through the
 * configured database hook. Callers feed entries with addMainHistoryEntry and then call
 * loadMainHistoryToDatabase, which routes each message to getMessageEntry or getGroupMessageEntry
 * depending on groupId. Both builders share the file-message handling in
 * getModifiedMessageForfiles and the two itelInfo parsers. State shared across calls is held in
 * historyFetchingMap, checkMap and downloadingFileQueue. The companion object holds the message
 * markers and helpers that locate media and long-message files on storage.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import com.iftalab.runtimepermission.DangerousPermission
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryEntry
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartViaFileHandler
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider
import com.elvalio.itelmobiledialer.signalling.sipUtil.Log
import com.elvalio.itelmobiledialer.util.FileTransferViaHTTPHelper
import com.elvalio.itelmobiledialer.util.SOUT
import com.elvalio.itelmobiledialer.util.Util
import java.io.File
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class IMHistoryFetchingUtil {
    /**
     * Groups the parts of one logical message under the key fromUser+toUser+timestamp. Because
     * this is a LinkedHashMap, loadMainHistoryToDatabase emits messages in the order their first
     * part arrived.
     */
    private val historyFetchingMap: LinkedHashMap<String, ArrayList<HistoryEntry>> = LinkedHashMap()
    /**
     * Records each callId already accepted, so an entry delivered twice is grouped only once.
     */
    private val checkMap: HashMap<String, HistoryEntry> = HashMap()
    var executorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Sorts parts in ascending multipart index, so concatenation rebuilds the text in part order.
     * For example, parts 2, 0, 1 sort to 0, 1, 2.
     */
    private val comparator =
        Comparator<HistoryEntry> { lhs, rhs -> lhs.multipart - rhs.multipart }
    private val DOWNLOAD_REQUEST_TYPE = "download"
    /**
     * Holds the file paths for which this instance has already called
     * UploadDownloadApi.downloadFile. It is checked first so several history entries that name the
     * same file start only one download.
     */
    private val downloadingFileQueue = ArrayList<String>()
    fun addMainHistoryEntry(imHistoryEntry: HistoryEntry) {
        // Parts of one message share sender, receiver and timestamp. For example, fromUser "u1",
        // toUser "u2" and timestamp 1000 give the key "u1u21000".
        val key = imHistoryEntry.fromUser + imHistoryEntry.toUser + imHistoryEntry.timestamp
        Log.w(TAG, "addMainHistoryEntry key: $key")

        // A repeated callId returns before any state changes, so the first entry seen for a callId
        // wins.
        if (checkMap.containsKey(imHistoryEntry.callId)) {
            return
        }
        checkMap[imHistoryEntry.callId] = imHistoryEntry
        if (!historyFetchingMap.containsKey(key)) historyFetchingMap[key] =
            ArrayList<HistoryEntry>()
        if (historyFetchingMap[key] != null) {
            Objects.requireNonNull(historyFetchingMap[key])?.add(imHistoryEntry)
            // Re-sorts after every insert because parts can arrive in any order.
            Collections.sort(historyFetchingMap[key], comparator)
        }
    }

    /**
     * Should run after all addMainHistoryEntry calls for a fetch. It builds one MessageEntry per
     * key and hands the individual and group lists to the database hook in one call each.
     */
    fun loadMainHistoryToDatabase(sipProvider: SIPProvider) {
        Log.w(TAG, "loadMainHistoryToDatabase")
        val messageEntryList = ArrayList<MessageEntry>()
        val groupEntryList = ArrayList<MessageEntry>()
        for ((_, imHistoryEntries) in historyFetchingMap) {
            val size = imHistoryEntries.size
            // Appends parts 1..n onto part 0 in place, so only the first entry carries the full
            // text. For example, parts "ab", "cd", "ef" leave entry 0 with "abcdef".
            for (i in 0 until size) {
                if (i == 0) continue
                imHistoryEntries[0].message += imHistoryEntries[i].message
            }

            //individual message
            if (imHistoryEntries[0].groupId == "-1") {
                val entry = getMessageEntry(imHistoryEntries[0], sipProvider)
                // A null result is a scheduled message from another user that is not yet due; it
                // is dropped from this load.
                if (entry != null) messageEntryList.add(entry)
            } else {
                //group message
                val groupEntry = getGroupMessageEntry(imHistoryEntries[0], sipProvider)
                if (groupEntry != null) {
                    groupEntryList.add(groupEntry)
                }
            }
        }
        Log.w(TAG, "loadMainHistoryToDatabase creating message entry")
        // Both lists are passed even when empty.
        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingMessageLog(messageEntryList)
        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingGroupMessageLog(groupEntryList)
    }

    /**
     * Decides where the file named in a sendFILE message should live and sets the entry's status
     * and filePath. It may start a download and, for long (multipart) messages whose file already
     * exists, replaces the message with the file's text content.
     */
    private fun getModifiedMessageForfiles(
        imHistoryEntry: HistoryEntry,
        context: Context,
        isLongMessage: Boolean
    ) {
        val filePath = FileTransferViaHTTPHelper.getFilePathFromIncomingMessage(imHistoryEntry.message)
        val receivedMediaDirectory = ProfilePicUploadDownloadHelper.getReceivedMediaDirectory()
        // The path is lower-cased with the default locale before it is joined to the media
        // directory.
        var file = File(receivedMediaDirectory, filePath.lowercase(Locale.getDefault()))
        // Long-message files are kept in the app's internal files directory instead of the shared
        // media directory.
        if (isLongMessage) {
            //change to internal Directory
            val receivedMediaDir = context.filesDir
            file = File(receivedMediaDir, filePath.lowercase(Locale.getDefault()))
        }
        val baseDirectory = if (isLongMessage) context.filesDir else receivedMediaDirectory
        // Rejects paths such as ones using ".." that would resolve outside the chosen base
        // directory. In that case nothing is downloaded and the entry is left unchanged.
        if (!isInsideDirectory(baseDirectory, file)) {
            Log.w(TAG, "getModifiedMessageForfiles ignoring file path outside media directory: $filePath")
            return
        }
        val messageEntry =
            MessageRepo.get().getMessageByCallId(imHistoryEntry.callId)
        // Checked before any download starts, so the text at the end is read only for a file that
        // was already on disk.
        val isExists = file.exists()
        // A stored message with delivery status 200 or 3210 already has its file handled, so its
        // recorded path is reused and no download is started.
        if (messageEntry != null && (messageEntry.deliveryStatus.toShort() == 200.toShort() || messageEntry.deliveryStatus.toShort() ==
                    3210.toShort())
        ) {
            imHistoryEntry.filePath = messageEntry.filePath
        } else {
            // Long messages skip the storage permission check because their file goes to internal
            // storage.
            if (DangerousPermission.StoragePermission.getAccess(context)
                    .hasPermission() || isLongMessage
            ) {
                if (Util.isFileAutoDownloadEnabled(context) || isLongMessage) {
                    if (!downloadingFileQueue.contains(filePath)) {
                        UploadDownloadApi.downloadFile(
                            filePath, file, imHistoryEntry.callId,
                            !TextUtils.isEmpty(imHistoryEntry.groupId) && imHistoryEntry.groupId != "-1",
                            IMHistoryResponseHandler.fileDownLoadListener,
                            IMHistoryResponseHandler.fileDownLoadProgressListener,
                            isLongMessage,
                            if (isLongMessage) 3 else 1
                        )
                        // Status 6 becomes delivery_status 2 in the entry builders. It is set only
                        // when this call starts the download.
                        imHistoryEntry.status = 6
                        downloadingFileQueue.add(filePath)
                    }
                    if (isLongMessage) {
                        // Keeps a long message hidden until its content file is available.
                        imHistoryEntry.isReadyForView = false
                    }
                } else {
                    // Status 7 maps to delivery_status 7347 in the entry builders.
                    imHistoryEntry.status = 7 //file available for download
                }
                imHistoryEntry.filePath = file.absolutePath
            } else {
                // Status 9 maps to delivery_status 4137. The target path is still recorded so a
                // later download can use it.
                imHistoryEntry.status = 9 //no permission
                imHistoryEntry.filePath = file.absolutePath
            }
        }

        //set message showing content instead of files
        if (isLongMessage && isExists) {
            val completeMessage = MultipartViaFileHandler.getCompressedTextFileContent(filePath)
            imHistoryEntry.message = completeMessage
            imHistoryEntry.isReadyForView = true
            Log.d(
                TAG,
                "getModifiedMessageForfiles imHistoryMainEntry.message: " + imHistoryEntry.message + " isLongMessage: " + isLongMessage + " imHistoryMainEntry.isReadyForView: " + imHistoryEntry.isReadyForView
            )
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and symlinks. The base path is given a
     * trailing separator, so /a/media/x passes while /a/media2/x and /a/media itself fail. Any I/O
     * error counts as outside.
     */
    private fun isInsideDirectory(baseDirectory: File, file: File): Boolean {
        return try {
            val basePath = baseDirectory.canonicalPath
            val filePath = file.canonicalPath
            filePath.startsWith(basePath + File.separator)
        } catch (e: java.lang.Exception) {
            false
        }
    }

    /**
     * Builds a one-to-one MessageEntry from a merged history entry. It returns null for another
     * user's scheduled message that is not yet due.
     */
    fun getMessageEntry(imHistoryEntry: HistoryEntry, sipProvider: SIPProvider): MessageEntry? {
        val isMultipart = imHistoryEntry.message.contains(MULTIPART_INDICATOR)
        val entry = MessageEntry()
        // Captures the raw text before file handling may replace imHistoryEntry.message with the
        // file content.
        entry.longMessage = if (isMultipart) imHistoryEntry.message else ""
        if (imHistoryEntry.message.startsWith(SEND_FILE_PREFIX) && imHistoryEntry.message.endsWith(
                SEND_FILE_SUFFIX
            )
        ) {
            val context = sipProvider.context
            getModifiedMessageForfiles(imHistoryEntry, context, isMultipart)
        }
        entry.content = imHistoryEntry.message
        entry.futureSendTime = imHistoryEntry.futureTimestamp
        entry.callerId = imHistoryEntry.callId
        entry.time = imHistoryEntry.timestamp
        // A positive futureTimestamp takes the place of the send timestamp as the display time.
        if (imHistoryEntry.futureTimestamp > 0) entry.time = imHistoryEntry.futureTimestamp


        entry.isMulticast = imHistoryEntry.isMultiCast
        entry.recvTime = imHistoryEntry.timestamp
        // Adds the configured timeAdjustment to the device clock, so due-checks use the adjusted
        // time.
        val currentTime =
            System.currentTimeMillis() + SIPProvider.getConfiguaration().dynamicDataHook
                .timeAdjustment
        Log.w(
            TAG,
            "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message + " FROM User: " + imHistoryEntry.fromUser
        )
        // future message check
        if (imHistoryEntry.futureTimestamp > currentTime && imHistoryEntry.fromUser
            != SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName
        ) {
            return null
        } else if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp
            && imHistoryEntry.futureTimestamp <= currentTime && imHistoryEntry.showOriginalTimeStamp == false
            && imHistoryEntry.fromUser != SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName
        ) {
            entry.time = imHistoryEntry.futureTimestamp
        }
        // For example, futureTimestamp 5000 has already been copied into both time and
        // futureSendTime, so they match and futureSendTime is cleared to 0.
        if (entry.time == entry.futureSendTime) {
            entry.futureSendTime = 0
        }

        entry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)
            // Both parsers run. handleXiTelInfoValues runs first, so a quoteData it sets takes
            // priority over the orgmessage fallback in processXiTelInfo.
            if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
                handleXiTelInfoValues(imHistoryEntry, entry)
            }
            if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
                processXiTelInfo(imHistoryEntry, entry)
            }


        // If the local user sent the message, it is outgoing (type 0) and keyed by the receiver.
        // Otherwise it is incoming (type 1) and keyed by the sender.
        if (SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName == imHistoryEntry.fromUser) {
            entry.number = imHistoryEntry.toUser
            entry.type = 0
        } else {
            entry.number = imHistoryEntry.fromUser
            entry.type = 1
        }
        entry.status = 0
        // Translates the history status code into a delivery_status. Codes not listed, such as 8,
        // leave MessageEntry's own default.
        when (imHistoryEntry.status) {
            0 -> entry.delivery_status = 100
            1 -> entry.delivery_status = 200
            2 -> entry.delivery_status = 200
            3 -> entry.delivery_status = 404
            4 -> entry.delivery_status = 3210
            5 -> entry.delivery_status = 3210
            6 -> entry.delivery_status = 2 // pending file
            7 -> entry.delivery_status = 7347 // available for download
            9 -> entry.delivery_status = 4137 //no permission
            else -> {
            }
        }
        entry.editCount = imHistoryEntry.editCount
        entry.isGroup = false

        entry.filePath = imHistoryEntry.filePath
        // Individual messages carry no groupId, so ChatProperties.isActive is asked about the peer
        // number alone.
        entry.groupId = null
        // An incoming, delivered message gets status 1 only when its chat is not currently active
        // in ChatProperties.
        if (entry.type == 1 && entry.delivery_status == 200 && !ChatProperties.isActive(
                entry.number,
                entry.groupId,
                entry.isEncrypted
            )
        ) {
            entry.status = 1
        }
        return entry
    }

    /**
     * Does the same work as getMessageEntry for group messages. It also creates a local
     * placeholder group and requests its info when the groupId is not yet known to the database
     * hook.
     */
    fun getGroupMessageEntry(
        imHistoryEntry: HistoryEntry,
        sipProvider: SIPProvider
    ): MessageEntry? {
        // Null-safe checks here mean a null message counts as not multipart and not a file.
        val isMultipart = imHistoryEntry.message?.contains(MULTIPART_INDICATOR) ?: false
        val entry = MessageEntry()
        entry.longMessage = if (isMultipart == true) imHistoryEntry.message else ""
        if (imHistoryEntry.message?.startsWith(SEND_FILE_PREFIX) == true && imHistoryEntry.message?.endsWith(
                SEND_FILE_SUFFIX
            )!!
        ) {
            val context = sipProvider.context
            getModifiedMessageForfiles(imHistoryEntry, context, isMultipart)
        }
        // The placeholder is created before the group-info query, so later lookups of this groupId
        // find a group row.
        if (!TextUtils.isEmpty(imHistoryEntry.groupId) && !SIPProvider.getConfiguaration().databaseHook
                .checkForGroup(
                    imHistoryEntry.groupId
                )
        ) {
            SIPProvider.getConfiguaration().databaseHook.createGroup(
                imHistoryEntry.callId,
                imHistoryEntry.groupId,
                "",
                "",
                "",
                0,
                "",
                1
            )
            // Passes the STUN e2eSupport flag along with the group query.
            sipProvider.queryGroupInfo(
                imHistoryEntry.groupId,
                SIPProvider.getStunInfo().e2eSupport
            )
        }
        entry.content = imHistoryEntry.message
        entry.futureSendTime = imHistoryEntry.futureTimestamp
        entry.callerId = imHistoryEntry.callId
        entry.time = imHistoryEntry.timestamp
        entry.recvTime = imHistoryEntry.timestamp
        if (imHistoryEntry.futureTimestamp > 0) entry.time = imHistoryEntry.futureTimestamp

        entry.isMulticast = imHistoryEntry.isMultiCast
        val currentTime =
            System.currentTimeMillis() + SIPProvider.getConfiguaration().dynamicDataHook
                .timeAdjustment
        Log.w(
            TAG,
            "imHistoryMainEntry.futureTimestamp: " + imHistoryEntry.futureTimestamp + " CurrentTime: " + currentTime + " Content: " + imHistoryEntry.message + " FROM User: " + imHistoryEntry.fromUser
        )
        // future message check
        if (imHistoryEntry.futureTimestamp > currentTime && imHistoryEntry.fromUser != SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName) {
            return null
        } else if (imHistoryEntry.futureTimestamp > imHistoryEntry.timestamp
            && imHistoryEntry.futureTimestamp <= currentTime && imHistoryEntry.showOriginalTimeStamp == false
            && imHistoryEntry.fromUser != SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName
        ) {
            entry.time = imHistoryEntry.futureTimestamp
        }
        if (entry.time == entry.futureSendTime) {
            entry.futureSendTime = 0
        }
        entry.setIsReadyForView(if (imHistoryEntry.isReadyForView) 1 else 0)



        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            handleXiTelInfoValues(imHistoryEntry, entry)
        }
        if (!TextUtils.isEmpty(imHistoryEntry.itelInfo)) {
            processXiTelInfo(imHistoryEntry, entry)
        }


        if (SIPProvider.getConfiguaration().dynamicDataHook.userConfig.userName == imHistoryEntry.fromUser) {
            entry.number = imHistoryEntry.toUser
            entry.type = 0
        } else {
            entry.number = imHistoryEntry.fromUser
            entry.type = 1
        }
        entry.status = 0
        when (imHistoryEntry.status) {
            0 -> entry.delivery_status = 100
            1 -> entry.delivery_status = 200
            2 -> entry.delivery_status = 200
            3 -> entry.delivery_status = 404
            4 -> entry.delivery_status = 3210
            5 -> entry.delivery_status = 3210
            6 -> entry.delivery_status = 2 // pending file
            7 -> entry.delivery_status = 7347 // available for download
            9 -> entry.delivery_status = 4137 //no permission
            else -> {}
        }
        entry.editCount = imHistoryEntry.editCount
        entry.isGroup = true

        entry.filePath = imHistoryEntry.filePath
        entry.groupId = imHistoryEntry.groupId
        if (entry.type == 1 && entry.delivery_status == 200 && !ChatProperties.isActive(
                entry.number,
                entry.groupId,
                entry.isEncrypted
            )
        ) {
            entry.status = 1
        }
        return entry
    }

    /**
     * Parses semicolon-separated itelInfo fields into flags, ids and quote data on the
     * MessageEntry. Each field is matched anywhere in its text with contains, not only at the
     * start.
     */
    private fun handleXiTelInfoValues(
        imHistoryEntry: HistoryEntry,
        messageEntry: MessageEntry
    ) {
        val values = imHistoryEntry.itelInfo?.split(";")
        if (values != null) {
            values.let {
                if (values.size == 0) return
            }
        }
        values?.let {
            for (value in values) {
                // Trims spaces and control characters, so " OCID=x" still matches.
                val trimmedValue = value.trim { it <= ' ' }
                if (trimmedValue.contains("e2e=1")) {
                    messageEntry.isEncrypted = 1
                }
                if (trimmedValue.contains("FORGT=")) {
                    // Only the text between the first and second "=" is used. A non-numeric FORGT
                    // value is logged and leaves sendOriginalTimestampFlag unchanged.
                    val timestampOriginalParams =
                        trimmedValue.split("=").toTypedArray()
                    if (timestampOriginalParams.size > 1) {
                        try {
                            messageEntry.sendOriginalTimestampFlag =
                                timestampOriginalParams[1].trim { it <= ' ' }
                                    .toShort()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (trimmedValue.contains("CC=1")) {
                    messageEntry.isConfide = true
                }
                // Values are cut at a second "=". For example, "FILE=a=b" yields "a".
                if (trimmedValue.contains("FILE=")) {
                    val filesParams =
                        trimmedValue.split("=").toTypedArray()
                    if (filesParams.size > 1) {
                        try {
                            messageEntry.confideFileName = filesParams[1].trim { it <= ' ' }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (trimmedValue.contains("OCID=")) {
                    val param =
                        trimmedValue.split("=").toTypedArray()
                    if (param.size > 1) {
                        try {
                            messageEntry.ocid = param[1].trim { it <= ' ' }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (trimmedValue.contains("QCID=")) {
                    SOUT.Log(
                        "History Message QCID:"
                                + imHistoryEntry
                    )
                    val param =
                        trimmedValue.split("=").toTypedArray()
                    if (param.size > 1) {
                        try {
                            messageEntry.qcid = param[1].trim { it <= ' ' }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                if (trimmedValue.contains("msgoriginator=")) {
                    val param =
                        trimmedValue.split("=").toTypedArray()
                    if (param.size > 1) {
                        try {
                            messageEntry.quoteFromUser = param[1].trim { it <= ' ' }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                // The quoted text is copied from the raw itelInfo by its declared byte length
                // instead of taken from the split piece. That keeps quoted text whole even if it
                // contains ";".
                if (trimmedValue.contains("msglen=")) {
                    val param =
                        trimmedValue.split("=").toTypedArray()
                    var msgLength = 0
                    if (param.size > 1) {
                        try {
                            msgLength = param[1].trim { it <= ' ' }.toInt()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                    if (msgLength > 0) {
                        val buf: ByteArray = ByteArray(imHistoryEntry.itelInfo)
                        val msgBuff: ByteArray = ByteArray(1024)
                        // The copy starts 11 characters past the marker, which is the length of
                        // "orgmessage=". For example, "msglen=5;orgmessage=hello" has the marker
                        // at 9, so copying starts at 20 and quoteData becomes "hello".
                        val markerIndex: Int = buf.iTelStrstr("orgmessage=")
                        val position: Int = markerIndex + 11
                        // Copies only when the marker is found, the length fits the 1024-byte
                        // buffer, and the slice stays inside the source. Otherwise quoteData is
                        // left as it was.
                        if (markerIndex >= 0 && msgLength <= msgBuff.arr.size && position + msgLength <= buf.length) {
                            System.arraycopy(buf.arr, buf.offset + position, msgBuff.arr, 0, msgLength)
                            msgBuff.offset = 0
                            msgBuff.length = msgLength
                            messageEntry.quoteData = msgBuff.toString()
                        }
                    }
                }
            }
        }
    }


    /**
     * A second pass over itelInfo that matches fields by prefix on untrimmed text. It fills
     * quoteData from orgmessage only if the length-based copy above did not set it.
     */
    private fun processXiTelInfo(imHistoryEntry: HistoryEntry, messageEntry: MessageEntry) {
        val infoArr = imHistoryEntry.itelInfo.split(";") ?: return
        for (info in infoArr) {
            if (info.startsWith("e2e=1")) {
                messageEntry.isEncrypted = 1
            }
            // replace removes every "QCID=" in the field, not only the leading one.
            if (info.startsWith("QCID=")) {
                val orId = info.replace("QCID=", "")
                messageEntry.qcid = orId
            }
            if (info.startsWith("orgmessage=") && messageEntry.quoteData == null) {
                // This piece ends at the next ";", so quoted text containing ";" is cut short
                // here.
                val orData = info.replace("orgmessage=", "")
                messageEntry.quoteData = orData
            }
        }
    }

    companion object {
        const val TAG = "HistoryFetchingUtil"
        const val SEND_FILE_PREFIX = "sendFILE:{{{"
        const val SEND_FILE_SUFFIX = "}}}"
        const val SEND_FILE_URI_CAPTION_SEPARATOR = ":::::"

        /**
         * Returns the text between the "sendFILE:{{{" prefix and the first ":::::". For example,
         * "sendFILE:{{{pic.jpg:::::12}}}" gives "pic.jpg". A null message or a missing separator
         * throws.
         */
        fun getFilePathFromIncomingMessage(message: String?): String {
            val pathNSize = message!!.replace(SEND_FILE_PREFIX, "")
            return pathNSize.substring(
                0,
                pathNSize.indexOf(SEND_FILE_URI_CAPTION_SEPARATOR)
            )
        }


        /**
         * Returns the absolute path when fileName exists in the received-media directory, and null
         * otherwise.
         */
        fun isAlreadyFileAvailableInPath(fileName: String?): String? {
            val dir = getReceivedMediaDirectory()
            if (dir.isDirectory) {
                val file = File(dir, fileName)
                if (file.exists()) return file.absolutePath
            }
            return null
        }

        /**
         * Does the same as isAlreadyFileAvailableInPath, but looks in the long-message location
         * from FilePathProvider.
         */
        fun isLongMessageFileAvailableInPath(context: Context, fileName: String?): String? {
            val dir = FilePathProvider.getFileLocationForLongMessage(context)
            if (dir.isDirectory) {
                val file = File(dir, fileName)
                if (file.exists()) return file.absolutePath
            }
            return null
        }

        const val MULTIPART_INDICATOR = "{{text/plain}},zipped{{true}}"
        /**
         * Resolves under external storage: the configured mediaDownloadPath if set, otherwise
         * <appName>/files/media, using "dload" when appName is empty. For example, appName "X"
         * gives <external>/X/files/media. The directory is created if missing.
         */
        fun getReceivedMediaDirectory(): File {
            val dir: File
            if (TextUtils.isEmpty(SIPProvider.getConfiguaration().mediaDownloadPath)) {
                val appName = if (!TextUtils.isEmpty(
                        SIPProvider.getConfiguaration().appName
                    )
                ) SIPProvider.getConfiguaration().appName else "dload"
                val dirName =
                    "$appName${File.separator}files${File.separator}media"
                dir = File(Environment.getExternalStorageDirectory(), dirName)
                if (!dir.exists()) dir.mkdirs()
            } else {
                dir = File(
                    Environment.getExternalStorageDirectory(),
                    SIPProvider.getConfiguaration().mediaDownloadPath
                )
                if (!dir.exists()) dir.mkdirs()
            }
            return dir
        }
    }
}
