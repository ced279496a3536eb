/*
 * Keeps one chat backup file per user in the Drive app-data space and runs each Drive call as a
 * Task on a single background thread, so calls from one instance run one after another in
 * submission order. The file is found by exact name match, never by a stored id.
 * getChatBackUpFileId finds or creates the file, saveFile uploads content into it by id and then
 * lists again to return fresh metadata, readFile downloads it, and checkBackUpExists and
 * getConnectionResult probe for it. Drive failures are turned into BackUpOperationStatus events
 * plus a stored last-error string rather than thrown, except in readFile. The static helpers build
 * matching sign-in options and the Drive client with the same three scopes.
 */
package com.elvalio.itelmobiledialer.backup.googledrivebackup;

import android.content.Context;

import androidx.core.util.Pair;

import com.alphabetik.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.ByteArrayContent;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.backup.GoogleDriveBackupStatusListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.BackupOperationStatusData;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DriveChatBackupProgressData;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.SOUT;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveServiceHelper{
    /**
     * One thread for all tasks of this instance, so a saveFile queued after getChatBackUpFileId
     * runs only once the file exists.
     */
    private final Executor mExecutor = Executors.newSingleThreadExecutor();
    private final Drive mDriveService;
    /**
     * Used both as the space to list and as the parent of a created file, so every lookup sees
     * only files in the app's hidden data folder.
     */
    private static final String PARENT_FOLDER = "appDataFolder";
    /**
     * Only a prefix; the constructor appends the user name, fixing the name per instance. With app
     * name "X", the flag true and user "u" it becomes "dialer-chat-backup:X:true:u". Values are
     * read at construction, so later changes to them are not seen by this instance.
     */
    private String backupFileName = "dialer-chat-backup:" + AppContext.getAccess().getContext().getString(R.string.app_name) + ":" + NatureTypeConfig.isMandatoryE2E() + ":";

    public DriveServiceHelper(Drive mDriveService) {
        this.mDriveService = mDriveService;
        backupFileName += UserDataManager.getUserName();
    }

    /**
     * Returns a new set on each call; it holds the same three scopes that buildGoogleSignInOption
     * requests, and buildGoogleDriveService passes it to the credential.
     */
    public static Set<String> getDriveScopes() {
        Set<String> scopes = new HashSet<>();
        scopes.add("https://www.googleapis.com/auth/drive");
        scopes.add("https://www.googleapis.com/auth/drive.file");
        scopes.add("https://www.googleapis.com/auth/drive.appdata");
        return scopes;
    }

    /**
     * The Boolean is inverted from what the name suggests: false after a successful listing, true
     * after any auth or I/O failure. Success dispatches an event whose backupFileInfo stays null
     * when no file matches.
     */
    public Task<Boolean> getConnectionResult(){
        return Tasks.call(mExecutor, () -> {
            try {
                // Fields "*" is needed so modifiedTime and size are filled in; without it the
                // later getValue call on the modified time would fail.
                final FileList result = mDriveService.files().list()
                        .setSpaces(PARENT_FOLDER)
                        .setFields("*")
                        .execute();

                BackupFileInfo backupFileInfo = null;

                List<File> files = result.getFiles();

                // No break, so if several files share the name, the last one listed wins;
                // checkBackUpExists returns the first instead.
                for (final File file : files) {
                    if (file.getName().equals(backupFileName)) {
                        backupFileInfo = new BackupFileInfo(true);
                        backupFileInfo.setFileId(file.getId());
                        backupFileInfo.setLastModified(file.getModifiedTime().getValue());
                        backupFileInfo.setSize(file.getSize());
                    }
                }

                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder()
                        .backupFileInfo(backupFileInfo)
                        .isGoogleDrivePermitted(true)
                        .isGoogleDriveReachable(true)
                        .build());

                return false;
            } catch (UserRecoverableAuthIOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder()
                        .isGoogleDriveReachable(true)
                        .isGoogleDrivePermitted(false)
                        .backupDone(0)
                        .build());
                UserDataManager.setChatBackupLastError("auth_error");
                return true;
            } catch (IOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder()
                        .backupDone(0)
                        .isGoogleDriveReachable(false)
                        .build());
                UserDataManager.setChatBackupLastError("newtork_error");
                return true;
            }
        });
    }

    /**
     * Find-or-create. Yields the id, or null on any failure; only IOExceptions are reported, other
     * exceptions are swallowed silently.
     */
    Task<String> getChatBackUpFileId(){
        return Tasks.call(mExecutor, () -> {
            try {
                // No field mask here because only name and id are read.
                final FileList result = mDriveService.files().list()
                        .setSpaces(PARENT_FOLDER)
                        .execute();

                List<File> files = result.getFiles();

                for (final File file : files) {
                    if(file.getName().equals(backupFileName)){
                        return file.getId();
                    }
                }

                // Creates an empty file with metadata only; its content is written later by
                // saveFile through an update on this id.
                File metadata = new File()
                        .setParents(Collections.singletonList(PARENT_FOLDER))
                        .setName(backupFileName);

                File googleFile = mDriveService.files().create(metadata).execute();

                // Thrown inside the try, so it reaches reportFailure as a network error, not an
                // auth error.
                if (googleFile == null) {
                    throw new IOException("Null result when requesting file creation.");
                }

                return googleFile.getId();
            } catch (IOException e) {
                reportFailure(e);
                return null;
            } catch (Exception e) {
                return null;
            }
        });
    }

    /**
     * Never yields null: a missing file and every failure both give BackupFileInfo(false), and
     * only the failures also dispatch an event and store an error.
     */
    public Task<BackupFileInfo> checkBackUpExists(){
        return Tasks.call(mExecutor, () -> {
            try {
                final FileList result = mDriveService.files().list()
                        .setSpaces(PARENT_FOLDER)
                        .setFields("*")
                        .execute();

                List<File> files = result.getFiles();

                for (final File file : files) {

                    if(file.getName().equals(backupFileName)){

                        BackupFileInfo backupFileInfo = new BackupFileInfo(true);
                        backupFileInfo.setFileId(file.getId());
                        backupFileInfo.setLastModified(file.getModifiedTime().getValue());
                        backupFileInfo.setSize(file.getSize());
                        return backupFileInfo;
                    }
                }

            } catch (UserRecoverableAuthIOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder()
                        .isGoogleDriveReachable(true)
                        .isGoogleDrivePermitted(false)
                        .backupDone(0)
                        .build());
                UserDataManager.setChatBackupLastError("auth_error");
                return new BackupFileInfo(false);
            } catch (IOException e) {
                DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, BackupOperationStatusData.newBuilder()
                        .backupDone(0)
                        .isGoogleDriveReachable(false)
                        .build());
                UserDataManager.setChatBackupLastError("newtork_error");
                return new BackupFileInfo(false);
            }

            return new BackupFileInfo(false);
        });
    }


    /**
     * Makes two requests, one for metadata to get the name and one for the media. Nothing is
     * caught, so an IOException fails the returned Task.
     */
    Task<Pair<String, String>> readFile(String fileId) {
        return Tasks.call(mExecutor, () -> {

            File metadata = mDriveService.files().get(fileId).execute();
            String name = metadata.getName();

            try (InputStream is = mDriveService.files().get(fileId).executeMediaAsInputStream();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {

                StringBuilder stringBuilder = new StringBuilder();
                String line;

                // readLine drops line terminators, so "a\nb" is returned as "ab"; this is harmless
                // for single-line JSON but changes multi-line content. The reader uses the
                // platform default charset.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                return Pair.create(name, stringBuilder.toString());
            }
        });
    }

    /**
     * Replaces the content of an existing file id and resets its name to backupFileName; the id
     * normally comes from getChatBackUpFileId. The listener must be non-null because progress
     * calls it directly.
     */
    Task<BackupFileInfo> saveFile(String mFileId, String mFileContent, GoogleDriveBackupStatusListener googleDriveBackupStatusListener) {
        return Tasks.call(mExecutor, () -> {
           try {
               File googleFile = new File()
                       .setName(backupFileName);

               ByteArrayContent contentStream = ByteArrayContent.fromString("application/json", mFileContent);
               Drive.Files.Update updateRequest = mDriveService.files()
                       .update(mFileId, googleFile, contentStream);

               MediaHttpUploader uploader = updateRequest.getMediaHttpUploader();

               // Progress is a fraction from 0 to 1 scaled to a truncated percent, so 0.456 is
               // reported as 45, both to the listener and as a DriveBackupProgress event.
               uploader.setProgressListener(u -> {
                   SOUT.Log("Drive backup progress progress="+u.getProgress());
                   googleDriveBackupStatusListener.onProgress((int) (u.getProgress()*100));
                   DialerEventHook.getInstance().dispatchEvent(DialerEvent.DriveBackupProgress, new DriveChatBackupProgressData(false,false,((int) (u.getProgress()*100))));
               });

               File responseFile = updateRequest.execute();

               // Lists again after the upload to return the file's new size and modified time.
               // Yields null if no name matches or on any failure.
               final FileList result = mDriveService.files().list()
                       .setSpaces(PARENT_FOLDER)
                       .setFields("*")
                       .execute();

               List<File> files = result.getFiles();
               BackupFileInfo backupFileInfo = null;

               for (final File listedFile : files) {

                   if(listedFile.getName().equals(backupFileName)){
                       backupFileInfo = new BackupFileInfo(true);
                       backupFileInfo.setFileId(listedFile.getId());
                       backupFileInfo.setLastModified(listedFile.getModifiedTime().getValue());
                       backupFileInfo.setSize(listedFile.getSize());
                   }
               }

               return backupFileInfo;
           } catch (IOException e) {
               reportFailure(e);
               return null;
           } catch (Exception e) {
               return null;
           }
        });
    }

    /**
     * Sends the failed backup status and records the error, as getConnectionResult does: Drive
     * reached but not permitted (auth_error), or not reached (newtork_error).
     */
    private static void reportFailure(IOException e) {
        // Separates an auth problem from every other I/O failure, including the forced error for a
        // null creation result.
        boolean notPermitted = e instanceof UserRecoverableAuthIOException;
        DialerEventHook.getInstance().dispatchEvent(DialerEvent.BackUpOperationStatus, notPermitted
                ? BackupOperationStatusData.newBuilder().isGoogleDriveReachable(true).isGoogleDrivePermitted(false).backupDone(0).build()
                : BackupOperationStatusData.newBuilder().backupDone(0).isGoogleDriveReachable(false).build());
        UserDataManager.setChatBackupLastError(notPermitted ? "auth_error" : "newtork_error");
    }

    /**
     * Asks for the email plus the same three scopes as getDriveScopes, so the signed-in account
     * grants what the credential later requests.
     */
    public static GoogleSignInOptions buildGoogleSignInOption() {
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/drive"), new Scope("https://www.googleapis.com/auth/drive.file"), new Scope("https://www.googleapis.com/auth/drive.appdata"))
                .build();
    }

    /**
     * The account must be non-null; its Android account is bound to an OAuth2 credential, which
     * authorizes each request made by the returned Drive client through the Android HTTP transport
     * and Gson JSON parsing.
     */
    public static Drive buildGoogleDriveService(Context context, GoogleSignInAccount account) {
        final GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, DriveServiceHelper.getDriveScopes());
        credential.setSelectedAccount(account.getAccount());

        return new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(context.getString(R.string.app_name))
                .build();
    }
}
