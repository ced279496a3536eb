/*
 * Processes batches of IM history entries in the background and stores them as message log
 * entries. addHistoryMessage hands each list to Executor. processHistoryMessage then drops entries
 * that are duplicates, deletions or to or from deleted accounts, and decrypts end-to-end encrypted
 * entries with either the app's own key or the group's key. Each remaining entry becomes a
 * MessageEntry through the shared historyFetchingUtil, with a multipart record saved per call id,
 * and both lists are written in two bulk calls at the end. The instance comes only from
 * historyHandler, and setSipProvider must run first, since a null provider leaves entries
 * unconverted.
 */
package com.elvalio.itelmobiledialer.processor.imhistory

import android.text.TextUtils
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryEntry
import com.elvalio.itelmobiledialer.processor.imhistory.model.HistoryMessage
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartMessage
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import com.elvalio.itelmobiledialer.signalling.sipUtil.Log
import java.nio.charset.Charset
import java.util.concurrent.ArrayBlockingQueue

class IMHistoryResponseHandler  {

    private constructor()
    /**
     * Runs once per construction and replaces the companion's historyFetchingUtil; with the
     * private constructor, only historyHandler constructs, so in practice it is set once.
     */
    init{
        historyFetchingUtil = IMHistoryFetchingUtil()
    }

    fun setSipProvider(sipProvider: SIPProvider?) {
        IMHistoryResponseHandler.sipProvider = sipProvider
    }

    /**
     * Returns at once; the list is processed on Executor.ex, so the caller gets no result and any
     * later write happens on that executor's thread.
     */
    fun addHistoryMessage(messages: ArrayList<HistoryMessage>) {
        Log.i(TAG, "addHistoryMessage: count: ${messages.size}")
        Executor.ex{
            processHistoryMessage(messages)
        }

    }

    private fun isDeletedUser(number: String): Boolean {
        // The whole string must match: digits, an underscore, then two, two and four digits joined
        // by hyphens and three colon-separated digit pairs, for example 42_11-22-3333:44:55:66; a
        // number that only contains this pattern returns false.
        return "[\\d]+_[\\d]{2}\\-[\\d]{2}\\-[\\d]{4}:[\\d]{2}:[\\d]{2}:[\\d]{2}".toRegex().matches(number)
    }

    private fun processHistoryMessage(historyMessages: ArrayList<HistoryMessage>) {

        var messageEntry: MessageEntry?
        var groupMessageEntry: MessageEntry?
        val messageEntries: ArrayList<MessageEntry> = ArrayList()
        val groupMessageEntries: ArrayList<MessageEntry> = ArrayList()
        Log.i(TAG, "ProcessorThread: count: ${historyMessages.size}")

        for (historyMessage: HistoryMessage in historyMessages) {
            // Destructuring is positional, so it depends on the component order of HistoryMessage;
            // reordering its properties would silently swap these values.
            val (callId, multiPart, futureTS, fromTag, deliveryTime, groupId, sessionId, message, fromUser, toUser, time, itelInfo, status, edited, burnAfterInSeconds) = historyMessage

            // edited == -1 marks a deletion: a known call id is marked deleted, an unknown one is
            // skipped. Either way a call id already stored is never processed again.
            if(MessageRepo.get().isMessageAlreadyInDb(callId)) {
                if (edited == -1) {
                    MessageRepo.get().markAsDeleted(callId)
                }
                continue;
            }else{
                if (edited == -1) {
                    continue;
                }
            }

            try {
                val imHistoryEntry = HistoryEntry()
                imHistoryEntry.fromUser = fromUser
                imHistoryEntry.toUser = toUser
                imHistoryEntry.message = message
                imHistoryEntry.timestamp = time
                imHistoryEntry.status = status
                // groupId is numeric here; its string form "0" or "-1" is what getMultipartMessage
                // treats as no group.
                imHistoryEntry.groupId = groupId.toString()
                imHistoryEntry.callId = callId
                imHistoryEntry.itelInfo = itelInfo?: ""
                imHistoryEntry.fromTag = fromTag

                // An entry to or from a deleted account is skipped.
                if (isDeletedUser(fromUser)) continue
                if (isDeletedUser(toUser)) continue
                Log.i(TAG,"Handle e2e=1 : ${imHistoryEntry.itelInfo.contains("e2e=1")}")

                if (imHistoryEntry.itelInfo.contains("e2e=1")) {
                    // Only entries that are not status 4 or 5 and were not sent by the current
                    // user are decrypted; an entry that passes this check while sipProvider is
                    // null throws, and the outer catch skips it.
                    if (status != 4 && status != 5 && !fromUser.equals(sipProvider!!.userName)) {
                        if (groupId <= 0L) {
                            // Without the app's private key and seed the entry is skipped, so no
                            // ciphertext is stored.
                            if (E2ESharedVariables.privateKey == null || E2ESharedVariables.seed == null) continue
                                // Decrypt a one-to-one message with the app's own key
                                if (itelInfo.contains("e2e=1")){
                                    Log.v(TAG, "Decrypt single e2e message")
                                    val arrMsg = ByteArray(imHistoryEntry.message)
                                    try {
                                        // The catch repeats the same decrypt with Charsets.UTF_8;
                                        // if decrypt itself threw, the repeat throws again and the
                                        // outer catch skips the entry.
                                        imHistoryEntry.message = End2EndEncryption.decrypt(arrMsg.arr, E2ESharedVariables.privateKey, E2ESharedVariables.seed).toString(Charset.forName("UTF-8"))
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        imHistoryEntry.message = End2EndEncryption.decrypt(arrMsg.arr, E2ESharedVariables.privateKey, E2ESharedVariables.seed).toString(Charsets.UTF_8)
                                    }
                                }

                        } else {
                            Log.v(TAG, "Decrypt group e2e message")

                            // Group keys are looked up for every entry by the group id string,
                            // through the configuration's database hook.
                            val groupInfo = SIPProvider.getConfiguaration().databaseHook.getE2EPublicKeySeedAndPrivateKeyHolderForGroup(groupId.toString())

                            if (groupInfo.privateKey == null || groupInfo.seed == null) continue

                            val arrMsg = ByteArray(imHistoryEntry.message)
                            try {
                                imHistoryEntry.message = End2EndEncryption.decrypt(arrMsg.arr, groupInfo.privateKey, groupInfo.seed).toString(Charset.forName("UTF-8"))
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                imHistoryEntry.message = End2EndEncryption.decrypt(arrMsg.arr, groupInfo.privateKey, groupInfo.seed).toString(Charsets.UTF_8)
                            }
                        }
                    } else {
                        // Queued or own encrypted messages are skipped
                        Log.v(TAG, "status: $status")
                        continue
                    }
                }

                // multiPart has the form "part/total", so "2/3" gives multipart 2 and totalpart 3;
                // text without "/" or with non-numbers throws, and the outer catch skips the
                // entry.
                if (!TextUtils.isEmpty(multiPart)) {
                    Log.v(TAG, "Handling multipart")
                    val divided = multiPart.split("/")
                    imHistoryEntry.multipart = divided[0].toInt()
                    imHistoryEntry.totalpart = divided[1].toInt()
                }
                imHistoryEntry.editCount = edited
                // A future timestamp is kept only while it is still ahead of the current time; an
                // older one leaves the HistoryEntry default.
                if(futureTS > System.currentTimeMillis()){
                    imHistoryEntry.futureTimestamp = futureTS
                }

                imHistoryEntry.burnAfterInSecond = burnAfterInSeconds

                if (imHistoryEntry.itelInfo.contains("multicast=1")){
                    imHistoryEntry.isMultiCast = 1
                }

                // groupId above 0 routes to the group list, anything else to the one-to-one list;
                // with a null sipProvider the entry is not converted, but its multipart record is
                // still created below.
                if (groupId > 0) {
                    if (sipProvider != null) {
                        groupMessageEntry = historyFetchingUtil.getGroupMessageEntry(imHistoryEntry, sipProvider!!)
                        if (groupMessageEntry != null) {
                            groupMessageEntries.add(groupMessageEntry)
                        }
                    }
                } else if (sipProvider != null) {
                    messageEntry = historyFetchingUtil.getMessageEntry(imHistoryEntry, sipProvider!!)
                    if (messageEntry != null) {
                        messageEntries.add(messageEntry)
                    }
                }

                // The call id fills both callerID and callerIDLocal of the multipart record.
                if (!TextUtils.isEmpty(callId)) {
                    MultipartMessageRepo.get().createMultiPartMessageEntry(getMultipartMessage(imHistoryEntry, callId))
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }



        // Both writes run once after the loop, even when a list is empty, so one batch costs two
        // database calls.
        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingMessageLog(messageEntries)
        SIPProvider.getConfiguaration().databaseHook.createHistoryFetchingGroupMessageLog(groupMessageEntries)




    }


    companion object {
        private const val TAG: String = "IMHistoryResponseHandler"
        private val historyMessages: ArrayBlockingQueue<ArrayList<HistoryMessage>> = ArrayBlockingQueue(1000)

        var fileDownLoadListener: FileDownloadListener? = null

        var fileDownLoadProgressListener: FileDownloadProgressListener? = null

        private var sipProvider: SIPProvider? = null
        lateinit var historyFetchingUtil: IMHistoryFetchingUtil

        /**
         * The instance is built on first read, with a second check inside the lock on the class
         * object so that two concurrent first reads create only one. The private setter leaves
         * this getter as the only writer.
         */
        var historyHandler: IMHistoryResponseHandler? = null
            get() {
                if(field == null) {
                    synchronized(IMHistoryResponseHandler::class.java) {
                        if (field == null) {
                            field = IMHistoryResponseHandler()
                        }
                    }
                }

                return field
            }
            private set


        /**
         * An empty, "0" or "-1" group id keys the record by fromUser with an empty group id; any
         * other value keys it by group with an empty number. A totalpart above 1 keeps the part
         * numbers, and anything else, such as 1 or an absent multipart value, gives part 1 of 1.
         * Every record is flagged decrypted and outgoing.
         */
        private fun getMultipartMessage(imHistoryMainEntry: HistoryEntry, callIDLocal: String): MultipartMessage {
            val message = MultipartMessage()
            message.callerID = imHistoryMainEntry.callId
            message.callerIDLocal = callIDLocal


            if (TextUtils.isEmpty(imHistoryMainEntry.groupId) || imHistoryMainEntry.groupId == "0" || imHistoryMainEntry.groupId == "-1") {
                message.number = imHistoryMainEntry.fromUser
                message.groupID = ""
            } else {
                message.number = ""
                message.groupID = imHistoryMainEntry.groupId
            }

            if (imHistoryMainEntry.totalpart > 1) {
                message.multipartNumber = imHistoryMainEntry.multipart
                message.totalParts = imHistoryMainEntry.totalpart
            } else {
                message.multipartNumber = 1
                message.totalParts = 1
            }
            message.setIsDeCrypted(1)
            message.setIsOutgoing(1)
            message.date = imHistoryMainEntry.timestamp
            message.content = imHistoryMainEntry.message
            message.fromTag = imHistoryMainEntry.fromTag
            return message
        }
    }

}
