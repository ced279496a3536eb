package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.text.TextUtils;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.UploadDownloadApi;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.SingleContactFetchListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.service.firebase.UploadDownLoadCallbackUtil;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.Util;
import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

/**
 * Android service that receives file upload and download callbacks and sends the resulting file
 * messages over the SIP provider.
 */
public class DialerService extends Service
        implements FileDownloadListener,
        FileUploadListener,
        FileUploadProgressListener,
        FileDownloadProgressListener,
        DialerListener,
        WebSocketHistoryFetchRequestListener {
    private static DialerService mService = null;

    /**
     * Call ids of transfers still in progress, shared by every instance because the set is static.
     */
    public static final Set<String> fileUploadDownloadProgressQueue = new HashSet<>();

    private SIPProvider sipProvider;

    private ServiceHandler mServiceHandler = null;

    /**
     * Posted with a delay after uploads so that the dialer unregisters again when it is not in
     * use.
     */
    Runnable unregisterSendingRunnable = new Runnable() {
        @Override
        public void run() {
            pauseRegistrationAndUnregisterDialer();
        }
    };

    @Override
    public void OnUploadFinished(
            String user,
            String gID,
            String fileName,
            String filePath,
            String caption,
            String callerID,
            boolean isSuccessFul,
            int e2e,
            IMInfo imInfo) {

        Timber.i("file uploaded %s %s %s %s %s %s %s %s", user, gID, fileName, filePath, caption, callerID, isSuccessFul, imInfo);

        // The call id leaves the shared progress set at once, on the calling thread, whether the
        // upload succeeded or failed and before any of the posted work below runs.
        fileUploadDownloadProgressQueue.remove(callerID);

        // A null group id becomes "" so that the length check further down routes the message to
        // the one-to-one path.
        final String groupID = (gID == null) ? "" : gID;

        // All delivery work runs on the service handler, so the caller does not wait for the
        // repository reads, the registration or the sleep.
        mServiceHandler.post(new Runnable() {
            @Override
            public void run() {

                // Without a SIP provider, the message is marked failed and nothing is sent.
                if (sipProvider == null) {
                    UploadDownLoadCallbackUtil.updateMessageDeliveryStatusToFailedWhenSipProviderIsNull(groupID, mService, imInfo, callerID);
                    return;
                } else {
                    // If either registration or publish is not in effect, both are redone before
                    // sending.
                    if ((!SIPProvider.registrationFlag || !SIPProvider.publishFlag) && sipProvider != null) {
                        sipProvider.registration(60);
                        if (DialerService.this.isDialerRunning()) {
                            // Real presence is published only while the dialer is running;
                            // otherwise the user publishes as Invisible.
                            sipProvider.publish(PresenceState.getState(UserDataManager.getPresenceStatus()),
                                    UserDataManager.getPresenceNote());
                        } else {
                            sipProvider.publish(PresenceState.Invisible, UserDataManager.getPresenceNote());
                        }

                        try {
                            // This 500 ms sleep runs on the service handler thread and holds up
                            // every other task posted to that handler.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unregister again shortly after the transfer when the dialer is not in use
                        if (!isDialerRunning()) {
                            try {
                                // Removing any pending unregister before posting a new one keeps
                                // at most one queued, so each finished upload restarts the full
                                // 30000 ms (30 second) countdown from that moment.
                                mServiceHandler.removeCallbacks(unregisterSendingRunnable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mServiceHandler.postDelayed(unregisterSendingRunnable, 30000L);
                        }

                    }
                }

                long burnTimer = MessageRepo.get().getBurnTimer(callerID);
                long futureTime = MessageRepo.get().getFutureSendTime(callerID);
                // The stored value is narrowed to short, so only its low 16 bits survive; for
                // example, 70000 becomes 4464 (70000 - 65536).
                short fakeTimestamp = (short) MessageRepo.get().getSendingOriginalTimeStamp(callerID);
                boolean isQuoteSent = false;
                com.elvalio.itelmobiledialer.appDatabase.entities.Message oldMessage = null;
                // Messages are looked up by the IM info call id when IM info is present, otherwise
                // by callerID. The date, delete and status calls below use the same key.
                oldMessage =
                        MessageRepo.get()
                                .getMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                // A non-empty qcid on the stored message marks it as a quote, which selects
                // messageQuote below.
                if (oldMessage != null) isQuoteSent = !TextUtils.isEmpty(oldMessage.qcid);
                // fileMsg stays "" on failure; only the success branches read it.
                String fileMsg = "";
                if (isSuccessFul) {
                    if (!TextUtils.isEmpty(caption))
                        fileMsg = UploadDownLoadCallbackUtil.getUserFileMessageWithCaption(fileName, caption);
                    else
                        fileMsg = UploadDownLoadCallbackUtil.getUserFileMessageWithOutCaption(fileName);
                }

                // A non-empty group id sends to the group with the group flag true; otherwise the
                // message goes to user with the flag false.
                if (groupID.length() != 0) {

                    // isMulticast is 1 only when the group name ends with the multicast indicator.
                    short isMulticast = (short) (GroupRepo.get().getGroupById(groupID).groupName.endsWith(
                            ChatConstants.GROUP_MULTICAST_INDICATOR) ? 1 : 0);

                    // Group profile picture uploads are recognised by their call id prefix and are
                    // reported through their own callback, never sent as chat messages.
                    if (!TextUtils.isEmpty(callerID) &&
                            callerID.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")
                    ) {
                        UploadDownLoadCallbackUtil.onGroupProfilePictureResponse(isSuccessFul, fileName, DialerService.this);
                    } else {
                        if (isSuccessFul) {
                            // The date is read before the temporary message for the same call id
                            // is deleted on the next line, so the send below still gets the stored
                            // date.
                            long date = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());
                            MessageRepo.get().deleteTempFileMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                            // When IM info is present, the body is rebuilt from the file name and
                            // the IM info timestamp instead of fileMsg, so the caption is not
                            // sent. The branches are tried in a fixed order: edit of a quote,
                            // edit, quote, scheduled, then plain.
                            if (imInfo != null) {

                                if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                                    sipProvider.editMessageQuote(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, new ByteArray(imInfo.getOrgMsg().length >= 110 && !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ? imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(),
                                            imInfo.getQcid(), "", filePath, burnTimer
                                    );
                                else if (imInfo.getEditCount() != 0)
                                    sipProvider.editMessage(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp()
                                            , imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), true, e2e, filePath, burnTimer, isMulticast
                                    );
                                else if (isQuoteSent) {
                                    // A quote preview of 110 or more characters that is not itself
                                    // a file message is sent from index 100 onward; a
                                    // 150-character preview sends its last 50 characters, and a
                                    // 109-character one is sent whole.
                                    sipProvider.messageQuote(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(), callerID
                                            , true, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                            oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                                } else if (futureTime > 0
                                ) {
                                    // A positive future time makes this a scheduled send, which
                                    // carries the narrowed original timestamp.
                                    sipProvider.futureMessage(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, futureTime, true, fakeTimestamp, filePath, e2e);
                                } else
                                    sipProvider.message(groupID, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, true, filePath, e2e,
                                            -1L, burnTimer, isMulticast);
                            } else if (isQuoteSent) {
                                sipProvider.messageQuote(groupID, fileMsg, callerID
                                        , true, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                        oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                            } else if (futureTime > 0
                            ) {
                                sipProvider.futureMessage(groupID, fileMsg, callerID, futureTime, true, fakeTimestamp, filePath, e2e);
                            } else {
                                sipProvider.message(groupID, fileMsg, callerID, true, filePath, e2e, date, burnTimer, isMulticast);
                            }
                        } else {
                            // A failed upload is recorded with delivery status 404 under the same
                            // call id used for lookup.
                            MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);

                            if (imInfo == null && imInfo != null) {
                                if (imInfo.isInRetryLimit()) {
                                    String filename = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                    String groupID = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                    imInfo.getCallID();
                                    UploadDownloadApi.uploadFile(
                                            filename,
                                            groupID,
                                            imInfo.getFilePath(),
                                            "",
                                            callerID,
                                            e2e,
                                            imInfo, DialerService.this, DialerService.this
                                    );
                                }
                            }
                        }
                    }
                } else {

                    // In the one-to-one path, any exception is logged and dropped, and the
                    // delivery status is left unchanged. The group path above has no such catch.
                    if (isSuccessFul) {

                        try {
                            long date = MessageRepo.get().getMessageDate(imInfo == null ? callerID : imInfo.getCallID());
                            MessageRepo.get().deleteTempFileMessageByCallId(imInfo == null ? callerID : imInfo.getCallID());
                            if (imInfo != null) {
                                if (!TextUtils.isEmpty(imInfo.getQcid()) && imInfo.getEditCount() != 0)
                                    sipProvider.editMessageQuote(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            imInfo.getCallID(), imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, new ByteArray(imInfo.getOrgMsg().length >= 110 && !imInfo.getOrgMsg().toString().startsWith("sendFILE:{{{") ? imInfo.getOrgMsg().toString().substring(100) : imInfo.getOrgMsg().toString()), imInfo.getMsgOriginator(),
                                            imInfo.getQcid(), "", filePath, burnTimer
                                    );
                                else if (imInfo.getEditCount() != 0)
                                    sipProvider.editMessage(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}", imInfo.getCallID(),
                                            imInfo.getTimestamp(), imInfo.getEditCount(), false, e2e, filePath, burnTimer
                                    );
                                else if (isQuoteSent) {
                                    sipProvider.messageQuote(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(), callerID
                                            , false, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                            oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                                } else if (futureTime > 0

                                ) {
                                    sipProvider.futureMessage(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID, futureTime, false, fakeTimestamp, filePath, e2e);
                                } else
                                    sipProvider.message(user, "sendFILE:{{{" + fileName +
                                                    ":::::caption{{}},fileType{{text/plain}},zipped{{true}}}}}MTSIMI" + imInfo.getTimestamp(),
                                            callerID,
                                            false, filePath, e2e,
                                            -1L, burnTimer);
                            } else if (isQuoteSent) {
                                sipProvider.messageQuote(user, fileMsg, callerID
                                        , false, filePath, e2e, oldMessage.quotePreviewContent.length() >= 110 && !oldMessage.quotePreviewContent.startsWith("sendFILE:{{{") ? new ByteArray(oldMessage.quotePreviewContent.substring(100)) : new ByteArray(oldMessage.quotePreviewContent),
                                        oldMessage.quoteFromUser, oldMessage.qcid, "", burnTimer);
                            } else if (futureTime > 0

                            ) {
                                sipProvider.futureMessage(user, fileMsg, callerID, futureTime, false, fakeTimestamp, filePath, e2e);
                            } else
                                sipProvider.message(user, fileMsg, callerID,
                                        false, filePath, e2e,
                                        date, burnTimer);
                        } catch (Exception e) {
                            Timber.w(e);
                        }
                    } else {
                        MessageRepo.get().updateMessageDeliveryStatus(imInfo == null ? callerID : imInfo.getCallID(), 404);

                        if (imInfo == null && imInfo != null) {
                            if (imInfo.isInRetryLimit()) {
                                String filename = imInfo.isGroup() ? "" : imInfo.getReceiver();
                                String groupID = imInfo.isGroup() ? imInfo.getReceiver() : "";
                                imInfo.getCallID();
                                UploadDownloadApi.uploadFile(
                                        filename,
                                        groupID,
                                        imInfo.getFilePath(),
                                        "",
                                        callerID,
                                        e2e,
                                        imInfo, DialerService.this, DialerService.this
                                );
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Only the PBX dialer type looks the number up; a null contact is skipped, the fetch exception
     * is not used, and the insert runs through Executor.
     */
    private void updateContactInfo(String number) {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx)
            ContactSyncApi.getInstance().getByPin(number, new SingleContactFetchListener() {
                @Override
                public void onContactFetched(Exception e, Contact contact) {
                    if (contact != null)
                        Executor.ex(() -> {
                            ContactRepo.get().insert(contact);
                        });
                }
            });
    }

    /**
     * Nothing is processed unless file auto-download is enabled.
     */
    private void fetchAndDownloadDataRestrictedFiles() {
        if (Util.isFileAutoDownloadEnabled(this))
            Executor.ex(() -> {
                DialerServiceUtil.processAllDataRestrictedPendingDownloadFiles(this, DialerService.this);
            });
    }

    /**
     * With auto-download enabled, pending files are processed now; without it, they are only
     * marked ready to download later.
     */
    private void handleUndownloadedFileLackOfStoragePermission() {
        if (Util.isFileAutoDownloadEnabled(this))
            Executor.ex(() -> {
                DialerServiceUtil.processAllUnDownloadedFileLackOfStoragePermission(this, DialerService.this);
            });
        else
            Executor.ex(() -> {
                MessageRepo.get().makeUnDownloadedReadyToDownloadLackOfStoragePermission();
            });
    }

    /**
     * Processes the given call id regardless of the auto-download setting.
     */
    private void fetchAndDownloadDataRestrictedFileForced(String callId) {
        Executor.ex(() -> {
            DialerServiceUtil.processDataRestrictedPendingDownloadFile(callId, this, DialerService.this);
        });
    }

}
