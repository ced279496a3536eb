/*
 * Handles long text messages that travel as compressed files: it reads downloaded text or zip
 * files, records pending message rows, and restarts stalled uploads and downloads from a cursor of
 * stored messages. All database and listener access goes through the static sipProvider, so
 * updateSipProvider must run before any other method that touches it. After a download,
 * updateMessagesOnLongTextSuccessfulDownload looks the message up by call ID, reads the first zip
 * entry, deletes the file and passes the text to the database hook with the 200 limit. The two
 * retry methods walk each cursor row. By message type, whether the file exists and a sendFILE:{{{
 * content prefix, they choose one of four actions: upload an existing file, compress the text and
 * upload it, download with MAX_DOWNLOAD_RETRY_LIMIT, or update the database directly.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.message.IMInfo;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.FilePathProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import timber.log.Timber;

/**
 * This class is responsible to handle the multipart message via file handler
 */

public class MultipartViaFileHandler {
    /**
     * Passed as the last argument of every updateMessagesOnLongTextSuccessfulDownload call this
     * class makes on the database hook.
     */
    public static final int MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING = 200;
    /**
     * Retry count given to every LongIMUploadDownloadApi.downloadFile call made here.
     */
    public static final int MAX_DOWNLOAD_RETRY_LIMIT = 3;

    /**
     * Shared static reference that is null until updateSipProvider runs; every database, upload
     * and download path below dereferences it.
     */
    public static SIPProvider sipProvider;
    /**
     * Replaces the shared provider for all later calls in this class.
     */
    public static void updateSipProvider(SIPProvider sipProvider_)
    {
        sipProvider = sipProvider_;
    }

    /**
     * Reads a plain text file line by line and joins the lines with '\n', so a final newline is
     * always added: a file holding "a" then "b" with no trailing newline yields "a\nb\n". Returns
     * null on any IOException, including a missing file, and "" for an empty file.
     */
    public static String getTextFileContent(String filePath) {
        File file = new File(filePath);

        //Read text from file
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            // readLine strips "\n", "\r" or "\r\n", so every line ending in the result becomes a
            // single '\n'.
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        }
        catch (IOException e) {
            return null;
        }

        return text.toString();
    }

    /**
     * Returns the whole text of the first entry in the zip at filePath and ignores any further
     * entries. Gives "" when that entry is empty, and null when the archive has no entries or
     * anything throws, such as a path that is not a zip. Try-with-resources closes the archive on
     * every path.
     */
    public static String getCompressedTextFileContent(String filePath) {
        try (ZipFile zipFile = new ZipFile(filePath)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            if (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                InputStream inputStream = zipFile.getInputStream(entry);

                // The \\A delimiter matches only the start of input, so next() returns the rest of
                // the stream as one token instead of splitting on whitespace.
                Scanner scanner = new Scanner(inputStream).useDelimiter("\\A");
                String content = scanner.hasNext() ? scanner.next() : "";
                return content;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * Finishes a long-text download by stripping any "::longMessage" suffix from callerId, so
     * "abc::longMessage" becomes "abc". It then looks the message up, reads its zip file and hands
     * the text to the database hook. Nothing is updated, and the file is kept, when the message is
     * missing, has no file path, or its file yields null or empty text.
     */
    public static void updateMessagesOnLongTextSuccessfulDownload(String callerId, boolean isGroup) {
        Timber.w("callerid %s, isGroup %s", callerId, isGroup);
        if(callerId.contains("::longMessage")){
            callerId = callerId.split("::longMessage")[0];
        }


        // The lookup uses the stripped ID; a null result ends the method without error.
        MessageEntry message = sipProvider.getConfiguaration().getDatabaseHook().getMessageByCallID(callerId);
        Timber.w("message:  %s", message);
        if (message != null && !TextUtils.isEmpty(message.filePath)) {
            String content = getCompressedTextFileContent(message.filePath);
            if (!TextUtils.isEmpty(content)) {
                //Delete the path now
                File file = new File(message.filePath);
                // The file is deleted before the database update, and the delete result is only
                // logged, so a failed delete does not stop the update.
                Timber.w("trying to delete after successful download:  " + file.getAbsolutePath() + " " + file.delete());

                String to = message.number;
                long time = message.time;

                // An ID containing this marker first goes to the hook's replacement call with the
                // full ID. It is then cut to the part before the marker, so the update below uses
                // the shorter ID.
                if(callerId.contains("aYWtSeBeHtToNsIhT")){
                    sipProvider.getConfiguaration().getDatabaseHook().deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalInMessage(callerId);
                    callerId = callerId.split("aYWtSeBeHtToNsIhT")[0];
                }

                // Receives the caller's isGroup flag unchanged, the whole unzipped text, and the
                // ID after both trims.
                sipProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(callerId, isGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING);
            }
        }

    }
    /**
     * Builds a row with type 0, status 0 and delivery_status -1, uses ocid as both callerId and
     * ocid, and writes it through createMessageLog.
     */
    public static long createTempEntryInDB(String ocid, String filePath, String to, String groupId, int isEncrypted, String uid, Context context, boolean isGroup, String content, long time, long futureTime, ByteArray originalMessage, String quoteFromUser, final String qcid, final String qtype, long burnTimerMillis) {
        MessageEntry message = new MessageEntry();

        message.content = content;
        message.number = to;
        message.time = time;
        message.type = 0;
        message.status = 0;
        message.delivery_status = -1;
        message.callerId = ocid;
        message.groupId= groupId;
        message.isEncrypted = isEncrypted;
        message.filePath = filePath;
        // longMessage becomes "" when content is null, while content itself stays null.
        message.longMessage = content==null?"":content;
        if(!TextUtils.isEmpty(groupId)) {
        }
        // Zero means no scheduled send, which leaves futureSendTime at its MessageEntry default.
        if(futureTime != 0) {
            message.futureSendTime = futureTime;
        }

        message.ocid = ocid;
        message.qcid = qcid;
        message.burnTimerMillis = burnTimerMillis;

        // quoteData is never null here: it is the quoted message's toString(), or "" when there is
        // no quote.
        if(originalMessage!=null){
            message.quoteData = originalMessage.toString();
        }else {
            message.quoteData = "";
        }

        message.quoteFromUser = quoteFromUser;

        sipProvider.getConfiguaration().getDatabaseHook().createMessageLog(message);

        // Returns the entry's time read after createMessageLog, which is the time argument unless
        // the hook changes the entry.
        return message.time;
    }

    /**
     * Variant that also stores the confide fields and keeps the given editCount. It does not set
     * burnTimerMillis.
     */
    public static long createTempEntryInDB(String ocid, String filePath, String to, String groupId, int isEncrypted, String uid, Context context, boolean isGroup, String content, long time, long futureTime, ByteArray originalMessage, String quoteFromUser, final String qcid, final String qtype, String confideFileName, boolean isConfide, long burntimeinair, int editCount) {
        // Builds the same row layout as the overload above, including the "" fallbacks for
        // longMessage and quoteData and the zero check on futureTime.
        MessageEntry message = new MessageEntry();

        message.content = content;
        message.number = to;
        message.time = time;
        message.type = 0;
        message.status = 0;
        message.delivery_status = -1;
        message.callerId = ocid;
        message.groupId= groupId;
        message.isEncrypted = isEncrypted;
        message.filePath = filePath;
        message.longMessage = content==null?"":content;
        if(!TextUtils.isEmpty(groupId)) {
        }
        if(futureTime != 0) {
            message.futureSendTime = futureTime;
        }

        message.ocid = ocid;
        message.qcid = qcid;
        // These three fields are set only in this overload; the other overload leaves them at
        // their MessageEntry defaults.
        message.isConfide = isConfide;
        message.confideFileName = confideFileName;
        message.editCount = editCount;

        if(originalMessage!=null){
            message.quoteData = originalMessage.toString();
        }else {
            message.quoteData = "";
        }

        message.quoteFromUser = quoteFromUser;

        sipProvider.getConfiguaration().getDatabaseHook().createMessageLog(message);

        return message.time;
    }

    /**
     * Shorthand for a message without a quote. It passes null for originalMessage, quoteFromUser,
     * qcid and qtype, so quoteData becomes "" and qcid and quoteFromUser are stored as null. The
     * returned time is dropped.
     */
    public static void createTempEntryInDB(String ocid, String filePath, String to, String groupId, int isEncrypted, String uid, Context context, boolean isGroup, String content, long time, long futureTime, long burnTimerMillis) {
        createTempEntryInDB(ocid, filePath, to, groupId, isEncrypted, uid, context, isGroup, content, time, futureTime, null, null, null, null, burnTimerMillis);
    }

    /**
     * Retries each stalled long message in the cursor, starting from the first row. A null or
     * empty cursor does nothing, and the cursor is left open for the caller. Rows are read by the
     * groupid, number, filepath, callerid, messagecontent, messagetype, is_encrypted and date
     * columns.
     */
    public static void reUploadOrDownloadFailedLongIM(Context context, Cursor messages){
        if(messages != null && messages.moveToFirst()){
            do{
                try {
                    String groupId = messages.getString(messages.getColumnIndex("groupid"));
                    String to;
                    boolean isGroup;
                    // An empty groupid marks a one-to-one chat, so to is the number; otherwise to
                    // is the group ID and isGroup is true.
                    if (TextUtils.isEmpty(groupId)) {
                        to = messages.getString(messages.getColumnIndex("number"));
                        isGroup = false;
                    }
                    else {
                        to = groupId;
                        isGroup = true;
                    }

                    String filePath = messages.getString(messages.getColumnIndex("filepath"));
                    String callerId = messages.getString(messages.getColumnIndex("callerid"));
                    String content = messages.getString(messages.getColumnIndex("messagecontent"));
                    int messageType = messages.getInt(messages.getColumnIndex("messagetype"));
                    int isEncrypted = messages.getInt(messages.getColumnIndex("is_encrypted"));
                    long timeStamp = messages.getLong(messages.getColumnIndex("date"));

                    // mInfo carries the row's identifiers to the upload listeners; its file path
                    // is replaced below when a new compressed file is made.
                    IMInfo mInfo = new IMInfo();
                    mInfo.setCallID(callerId);
                    mInfo.setFilePath(filePath);
                    mInfo.setGroup(isGroup);
                    mInfo.setReceiver(to);
                    mInfo.setTimestamp(timeStamp);

                    Timber.w("messageType: %s, filePath: %s", messageType, filePath);

                    switch (messageType){
                        case 0:
                            // A local file that still exists is uploaded as is. uploadFile gets
                            // the number or group ID in one of its first two slots and "" in the
                            // other, chosen by isGroup.
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {

                                LongIMUploadDownloadApi.uploadFile(isGroup ? "" : to, isGroup ? to : "", filePath, "", callerId, isEncrypted, mInfo, sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                            } else {
                                // Content without the sendFILE:{{{ prefix is treated as the
                                // message text itself and is compressed into a new file before
                                // upload.
                                if (!content.startsWith("sendFILE:{{{")) {
                                    String rawFilepath = FilePathProvider.getCompressedTextFileFromLongMessage(context, System.currentTimeMillis() + "", content);

                                    mInfo.setFilePath(rawFilepath);

                                    LongIMUploadDownloadApi.uploadFile(isGroup ? "" : to, isGroup ? to : "", rawFilepath, "", callerId, isEncrypted, mInfo, sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                                }
                                else {
                                    // Takes the text before the first ":::::" and removes the
                                    // prefix, so "sendFILE:{{{dir/abc.zip:::::x" gives
                                    // "dir/abc.zip".
                                    String fileName = content.split(":::::")[0].replace("sendFILE:{{{", "");

                                    // A reference with no file name cannot be fetched, so the row
                                    // is deleted. A continue in a do-while jumps to the moveToNext
                                    // condition, so the loop still advances.
                                    if(TextUtils.isEmpty(fileName)){
                                        if(!isGroup)
                                            sipProvider.getConfiguaration().getDatabaseHook().deleteMessage(to, "", callerId);
                                        else
                                            sipProvider.getConfiguaration().getDatabaseHook().deleteMessage("", to, callerId);
                                        continue;
                                    }

                                    // Keeps only the part after the last slash unless that slash
                                    // is one of the last two characters. "dir/abc.zip" has index
                                    // 3, below 9, and becomes "abc.zip"; "ab/c" has index 2, not
                                    // below 2, and is kept whole.
                                    if(fileName.contains("/")) {
                                        int index = fileName.lastIndexOf("/");
                                        if (index < fileName.length() - 2)
                                            fileName = fileName.substring(index + 1);
                                    }

                                    // Saves to the row's file path lowercased when one is set,
                                    // otherwise to fileName under the long-message folder. This
                                    // call passes false as the group flag.
                                    LongIMUploadDownloadApi.downloadFile(fileName, TextUtils.isEmpty(filePath)?new File(FilePathProvider.getFileLocationForLongMessage(context), fileName):new File(filePath.toLowerCase()), callerId, false, sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);

                                }
                            }
                            break;

                        // Every other message type: a sendFILE:{{{ reference is downloaded, and
                        // plain content goes straight to the database hook.
                        default:
                            //download
                            if(content.startsWith("sendFILE:{{{")) {
                                String fileName = content.split(":::::")[0].replace("sendFILE:{{{", "");

                                if(TextUtils.isEmpty(fileName)){
                                    if(!isGroup)
                                        sipProvider.getConfiguaration().getDatabaseHook().deleteMessage(to, "", callerId);
                                    else
                                        sipProvider.getConfiguaration().getDatabaseHook().deleteMessage("", to, callerId);
                                    continue;
                                }

                                if(fileName.contains("/")) {
                                    int index = fileName.lastIndexOf("/");
                                    if (index < fileName.length() - 2)
                                        fileName = fileName.substring(index + 1);
                                }

                                // Uses the same name parsing and target choice as case 0, but
                                // passes the row's isGroup through.
                                LongIMUploadDownloadApi.downloadFile(fileName, TextUtils.isEmpty(filePath)?new File(FilePathProvider.getFileLocationForLongMessage(context), fileName):new File(filePath.toLowerCase()), callerId, isGroup, sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            }
                            else{
                                // Plain text needs no download, so the update with the stored
                                // content is passed as a lambda to SDKExecutor.ex. callerId,
                                // isGroup and content are effectively final, which the lambda
                                // requires.
                                SDKExecutor.ex(() -> sipProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(callerId, isGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING));
                            }
                            break;
                    }
                }
                catch (Exception e){
                    // Catching per row keeps one bad row from stopping the rest of the cursor; for
                    // example, a null messagecontent makes startsWith throw.
                    Timber.e(e);
                }
            }while (messages.moveToNext());

        }
    }

    /**
     * Handles rows the same way as reUploadOrDownloadFailedLongIM, except that its default-branch
     * download passes false instead of the row's isGroup. A null or empty cursor does nothing, and
     * the cursor is left open.
     */
    public static void reUploadOrDownloadAllFailedLongIM(Context context, Cursor messages){
        if(messages != null && messages.moveToFirst()){
            do{
                try {
                    String groupId = messages.getString(messages.getColumnIndex("groupid"));
                    String to;
                    boolean isGroup;
                    if (TextUtils.isEmpty(groupId)) {
                        to = messages.getString(messages.getColumnIndex("number"));
                        isGroup = false;
                    }
                    else {
                        to = groupId;
                        isGroup = true;
                    }

                    String filePath = messages.getString(messages.getColumnIndex("filepath"));
                    String callerId = messages.getString(messages.getColumnIndex("callerid"));
                    String content = messages.getString(messages.getColumnIndex("messagecontent"));
                    int messageType = messages.getInt(messages.getColumnIndex("messagetype"));
                    int isEncrypted = messages.getInt(messages.getColumnIndex("is_encrypted"));
                    long timeStamp = messages.getLong(messages.getColumnIndex("date"));

                    IMInfo mInfo = new IMInfo();
                    mInfo.setCallID(callerId);
                    mInfo.setFilePath(filePath);
                    mInfo.setGroup(isGroup);
                    mInfo.setReceiver(to);
                    mInfo.setTimestamp(timeStamp);

                    Timber.w("messageType: %s, filePath: %s", messageType, filePath);

                    switch (messageType){
                        case 0:
                            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {

                                LongIMUploadDownloadApi.uploadFile(isGroup ? "" : to, isGroup ? to : "", filePath, "", callerId, isEncrypted, mInfo, sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                            } else {
                                if (!content.startsWith("sendFILE:{{{")) {
                                    // The new compressed file is named from
                                    // System.currentTimeMillis(), and mInfo is pointed at it so
                                    // the upload listeners get the new path.
                                    String rawFilepath = FilePathProvider.getCompressedTextFileFromLongMessage(context, System.currentTimeMillis() + "", content);

                                    mInfo.setFilePath(rawFilepath);

                                    LongIMUploadDownloadApi.uploadFile(isGroup ? "" : to, isGroup ? to : "", rawFilepath, "", callerId, isEncrypted, mInfo, sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileUploadProgressListener());
                                }
                                else {
                                    String fileName = content.split(":::::")[0].replace("sendFILE:{{{", "");

                                    if(TextUtils.isEmpty(fileName)){
                                        if(!isGroup)
                                            sipProvider.getConfiguaration().getDatabaseHook().deleteMessage(to, "", callerId);
                                        else
                                            sipProvider.getConfiguaration().getDatabaseHook().deleteMessage("", to, callerId);
                                        continue;
                                    }

                                    if(fileName.contains("/")) {
                                        int index = fileName.lastIndexOf("/");
                                        if (index < fileName.length() - 2)
                                            fileName = fileName.substring(index + 1);
                                    }

                                    // The target is the lowercased row path when one is set,
                                    // otherwise fileName in the long-message folder, with retries
                                    // capped at MAX_DOWNLOAD_RETRY_LIMIT.
                                    LongIMUploadDownloadApi.downloadFile(fileName, TextUtils.isEmpty(filePath)?new File(FilePathProvider.getFileLocationForLongMessage(context), fileName):new File(filePath.toLowerCase()), callerId, false, sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);

                                }
                            }
                            break;

                        default:
                            //download
                            if(content.startsWith("sendFILE:{{{")) {
                                String fileName = content.split(":::::")[0].replace("sendFILE:{{{", "");

                                if(TextUtils.isEmpty(fileName)){
                                    if(!isGroup)
                                        sipProvider.getConfiguaration().getDatabaseHook().deleteMessage(to, "", callerId);
                                    else
                                        sipProvider.getConfiguaration().getDatabaseHook().deleteMessage("", to, callerId);
                                    continue;
                                }

                                if(fileName.contains("/")) {
                                    int index = fileName.lastIndexOf("/");
                                    if (index < fileName.length() - 2)
                                        fileName = fileName.substring(index + 1);
                                }

                                // Passes false as the group flag even for group rows, as the case
                                // 0 download does.
                                LongIMUploadDownloadApi.downloadFile(fileName, TextUtils.isEmpty(filePath)?new File(FilePathProvider.getFileLocationForLongMessage(context), fileName):new File(filePath.toLowerCase()), callerId, false, sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadListener(), sipProvider.getConfiguaration().getDynamicDataHook().getFileDownloadProgressListener(), true, MAX_DOWNLOAD_RETRY_LIMIT);
                            }
                            else{
                                // Plain text goes straight to the database update through
                                // SDKExecutor.ex, with the row's isGroup and the 200 limit.
                                SDKExecutor.ex(() -> sipProvider.getConfiguaration().getDatabaseHook().updateMessagesOnLongTextSuccessfulDownload(callerId, isGroup, content, MULTIPART_MESSAGE_UPPER_LIMIT_IN_STRING));
                            }
                            break;
                    }
                }
                catch (Exception e){
                    Timber.e(e);
                }
            }while (messages.moveToNext());

        }
    }
}
