/*
 * Opens a local media file by the MIME type guessed from its extension. Images and videos go to
 * the app's own preview screens through Switcher. Audio goes to AudioPlayerActivity. Any other
 * type is offered to outside apps through a chooser and a FileProvider URI. A null file shows a
 * toast, while a missing file or an unknown type makes it return without any feedback.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.ims.AudioPlayerActivity;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.GenericFileProvider;

import java.io.File;
import java.net.MalformedURLException;

public class MediaFileOpener {

    /**
     * The context argument is used only to start the audio player. The toast and the chooser use
     * the application context instead.
     */
    public static void openFileContent(Context context, final File file, String callerId, String number, String groupId) {
        if (file == null) {
            Toast.makeText(AppContext.getAccess().getContext(), "Can not preview this file", Toast.LENGTH_LONG).show();
            return;
        }

        // The type is worked out, and logged, before the existence check, so the log shows files
        // that are then skipped.
        String mFileMimeType = determineFileMimeType(file);

        Log.d("Mkhan", "File Name " + file.getName() + " Type " + mFileMimeType);

        if (!file.exists()) {
            return;
        }

        if (mFileMimeType == null)
            return;

        // Matching by substring in this order puts "image/png" in the first branch, "video/mp4" in
        // the second and "audio/mpeg" in the third.
        if (mFileMimeType.contains("image")) {

            Switcher.switchToImageDownloadAndPreview(file.getAbsolutePath(), callerId, number, groupId);

        }
        else if (mFileMimeType.contains("video")) {

            Switcher.switchToVideoPreview(file.getAbsolutePath());

        } else if (mFileMimeType.contains("audio")) {
            try {
                Intent i = new Intent(context, AudioPlayerActivity.class);
                i.putExtra("AUDIO_FILE_PATH", file.getAbsolutePath());
                context.startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Asif", "Exception in opening audio file");
            }
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri fileUri = null;

            String fileProviderAuth = AppContext.getAccess().getContext().getPackageName() + ".provider";
            // The URI authority is the package name plus ".provider", so outside apps get a
            // content URI instead of a raw file path.
            fileUri = GenericFileProvider.getUriForFile(AppContext.getAccess().getContext(), fileProviderAuth, file);

            Log.d("fileUri", "openDocument: fileUri "+fileUri);

            intent.setDataAndType(fileUri, mFileMimeType);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


            Intent chooser = Intent.createChooser(intent, Supplier.getString(R.string.option));
            chooser.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);    //sending file derived uri's access permission to other app
            // FLAG_ACTIVITY_NEW_TASK is required because the chooser is started from the
            // application context, not from an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getAccess().getContext().startActivity(chooser);
        }

    }

    private static String determineFileMimeType(File file) {

        // This default survives only if an exception is caught. A normal lookup overwrites it, and
        // an extension with no mapping sets it to null.
        String mimeType = "application/octet-stream"; //default type

        try {


            String url = file.toURI().toURL().toString();

            // For "Report.PDF" the extension comes back as "PDF". It is lowercased to "pdf" so
            // that the lookup finds "application/pdf".
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            extension = extension.toLowerCase();

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            mimeType = mime.getMimeTypeFromExtension(extension);

        } catch (MalformedURLException e) {
            Log.e("Mkhan", "Exception in determineFileMimeType");
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.e("Mkhan", "Exception in determineFileMimeType");
        }

        return mimeType;
    }
}
