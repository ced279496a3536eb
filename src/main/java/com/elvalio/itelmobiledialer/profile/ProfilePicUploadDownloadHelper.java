/*
 * Shrinks and uploads the user's own picture, fetches or updates profile fields, queries an NID
 * status and downloads attachments against endpoints built from DialerService.BILLING_URL. It also
 * resolves the folders and files where pictures and media are kept. Upload, profile and NID
 * exchanges run in AsyncTasks as two requests: the first yields a status and a nonce, and the
 * second sends an MD5 hex of nonce, user name and password. Parse helpers cut the flat-text
 * replies into positional values, the first being a RESPONSE_TYPE code. Outcomes reach the main
 * thread through listeners, toasts, alert dialogs and local broadcasts that use the instance's
 * Context.
 */
package com.elvalio.itelmobiledialer.profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.ims.IMSGroupMembersDialogFragment;
import com.elvalio.itelmobiledialer.ims.IMSPeopleSelectionActivity;
import com.elvalio.itelmobiledialer.ims.httpfiletransfer.HttpAttachmentDownloadHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Instances carry the Context, the LocalBroadcastManager and mProfileName that the inner
 * AsyncTasks read. The static helpers need no instance and reach application paths through
 * AppContext.
 */
public class ProfilePicUploadDownloadHelper
{
    /**
     * Used as the failure result by the tasks and request helpers. ResponseHolder and the NID
     * holders start with it, so a request that throws leaves them marked failed.
     */
    private static final int OPERATION_FAILED = -1;

    /**
     * The first value parsed from a reply is compared with these codes. 0 means success, and the
     * other codes pick the toast or alert text that is shown.
     */
    private static final int RESPONSE_TYPE_SUCCESSFULL = 0;
    private static final int RESPONSE_TYPE_INTERNAL_SERVER_ERROR = 101;
    private static final int RESPONSE_TYPE_INVALID_NONCE = 106;
    private static final int RESPONSE_TYPE_INVALID_PASSWORD = 108;
    private static final int RESPONSE_TYPE_INVALID_USER = 109;
    private static final int RESPONSE_TYPE_NEW_NONCE_CREATED = 110;
    /**
     * These are answers to a getNonce request that carried an image hash. 111 lets the upload go
     * without the file bytes, and 112 makes it attach the file.
     */
    private static final int RESPONSE_TYPE_HASH_MATCH_FOUND = 111;
    private static final int RESPONSE_TYPE_HASH_MATCH_NOT_FOUND = 112;

    /**
     * 115 is named only in describeStatusCode; wherever a switch acts on results, it falls through
     * like any other code without a case.
     */
    private static final int RESPONSE_TYPE_INSUFFICIENT_PARAM = 113;
    private static final int RESPONSE_TYPE_INVALID_PARAM = 114;
    private static final int RESPONSE_TYPE_PRO_PIC_NOT_YET_SET = 115;

    /**
     * These are the two values sendUpdateSuccessStatusBroadcast puts into the update-status extra.
     */
    private static final String INFO_UPDATE_SUCCESS = "info_update_success";
    private static final String INFO_UPDATE_FAILED = "info_update_failed";

    /**
     * Sent as the requesttype text field of multipart requests. The profile update posts
     * REQUEST_TYPE_NONCE together with updateData=1, rather than a type of its own.
     */
    private static final String REQUEST_TYPE_UPLOAD = "uploadImage";
    private static final String REQUEST_TYPE_NONCE = "getNonce";
    private static final String REQUEST_TYPE_GET_INFO = "getProfileInfo";

    private static final String TAG = "Dkaran";

    /**
     * Endpoint strings are assembled once, when the class loads, by appending a path to
     * DialerService.BILLING_URL. Being public and non-final, they can be reassigned by other code
     * at run time.
     */
    public static String mPictureServerUri = DialerService.BILLING_URL + "/profilePictureHandler.do";
    public static String mUploadDownloadFIleUploadUri = DialerService.BILLING_URL + "/UploadDownloadFile.do";
    public static String mAmberITPinVerifyUri = DialerService.BILLING_URL + "api/v2/pinVerifyAmberIT.jsp";

    /**
     * These are the same paths appended in the two fields above, kept without the base address.
     */
    public static String profilePictureServerRoute = "/profilePictureHandler.do";
    public static String fileUploadDownloadRoute = "/UploadDownloadFile.do";

    /**
     * Also derived from DialerService.BILLING_URL at class load. mCountryUri already carries its
     * type=country query parameter, so callers must not append another query string with '?'.
     */
    public static String mBroadcastFileDownloadUri = DialerService.BILLING_URL + "/api/downloadAttachment.jsp";
    public static String mCountryUri = DialerService.BILLING_URL + "/api/signupPin.jsp?type=country";
    public static String mCountryUriNew = DialerService.BILLING_URL + "/api/country.jsp";


    /**
     * Fixed file names for the user's own picture and ID images inside
     * getProfilePictureFileDirectory. Contacts' pictures are named from the digits of their ID
     * instead.
     */
    private static final String OWN_PROPIC_FILENAME = "OwnPropic.jpg";
    private static final String OWN_NID_FRONT_FILENAME = "OwnNIDFrontpic.jpg";
    private static final String OWN_NID_BACK_FILENAME = "OwnNIDBackpic.jpg";

    /**
     * Target passed to calculateInSampleSize when an upload is shrunk. The sampled decode lands
     * near this size rather than exactly on it.
     */
    private static final int COMPRESSED_IMAGE_APPROX_WIDTH = 200;
    private static final int COMPRESSED_IMAGE_APPROX_HEIGHT = 200;

    /**
     * Applied to each HttpURLConnection opened here except the attachment nonce lookup: 15 seconds
     * to connect and 20 seconds of silence while reading.
     */
    private static final int CONNECTION_TIMEOUT_IN_MILLS = 15000;
    private static final int READ_TIMEOUT_IN_MILLS = 20000;
    /**
     * Top folder name under external storage, used by getDownloadedImageFile.
     */
    private static final String DEFAULT_APP_NAME = "baseDialer";

    /**
     * Shared by every inner task for toasts, dialogs, string lookups and preference access, so all
     * tasks started from one helper report through the same context.
     */
    private Context mContext;
    /**
     * Used by notifyProfilePictureDownloaded and the attachment task.
     * sendUpdateSuccessStatusBroadcast looks one up again from mContext.
     */
    private LocalBroadcastManager mLocalBroadcastManager;
    private NIDStatusFromAmberITAsyncTask nidStatusAmberITFetchListener;
    /**
     * Receives the NID status result on the main thread. It is called whether or not the lookup
     * succeeded, with statusCode OPERATION_FAILED when a request could not be made or read.
     */
    public interface NIDStatusAmberITFetchListener {
        void onNIDStatusAmberITFetched(NIDStatusAmberITResponseHolder nidStatusAmberITResponseHolder);
    }

    /**
     * Starts the two-request NID status lookup. A null uri, user name or password returns at once,
     * and in that case the listener is never called.
     */
    public void getNIDStatusFromAmberIT(String serverUri,String username, String password
            , NIDStatusAmberITFetchListener nidStatusFetchListener, boolean executeAtConcurrently){

        if (serverUri == null || username == null ||  password == null) {
            return ;
        }
                // Always submitted to AsyncTask.THREAD_POOL_EXECUTOR, so several lookups can run
                // at once. The three strings are read by position in the task's doInBackground.
                new NIDStatusFromAmberITAsyncTask(NIDStatusFromAmberITAsyncTask.GET_INFO,nidStatusFetchListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password);

    }

    /**
     * Result of the NID status lookup. statusCode starts as OPERATION_FAILED and status as 4, and
     * each keeps its start value unless the second request's reply supplies it.
     */
    public static class NIDStatusAmberITResponseHolder{
        public int statusCode = OPERATION_FAILED;
        public int status = 4;

        NIDStatusAmberITResponseHolder() {}
    }

    /**
     * Set from params[3] by an update task's doInBackground and read later in onPostExecute of
     * both the update and upload tasks. Because it is one field per helper, the last update task
     * to run its background step decides the stored name.
     */
    private String mProfileName = "";

    /**
     * Returns the integer divisor BitmapFactory uses to subsample while decoding, so the decoded
     * image is not much larger than requiredWidth by requiredHeight.
     */
    private  static int calculateInSampleSize(BitmapFactory.Options options,
                                              int requiredWidth, int requiredHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Stays 1 when both dimensions already fit, so small images decode at full size. A failed
        // bounds read reports -1 for both dimensions and also gives 1.
        int inSampleSize = 1;

        // Example with a 1000 wide, 800 high image and a 200 by 200 target: heightRatio is 4 and
        // widthRatio is 5, so 4 is chosen. 800000/16 = 50000 is under the cap of 80000, and 4 is
        // returned.
        if (height > requiredHeight || width > requiredWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) requiredHeight);
            final int widthRatio = Math.round((float) width / (float) requiredWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should be more
            // aggressive with sample down the image (=larger inSampleSize).

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down further
            final float totalReqPixelsCap = requiredWidth * requiredHeight * 2;

            // A 4000 by 500 panorama against 200 by 200 starts at 3, since round(2.5) is 3.
            // 2000000/9 and 2000000/16 both exceed 80000, while 2000000/25 equals it, so the loop
            // stops and 5 is returned.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Used for the own picture shown after an upload and for contact thumbnails. The target is the
     * view or thumbnail size supplied by the caller.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int requiredWidth, int requiredHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixel memory
        // is allocated; both are -1 if the header cannot be decoded.
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, requiredWidth, requiredHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Second pass decodes pixels at the chosen sampling. It returns null when the file is
        // missing or cannot be decoded.
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Same two-pass decode as decodeSampledBitmapFromFile, but it reads from an already open
     * descriptor and always aims at the 200 by 200 upload size.
     */
    private static Bitmap decodeSampledBitmapFromFileDescriptor(FileDescriptor fileDescriptor)
    {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Both passes read the same descriptor; this first one only inspects the image header.
        BitmapFactory.decodeFileDescriptor(fileDescriptor,null,options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, COMPRESSED_IMAGE_APPROX_WIDTH, COMPRESSED_IMAGE_APPROX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor,null,options);
    }

    /**
     * Writes a sampled JPEG copy of the picked image to destFileName. An unreadable source or
     * destination throws before any upload is started by uploadImage.
     */
    private static void resizeImageFile(Context context, Uri sourceFileUri, String destFileName) throws FileNotFoundException, NullPointerException
    {
        // Opens the picked image read-only through the content resolver. That throws
        // FileNotFoundException for a missing or unreadable uri, and the exception leaves this
        // method before any file is written.
        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(sourceFileUri,"r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();

        Bitmap sourceImgBitmap;
        try {
            // Decoding must finish before the finally block closes the descriptor that backs
            // fileDescriptor. The descriptor is therefore released as soon as decoding ends,
            // whether it succeeded or not.
            sourceImgBitmap = decodeSampledBitmapFromFileDescriptor(fileDescriptor);
        } finally {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fileOutputStream = null;
        try
        {
            // The destination file is created or truncated here. A failure is rethrown, so
            // uploadImage stops before deleting the source or starting a task.
            File destFile     = new File(destFileName);
            fileOutputStream = new FileOutputStream(destFile);
        } catch (FileNotFoundException fnf) {
            fnf.printStackTrace();
            throw fnf;
        }
        try {
            // Written as JPEG at quality 100, so the size reduction comes only from the sampled
            // decode, not from compression.
            sourceImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } finally {
            try {
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file into memory for hashing. A missing file throws from the FileInputStream
     * constructor, while a read error midway is logged and the bytes gathered so far are returned.
     */
    public static byte[] getByteArrayFromImage(String fileName)  throws IOException
    {
        File file = new File(fileName);
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];

        int bytesRead =0;
        try {
            // Each read copies only bytesRead bytes, so a short final chunk does not drag in stale
            // buffer contents.
            while ((bytesRead = fis.read(b)) != -1)
            {
                bos.write(b, 0, bytesRead);
            }
        }
        catch (IOException ioe)
        {
            Log.i("error","error");
        }
        finally
        {
            // The stream is closed on every path; an IOException from close itself propagates to
            // the caller.
            fis.close();
        }
        return bos.toByteArray();
    }

    /**
     * Keeps the caller's context for the whole life of this helper and of every task it starts.
     */
    public ProfilePicUploadDownloadHelper(Context context)
    {
        mContext = context;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(mContext);
    }

    /**
     * Checksum of the image bytes that is sent as the hash field. It sums big-endian 16-bit words
     * into two running sums folded to 16 bits, where the second sum adds up the first, and packs
     * both into 32 bits.
     */
    public static long computeHash(byte[] data)
    {
        // Odd-length input gets one zero byte appended so the data splits into whole 16-bit words.
        // For example, the single byte 0x05 is summed as the word 0x0500.
        int length = data.length % 2;
        if (length == 1)
        {
            ByteBuffer buffer = ByteBuffer.allocate(data.length + 1);
            buffer.put(data);
            buffer.put((byte) 0);
            data = buffer.array();
        }
        length = data.length / 2;
        // Both sums start at 65535. For bytes 0x01 0x02: the word is 258, accumulator1 becomes
        // 65793 and accumulator2 becomes 131328. Folding gives 258 and 258, and the result is 258
        // | 258 << 16 = 16908546. Empty input skips the loop and yields 0xFFFFFFFF.
        long accumulator1 = 65535L, accumulator2 = 65535L;
        int index = 0;
        while (length > 0) {
            // Words are summed in runs of at most 0x167 before each fold, so the running sums are
            // folded back regularly while a long file is processed.
            int blocks = (length <= 0x167 ? length : 0x167);
            length -= blocks;
            do {
                // data[index] is the high byte and data[index + 1] the low byte. Masking with 0xFF
                // stops Java's signed bytes from turning negative.
                accumulator1 += data[index + 1] & 0xFF | (data[index] & 0xFF) << 8;
                accumulator2 += accumulator1;
                index += 2;
            } while (--blocks > 0);
            // Folding adds the carry above bit 15 back into the low 16 bits of each sum.
            accumulator1 = (accumulator1 >> 16) + (accumulator1 & 0xFFFF);
            accumulator2 = (accumulator2 >> 16) + (accumulator2 & 0xFFFF);
        }
        // accumulator1 becomes the low half and accumulator2 the high half. The value is held in a
        // long, so it is never negative, and uploads send it as a decimal string.
        return ((accumulator1 & 0xFFFF) + (accumulator1 >> 16)) | (((accumulator2 & 0xFFFF) + (accumulator2 >> 16)) << 16);
    }

    /**
     * Runs on the calling thread up to the task start. resizeImageFile writes a shrunk copy, the
     * picked source is deleted through the content resolver, and ImageUploadAsyncTask hashes and
     * sends the copy. After a successful upload, imageView (if given) shows the new picture and
     * uploadCallBackListener is called.
     */
    public void uploadImage(String serverUri, ImageView imageView, String username,String password, Context context
    , Uri sourceFileUri, UploadCallBack uploadCallBackListener) throws Exception
    {
        // Every upload writes to this one path in the external storage root; onSuccessfullyUpdate
        // deletes it after copying it into the own-picture file.
        File destImgFile  = new File(Environment.getExternalStorageDirectory(),"temp.jpg");

        resizeImageFile(context,sourceFileUri,destImgFile.getAbsolutePath());

        try
        {
            // Deletion failures, including a provider that refuses to delete, are only logged. The
            // upload goes ahead with the resized copy either way.
            int numOfImageDeleted = context.getContentResolver().delete(sourceFileUri,null,null);

            if (numOfImageDeleted > 0)
                Log.i(TAG,"original image file deleted");
            else
                Log.i(TAG,"original image file not deleted");

        }catch(Exception e)
        {
            Log.e(TAG,"exception during original source image file deletion -"+e);
            e.printStackTrace();
        }


        // Pre-Honeycomb releases use execute(). Both branches pass the same four parameters, which
        // doInBackground reads by position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            new ImageUploadAsyncTask(imageView, uploadCallBackListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri,username, password, destImgFile.getAbsolutePath());
        else
            new ImageUploadAsyncTask(imageView, uploadCallBackListener).execute(serverUri,username, password, destImgFile.getAbsolutePath());
    }

    /**
     * Tells the rest of the app that targetUsername's picture file changed. It sends a local
     * broadcast carrying the name under image_updated and adds the name to the reload sets of the
     * group-members dialog and the people-selection screen.
     */
    public void notifyProfilePictureDownloaded(String targetUsername)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("image_updated", targetUsername);
        mLocalBroadcastManager.sendBroadcast(intent);
        IMSGroupMembersDialogFragment.addToImageReloadSet(targetUsername);
        IMSPeopleSelectionActivity.addToImageReloadSet(targetUsername);
        // a null user name means the own profile picture
        if (targetUsername == null)
            sendUpdateSuccessStatusBroadcast(true);
    }

    /**
     * Sets a process-wide system property, so on those old releases it turns off keep-alive for
     * every HttpURLConnection in the app, not only for this class's connections.
     */
    private void disableConnectionReuseIfNecessary() {
        // Work around pre-Froyo bugs in HTTP connection reuse.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * Always runs on the thread pool. downLoadedFile is created empty by the task constructor on
     * the calling thread before the request starts, and filename is the server-side name used for
     * both the nonce lookup and the download.
     */
    public void broadcastFileDownload
            (final String serverUri, final String username, final String password
                    , String filename, File downLoadedFile,final String senderID
            ,final boolean isToGroup, FileDownloadListener fileDownloadListener, FileDownloadProgressListener progressListener) {

        new AttachmentDownloadAsyncTask(fileDownloadListener, downLoadedFile,senderID,isToGroup, progressListener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password, filename);
    }

    /**
     * Download flow: a GET for a nonce keyed by file name, then HttpAttachmentDownloadHelper
     * writes the body into downLoadedFile and reports progress. Its integer result decides which
     * listener outcome fires.
     */
    private class AttachmentDownloadAsyncTask extends AsyncTask<String, Void, Integer>
    {
        private File downLoadedFile;
        private FileDownloadListener fileDownloadListener;
        private FileDownloadProgressListener fileDownloadProgressListener;
        boolean isToGroup;
        String senderID;

        private AttachmentDownloadAsyncTask(FileDownloadListener fileDownloadListener, File file,final String senderID
        ,final boolean isToGroup, FileDownloadProgressListener progressListener) {
            this.downLoadedFile = file;
            this.fileDownloadListener = fileDownloadListener;
            this.fileDownloadProgressListener = progressListener;
            this.isToGroup = isToGroup;
            this.senderID = senderID;

            // Creating the target up front means an empty file exists even if the download later
            // fails. An IOException here is only printed.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(final Integer result) {
            super.onPostExecute(result);

            // Only 0 and OPERATION_FAILED reach the listener; any other code the download helper
            // returns ends the task without a callback.
            if (result == RESPONSE_TYPE_SUCCESSFULL) {
                Log.i("FileDownloadBI", "File download complete");
                fileDownloadListener.OnDownloadFinished(senderID,true,isToGroup);

                // This broadcast carries only the action, with no extras.
                // Util.sendNewFileCreatedBroadcast is then given the path of the completed file.
                Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                mLocalBroadcastManager.sendBroadcast(intent);

                Util.sendNewFileCreatedBroadcast(mContext, downLoadedFile.getAbsolutePath());

            } else if (result == OPERATION_FAILED) {
                Log.i("FileDownloadBI", "Image download failed");
                fileDownloadListener.OnDownloadFinished(senderID,false,isToGroup);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... fileDownloadParams) {
            // Stays OPERATION_FAILED unless the download helper is reached and returns a code of
            // its own.
            int responseStatusCode = OPERATION_FAILED;

            try {
                String serverUri = fileDownloadParams[0];
                String username = fileDownloadParams[1];
                String password = fileDownloadParams[2];
                String fileName  = fileDownloadParams[3];

                // fileName is not checked here. A null name makes URLEncoder.encode throw a
                // NullPointerException inside getNonceOnRequest, and the outer catch turns it into
                // OPERATION_FAILED.
                if (serverUri == null || username == null || password == null) {
                    Log.i("FileDownloadBI", "Image downloader params not properly set" +
                            "" + "" +
                            "\nSever uri " + serverUri + "" +
                            "\nUser " + username + "" +
                            "\nPass set " + (password != null));
                    return responseStatusCode;
                }

                // The same fileName is used twice, first for the nonce lookup and then as the name
                // the download helper requests.
                String nonce = getNonceOnRequest(serverUri, username, password, fileName);
                Log.i("FileDownloadBI", "Got nonce from server: " + nonce);

                // An empty nonce means the lookup failed, so no download is attempted and the
                // result stays OPERATION_FAILED.
                if (!TextUtils.isEmpty(nonce)) {
                    responseStatusCode = new HttpAttachmentDownloadHelper().
                            attachmentDownloadRequestHttpPost(serverUri, username, password, nonce, fileName
                                    ,downLoadedFile,fileDownloadProgressListener,senderID);
                } else {
                    Log.i("FileDownloadBI", "Nonce was not properly received");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("FileDownloadBI", "Exception inside do in background");
                return OPERATION_FAILED;
            }
            return responseStatusCode;
        }

        /**
         * Sends the user name and an MD5 hex of user name plus password as query parameters of a
         * plain GET; the nonce argument to createMD5Password is empty here. It returns an empty
         * string unless the server answers 200 with a body that splits on '=' into exactly three
         * pieces.
         */
        private String getNonceOnRequest(String serverUri, final String user, String password, String fileName)
        {
            String nonce = "";
            HttpURLConnection urlConnection = null;

            try {
                // Only the file name is URL-encoded with UTF-8, so a name containing spaces or '&'
                // still travels as one parameter.
                String uri = serverUri + "?fileName=" + URLEncoder.encode(fileName,"UTF-8") + "&user=" + user + "&password=" +
                        createMD5Password("", user, password);

                Log.e("FileDownloadBI","request uri: " + serverUri);

                URL url = new URL(uri);
                urlConnection = (HttpURLConnection) url.openConnection();

                // No timeouts are set on this connection, so it keeps the connection's defaults.
                // Any IOException or non-200 answer returns the empty nonce.
                int status = urlConnection.getResponseCode();

                if (status == HttpURLConnection.HTTP_OK) {
                    // reading the return content from the response
                    InputStream in = urlConnection.getInputStream();
                    String response = readStream(in);
                    Log.e("FileDownloadBI", "response received: " + response);
                    // The nonce is the text after the second '='. For a body k=v,n=xyz the pieces
                    // are k, v,n and xyz, so xyz is returned. Any other piece count leaves the
                    // nonce empty.
                    String [] responseline = response.split("=");
                    if (responseline.length == 3){
                        nonce = responseline [2];
                        Log.e("FileDownloadBI", "nonce : " + nonce);
                        return nonce;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return nonce;
        }

        /**
         * Concatenates lines without separators, so a multi-line reply becomes one string before
         * splitting. A read error is printed and the text read so far is returned.
         */
        private String readStream(InputStream is) {
            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(is));
                String inLine;
                while ((inLine = reader.readLine()) != null) {
                    buffer.append(inLine);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return buffer.toString();
        }
    }

    /**
     * Upload flow: hash the resized file, ask getNonceHttpPost whether the server already holds
     * that hash, then post either the file or only the hash. onPostExecute maps the resulting code
     * to a toast and a status broadcast, and on success moves the temp file into the own-picture
     * slot.
     */
    private class ImageUploadAsyncTask extends AsyncTask<String, Void, Integer> {
        public ProgressDialog dialog;
        public ImageView imageView;
        private UploadCallBack callBack;
        private String sourceFilePath;
        /**
         * sourceFilePath and imageHash are set by doInBackground and read on the main thread by
         * onSuccessfullyUpdate after the background step has finished.
         */
        private String imageHash;
        /**
         * Optional profile fields are sent with the image only when updateOptionalData is true.
         * optionalDataArray must then hold name, email, nationality and date of birth, in that
         * order.
         */
        private String [] optionalDataArray;
        private boolean updateOptionalData = false;

        /**
         * The dialog is built on the thread that creates the task; a failure while building it is
         * only printed.
         */
        private ImageUploadAsyncTask(ImageView mImageView, UploadCallBack cb) {
            this.imageView = mImageView;
            try {
                dialog = new ProgressDialog(mContext);
                dialog.setMessage(mContext.getString(R.string.uploading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            callBack = cb;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Show progress dialog
            try {
                // Shown on the main thread before doInBackground. If the constructor left dialog
                // unusable, the exception is printed and the upload continues.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Stores the hash under mypichash and copies the uploaded temp file over the own-picture
         * file, deleting the temp. It then redraws imageView sampled to its current size and calls
         * the callback.
         */
        private void onSuccessfullyUpdate() {
            PreferenceDataManager.quickPut("mypichash", imageHash);
            File file = getProfilePictureFile(mContext, null);
            try {
                File sourceFile = new File(sourceFilePath);
                // If the copy throws, the delete on the next line is skipped and the temp file
                // remains.
                Util.copyDirectory(sourceFile, file);
                sourceFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The ImageView is refreshed only when the own-picture file exists after the copy.
            if (file.exists()) {
                if (imageView != null) {
                    // The view's current width and height are the sampling target for the decode.
                    Bitmap bitmap = decodeSampledBitmapFromFile(file.getAbsolutePath(),imageView.getWidth(), this.imageView.getHeight());
                    imageView.setImageBitmap(bitmap);
                }
            }
            // The callback runs whenever the upload returned 0, even if the copy above threw.
            if (callBack != null)
                callBack.callBack();
        }

        @Override
        protected void onPostExecute(Integer uploadResult) {
            try {
                // Dismissed first, so the dialog goes away on every result, including codes the
                // switch below ignores.
                dialog.dismiss();
                boolean updateSuccessfull = false;

                // Codes with no case here, such as the hash-match codes, show no toast but still
                // count as a failure.
                switch (uploadResult)
                {
                    case RESPONSE_TYPE_SUCCESSFULL:
                    {
                        onSuccessfullyUpdate();
                        Toast.makeText(mContext, R.string.uploading_successfull, Toast.LENGTH_LONG).show();
                        updateSuccessfull = true;
                        break;
                    }
                    case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
                    {
                        Toast.makeText(mContext, R.string.error_profile_internal_server_error, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case RESPONSE_TYPE_INVALID_NONCE:
                    {
                        Toast.makeText(mContext, R.string.error_profile_invalid_nonce, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case RESPONSE_TYPE_INVALID_PASSWORD:
                    {
                        Toast.makeText(mContext, R.string.error_profile_invalid_password, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case RESPONSE_TYPE_INVALID_USER:
                    {
                        Toast.makeText(mContext, R.string.error_profile_invalid_user, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case RESPONSE_TYPE_INSUFFICIENT_PARAM:
                    {
                        Toast.makeText(mContext, R.string.error_profile_insufficient_param, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case RESPONSE_TYPE_INVALID_PARAM:
                    {
                        Toast.makeText(mContext, R.string.error_profile_invalid_param, Toast.LENGTH_LONG).show();
                        break;
                    }
                    case OPERATION_FAILED:
                    {
                        Toast.makeText(mContext, R.string.error_profile_operation_failed, Toast.LENGTH_LONG).show();
                        break;
                    }
                }

                // The status broadcast follows every handled result. The stored full name changes
                // only when optional data went out with a successful upload.
                sendUpdateSuccessStatusBroadcast(updateSuccessfull);
                if(updateSuccessfull && updateOptionalData){
                    // mProfileName is the outer field last set by an InfoUpdateAsyncTask; this
                    // task does not write it.
                    UserDataManager.setFullName(mProfileName);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Integer doInBackground(String... params) {
            int uploadStatus = OPERATION_FAILED;

            try {
                String serverUri = params[0];
                String username = params[1];
                String password = params[2];
                String filePath = params[3];
                // Stored before the null check, so onSuccessfullyUpdate later works on the same
                // path that was hashed and sent.
                sourceFilePath = filePath;

                if (serverUri == null || username == null || password == null || filePath == null) {
                    Log.i(TAG, "ImageUploader params not properly set");
                    return OPERATION_FAILED;
                }

                // The hash is the decimal form of computeHash over the whole file, for example
                // 16908546 for a two-byte file holding 0x01 0x02.
                imageHash = String.valueOf(computeHash(getByteArrayFromImage(filePath)));
                Log.i(TAG, "Image Hash " + imageHash);
                // The getNonce request carries this hash, and the reply's status says whether the
                // server already has a matching image.
                ResponseHolder requestNonceResponse = getNonceHttpPost(serverUri, username, imageHash);

                if (requestNonceResponse.nonce != null) {
                    // The password is sent only as the MD5 of nonce, user name and password,
                    // written as 32 hex digits.
                    String password_md5 = createMD5Password(requestNonceResponse.nonce, username, password);

                    // Any other status, such as an error code that still came with a nonce, leaves
                    // uploadStatus at OPERATION_FAILED and nothing is posted.
                    if (requestNonceResponse.statusCode == RESPONSE_TYPE_HASH_MATCH_NOT_FOUND) {
                        uploadStatus = uploadFile(serverUri, username, password_md5, requestNonceResponse.nonce, imageHash, sourceFilePath);
                    } else if (requestNonceResponse.statusCode == RESPONSE_TYPE_HASH_MATCH_FOUND) {
                        // the server already has this image, so only the request is sent
                        uploadStatus = uploadFile(serverUri, username, password_md5, requestNonceResponse.nonce, imageHash, null);
                    }
                } else {
                    Log.i(TAG, "Nonce was not properly received");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(TAG, "Exception inside do in background");
                // Any exception, including a file that cannot be read for hashing, ends the task
                // with OPERATION_FAILED.
                return OPERATION_FAILED;
            }
            return uploadStatus;
        }

        /**
         * A non-null path must name an existing regular file, or the result is OPERATION_FAILED
         * with the dialog dismissed. A null path sends the request without the image part.
         */
        private int uploadFile(String upLoadServerUri, String userName, String password, String nonce, String imageHash, String sourceFileUri) {
            if (sourceFileUri != null) {
                try {
                    Log.i(TAG, "File path " + sourceFileUri);
                    File sourceFile = new File(sourceFileUri);
                    // isFile is false both for directories and for missing paths; either way the
                    // method falls through to OPERATION_FAILED.
                    if (!sourceFile.isFile()) {
                        dialog.dismiss();
                        Log.e(TAG, "Source File not exist :" + sourceFileUri);
                    } else {
                        if (sourceFile.exists()) {
                            return fileUploadRequestHttpPost(upLoadServerUri, userName, password, nonce, imageHash, sourceFile.getAbsolutePath());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    return fileUploadRequestHttpPost(upLoadServerUri, userName, password, nonce, imageHash, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return OPERATION_FAILED;
        }

        /**
         * Posts the upload request as multipart and returns the first value of the reply as the
         * status code. A non-200 answer, an unparseable reply or any exception yields
         * OPERATION_FAILED.
         */
        private int fileUploadRequestHttpPost(String serverUri, String username, String password, String nonce, String imageHash, String filePath) {
            Log.i(TAG, "*******Inside upload file HttpURLConnection *******");
            int responseStatusCode = OPERATION_FAILED;
            // Applies the pre-Froyo keep-alive property before the connection is opened.
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
                multiPartEntity.setCharset(Charset.forName(("UTF-8")));
                // Text parts are encoded as UTF-8 through setCharset, and the server reads them by
                // these field names.
                multiPartEntity.addTextBody("requesttype", REQUEST_TYPE_UPLOAD);
                multiPartEntity.addTextBody("username", username);
                multiPartEntity.addTextBody("password", password);
                multiPartEntity.addTextBody("nonce", nonce);
                multiPartEntity.addTextBody("hash", imageHash);
                // Optional fields follow only when updateOptionalData is set, and each one is left
                // out when null; optionalDataArray must then have at least four entries.
                if(updateOptionalData)
                {
                    multiPartEntity.addTextBody("updateData", "1");
                    String name = optionalDataArray[0];
                    String emailID = optionalDataArray[1];
                    String nationality = optionalDataArray[2];
                    String dateOfBirth = optionalDataArray[3];

                    if (name != null){
                        multiPartEntity.addTextBody("name", name);
                        Log.i(TAG, "Optional info name : " + name);}
                    if (emailID != null){
                        multiPartEntity.addTextBody("emailID", emailID);
                        Log.i(TAG, "Optional info emailID : " + emailID);}
                    if (nationality != null){
                        multiPartEntity.addTextBody("nationality", nationality);
                        Log.i(TAG, "Optional info nationality : " + nationality);}
                    if (dateOfBirth != null){
                        multiPartEntity.addTextBody("dateOfBirth", dateOfBirth);
                        Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);}
                }

                // A null path sends only the text parts; this is how the hash-match case skips the
                // image bytes.
                if (filePath != null)
                    multiPartEntity.addBinaryBody("imageFile",new File(filePath));

                HttpEntity entity = multiPartEntity.build();

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                // The multipart entity is built completely before sending, so its length is known.
                // Fixed-length streaming sends it without buffering, and the int cast limits the
                // body to Integer.MAX_VALUE bytes.
                urlConnection.setFixedLengthStreamingMode((int)entity.getContentLength());
                // Asks the server to close the connection after the reply; disconnect in the
                // finally block then releases it.
                urlConnection.setRequestProperty("Connection", "close");

                // The Content-Type header, including the multipart boundary, is copied from the
                // entity so the server can split the parts.
                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                // Blocks until the reply's status line arrives, bounded by the read timeout.
                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // Only the first value is used; a reply of status=0 gives 0. A non-numeric
                    // first value throws, and the catch below leaves OPERATION_FAILED.
                    String[] splitResponse = parseResponse(response.toString().trim());

                    if (splitResponse != null) {
                        // Replies with three or more values are not read and keep
                        // OPERATION_FAILED.
                        if (splitResponse.length == 1) {
                            responseStatusCode = Integer.parseInt(splitResponse[0]);
                        } else if (splitResponse.length == 2) {
                            responseStatusCode = Integer.parseInt(splitResponse[0]);
                        }
                    } else Log.i(TAG, "Response can not be parsed properly");
                }else{
                    // A non-200 answer counts as a failure regardless of its body.
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    return OPERATION_FAILED;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in fileUploadRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in fileUploadRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in fileUploadRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception e)
            {
                Log.e(TAG, "Exception in fileUploadRequestHttpPost - " + e.getMessage());
                e.printStackTrace();
            }
            finally
            {
                // disconnect runs on every path, including after a return from inside the try.
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return responseStatusCode;
        }
    }

    /**
     * Shared by the upload and profile tasks. The reply's first value becomes statusCode and a
     * second value becomes the nonce: status=112,nonce=abc gives 112 and abc, while a single value
     * leaves nonce null, which both callers treat as failure.
     */
    private ResponseHolder getNonceHttpPost(String serverUri, String username, String imageHash)
    {
        Log.i(TAG,"**********Inside get nonce new************");
        ResponseHolder responseHolder = new ResponseHolder();

        HttpURLConnection urlConnection = null;
        // Applies the pre-Froyo keep-alive property before this request's connection is opened.
        disableConnectionReuseIfNecessary();

        try
        {
            Log.i(TAG,"getNonceHttpPost: server uri ="+serverUri);
            URL url = new URL(serverUri);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
            urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

            MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
            multiPartEntity.setCharset(Charset.forName(("UTF-8")));
            multiPartEntity.addTextBody("requesttype", REQUEST_TYPE_NONCE);
            multiPartEntity.addTextBody("username", username);
            // Profile tasks pass null, which leaves the hash field out of the request.
            if(imageHash != null){
                multiPartEntity.addTextBody("hash", imageHash);
            }
            Log.i(TAG, "serverUri: "+ serverUri);
            Log.i(TAG, "requesttype: "+ REQUEST_TYPE_NONCE);
            Log.i(TAG, "username: "+ username);
            Log.i(TAG, "hash: "+ imageHash);

            // Built before the connection is configured, because its content length sets the fixed
            // streaming size.
            HttpEntity multipartEntity = multiPartEntity.build();

            /* Sending request */
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            urlConnection.setUseCaches(false);
            urlConnection.setFixedLengthStreamingMode((int) multipartEntity.getContentLength());
            urlConnection.setRequestProperty("Connection", "close");

            urlConnection.setRequestProperty(multipartEntity.getContentType().getName(), multipartEntity.getContentType().getValue());

            OutputStream os = urlConnection.getOutputStream();
            multipartEntity.writeTo(os);
            os.close();

            int status = urlConnection.getResponseCode();
            Log.i(TAG, "HTTP status code " + status);

            if (status == HttpURLConnection.HTTP_OK)
            {
                // reading the return content from the response
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = null;
                StringBuilder response = new StringBuilder();

                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                reader.close();
                Log.i(TAG, "Response before parsing " + response.toString().trim());
                // Keys are ignored and only the order of the values matters, so a reply whose
                // first value is not numeric throws and falls to the catch below.
                String[] splitResponse = parseResponse(response.toString().trim());

                if (splitResponse != null) {
                    if (splitResponse.length == 1) {
                        responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                        responseHolder.nonce = null;
                    } else if (splitResponse.length == 2) {
                        responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                        responseHolder.nonce = splitResponse[1];
                    }
                }
                else {
                    // An unparseable reply is stored as a failure with no nonce, the same as a
                    // non-200 answer.
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                    Log.i(TAG,"Nonce Response can not be parsed properly");
                }
            }else{
                Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                responseHolder.statusCode = OPERATION_FAILED;
                responseHolder.nonce = null;

            }
        }
        catch (MalformedURLException ex)
        {
            Log.e(TAG, "MalformedURLException in getNonceHttpPost - " + ex.getMessage());
            ex.printStackTrace();
        }
        catch (SocketTimeoutException stEx)
        {
            Log.e(TAG, "SocketTimeoutException in getNonceHttpPost - " + stEx.getMessage());
            stEx.printStackTrace();
        }
        catch (IOException ioEx)
        {
            Log.e(TAG, "IOException in getNonceHttpPost - " + ioEx.getMessage());
            ioEx.printStackTrace();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Exception in getNonceHttpPost - " + ex.getMessage());
            ex.printStackTrace();
        }
        finally
        {
            if (urlConnection != null)
                urlConnection.disconnect();
        }

        // Never null. An exception after the connection opened leaves the defaults,
        // OPERATION_FAILED and a null nonce.
        return responseHolder;
    }

    /**
     * Fetches profile fields with InfoUpdateAsyncTask in GET_INFO mode on the thread pool. With a
     * listener, the fields reach onProfileInfoFetched only when the status is 0. A null uri, user
     * name or password returns without any callback.
     */
    public void getProfileInfo(String serverUri,String username, String password
            ,ProfileInfoFetchListener profileInfoFetchListener){

        if(serverUri == null || username == null ||  password == null) return;
        else {
            new InfoUpdateAsyncTask
                    (InfoUpdateAsyncTask.GET_INFO,profileInfoFetchListener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUri, username, password);
        }
    }

    /**
     * Two-request NID status lookup. The public lookup method builds it with the listener
     * constructor, which leaves showDialog false, so no progress dialog is shown.
     */
    private class NIDStatusFromAmberITAsyncTask extends AsyncTask<String, Void, Object> {
        public static final int UPDATE_INFO = 1001;
        public static final int GET_INFO    = 1002;

        private int mChoice;

        public ProgressDialog dialog;
        private ProfileUpdateListener mProfileUpdateListener;
        private boolean showDialog = false;
        private NIDStatusAmberITFetchListener nidStatusAmberITFetchListener;
        @Override
        protected void onPreExecute() {
            try {
                if (showDialog)
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Hands the holder to the listener on the main thread whatever its status. A cast or
         * listener failure is printed instead of thrown.
         */
        @Override
        protected void onPostExecute(Object result) {
            try {
                NIDStatusAmberITResponseHolder responseHolder = (NIDStatusAmberITResponseHolder) result;
                int statusCode = responseHolder.statusCode;
                int status = responseHolder.status;
                nidStatusAmberITFetchListener.onNIDStatusAmberITFetched(responseHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private NIDStatusFromAmberITAsyncTask(int choice){
            mChoice = choice;
        }
        private NIDStatusFromAmberITAsyncTask(int choice, NIDStatusAmberITFetchListener nidStatusFetchListener)
        {
            Log.d(TAG, "InfoUpdateAsyncTask: ProfileInfoFetchListener ");
            mChoice = choice;
            nidStatusAmberITFetchListener = nidStatusFetchListener;
            showDialog = false;
        }

        /**
         * The first request carries the user name, the literal text nonce and the password as
         * given; if it yields no nonce, the default holder is returned. Otherwise the second
         * request carries an MD5 of the nonce, user name and password.
         */
        @Override
        protected Object doInBackground(String... params) {
            String serverUri = params[0];
            String username  = params[1];
            String password  = params[2];

            Log.d(TAG, "doInBackground :" + serverUri);
            Log.d(TAG, "doInBackground :" + username);

            // Returned as is when the first request gives no nonce, so the listener then sees
            // OPERATION_FAILED and status 4.
            NIDStatusAmberITResponseHolder responseHolder = new NIDStatusAmberITResponseHolder();
            NIDStatusAmberITResponseHolderNonce nonceResponseHolder = new NIDStatusAmberITResponseHolderNonce();
            nonceResponseHolder.statusCode = OPERATION_FAILED;

            Log.e("HTTP","User :"+ username);
            nonceResponseHolder = getNIDStatusAmberITRequestHttpPost(serverUri, username,password, "nonce");

            // The first request helper always returns a holder, so in practice the nonce check
            // decides whether the second request is made.
            if(nonceResponseHolder == null || nonceResponseHolder.nonce == null){
                return responseHolder;
            }

            String password_md5 = createMD5Password(nonceResponseHolder.nonce, username, password);
            responseHolder = getNIDStatusAmberITRequestHttpPostAfterNonce(serverUri, username,password_md5, nonceResponseHolder.nonce);

            return responseHolder;
        }

        // parses a flat JSON response and puts the status first and the nonce second
        private String[] parseResponseNIDStatusAmberIT(String response){
            Log.e("HTTP","Trying to parse server response");
            // Braces and double quotes are removed, the text is split on commas, and then each
            // piece is split on ':'. For example, {"nonce":"abc","status":"0"} becomes
            // nonce:abc,status:0, giving the values abc and 0, and the swap below yields 0 then
            // abc.
            String FirstModified = response.replaceAll("\\{","");
            String SecondModified = FirstModified.replaceAll("\\}","");
            String ThirdModified = SecondModified.replaceAll("\"","");
            String[] splitResponse = ThirdModified.split(",");

            for (int i = 0 ; i < splitResponse.length ; i++){
                Log.i(TAG,splitResponse[i]);
            }
            String[] returnResponse = new String[splitResponse.length];

            for(int i=0; i<splitResponse.length; i++ ) {
                String [] splitLine = splitResponse[i].split(":");
                for (int j = 0 ; j < splitLine.length ; j++){
                    Log.i(TAG,splitLine[j]);
                }

                // A value containing ':' or ',' or an empty value breaks this rule and makes the
                // whole reply unparseable, returning null.
                if (splitLine.length != 2)
                    return null;
                Log.i(TAG,splitResponse[i].trim());
                returnResponse[i] = splitLine[1];
                Log.i(TAG,returnResponse[i]+" "+splitLine[1]);
            }

            String resposneSt  = returnResponse.toString().trim();
            String [] responseFinal =  resposneSt.split(",");
            // Swaps the first two values, because the caller reads index 0 as the status code and
            // index 1 as the nonce. A one-entry reply throws here, and the caller's catch leaves
            // its holder failed.
            String temp=""; temp = returnResponse[1];
            returnResponse[1] = returnResponse[0];
            returnResponse[0] = temp;
            return returnResponse;
        }

        /**
         * Same stripping and splitting as the parser above but without the swap, so the values
         * keep the server's order: {"statusCode":"0","status":"2"} gives 0 then 2.
         */
        private String[] parseResponseNIDStatusAmberITAfterNonce(String response){
            Log.e("HTTP","Trying to parse server response");
            String FirstModified = response.replaceAll("\\{","");
            String SecondModified = FirstModified.replaceAll("\\}","");
            String ThirdModified = SecondModified.replaceAll("\"","");
            String[] splitResponse = ThirdModified.split(",");

            for (int i = 0 ; i < splitResponse.length ; i++){
                Log.i(TAG,splitResponse[i]);
            }
            String[] returnResponse = new String[splitResponse.length];

            for(int i=0; i<splitResponse.length; i++ ) {
                String [] splitLine = splitResponse[i].split(":");
                for (int j = 0 ; j < splitLine.length ; j++){
                    Log.i(TAG,splitLine[j]);
                }

                if (splitLine.length != 2)
                    return null;
                Log.i(TAG,splitResponse[i].trim());
                returnResponse[i] = splitLine[1];
                Log.i(TAG,returnResponse[i]+" "+splitLine[1]);
            }
            return returnResponse;
        }

        //getNIDStatusHttpPost after getting nonce
        private NIDStatusAmberITResponseHolder getNIDStatusAmberITRequestHttpPostAfterNonce(String serverUri, String username
                ,String password
                ,String nonce) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");
            NIDStatusAmberITResponseHolder responseHolder = new NIDStatusAmberITResponseHolder();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntity multiPartEntity = new MultipartEntity();

                multiPartEntity.addPart("user",new StringBody(username));
                multiPartEntity.addPart("nonce",new StringBody(nonce));
                multiPartEntity.addPart("password", new StringBody(password));

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)multiPartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");

                urlConnection.setRequestProperty(multiPartEntity.getContentType().getName(), multiPartEntity.getContentType().getValue());
                OutputStream os = urlConnection.getOutputStream();
                multiPartEntity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // Values keep the server's order here: the first becomes statusCode and the
                    // second becomes status.
                    String[] splitResponse = parseResponseNIDStatusAmberITAfterNonce(response.toString().trim());

                    if (splitResponse != null) {
                        if (splitResponse.length == 1) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                        } else if (splitResponse.length == 2) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.status = Integer.parseInt(splitResponse[1]);
                        }
                    } else {
                        // Same value as OPERATION_FAILED, written as a literal.
                        responseHolder.statusCode = -1;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    responseHolder.statusCode = OPERATION_FAILED;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        //getNIDStatusHttpPost
        private NIDStatusAmberITResponseHolderNonce getNIDStatusAmberITRequestHttpPost(String serverUri, String username
                , String password, String nonce
                ) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");
            NIDStatusAmberITResponseHolderNonce nonceResponseHolder = new NIDStatusAmberITResponseHolderNonce();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntity multiPartEntity = new MultipartEntity();

                multiPartEntity.addPart("user",new StringBody(username));
                // The nonce part holds whatever the caller passes; doInBackground passes the word
                // nonce and the unhashed password in this request.
                multiPartEntity.addPart("nonce",new StringBody(nonce));
                multiPartEntity.addPart("password", new StringBody(password));

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int) multiPartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");

                urlConnection.setRequestProperty(multiPartEntity.getContentType().getName(), multiPartEntity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                multiPartEntity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // This reply goes through the swapping parser, so index 0 is read as the
                    // status and index 1 as the nonce.
                    String[] splitResponse = parseResponseNIDStatusAmberIT(response.toString().trim());

                    if (splitResponse != null) {
                        if (splitResponse.length == 1) {
                            nonceResponseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            nonceResponseHolder.nonce = null;
                        } else if (splitResponse.length == 2) {
                            nonceResponseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            nonceResponseHolder.nonce = splitResponse[1];
                        }
                    } else {
                        nonceResponseHolder.statusCode = -1;
                        nonceResponseHolder.nonce = null;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    nonceResponseHolder.statusCode = OPERATION_FAILED;
                    nonceResponseHolder.nonce = null;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return nonceResponseHolder;
        }

        /**
         * Builds a profile update with MultipartEntity: requesttype getNonce, user name, nonce,
         * digest, updateData=1, and each non-null field as a UTF-8 part. The reply's first value
         * becomes statusCode and a second value the nonce.
         */
        private ResponseHolder infoUpdateRequestHttpPost(String serverUri, String username, String password, String nonce
                ,String name, String emailID, String nationality, String dateOfBirth,String nationalOrPassportID) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");
            ResponseHolder responseHolder = new ResponseHolder();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntity multiPartEntity = new MultipartEntity();

                multiPartEntity.addPart("requesttype",new StringBody(REQUEST_TYPE_NONCE));
                multiPartEntity.addPart("username",new StringBody(username));
                multiPartEntity.addPart("nonce",new StringBody(nonce));
                multiPartEntity.addPart("password", new StringBody(password));

                multiPartEntity.addPart("updateData", new StringBody("1"));

                if (name != null){
                    multiPartEntity.addPart("name",new StringBody(name,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info name : " + name);}
                if (emailID != null){
                    multiPartEntity.addPart("emailID",new StringBody(emailID,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info emailID : " + emailID);}
                if (nationality != null){
                    multiPartEntity.addPart("nationality",new StringBody(nationality,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info nationality : " + nationality);}
                if (dateOfBirth != null){
                    multiPartEntity.addPart("dateOfBirth",new StringBody(dateOfBirth,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);}
                if (nationalOrPassportID != null){
                    multiPartEntity.addPart("nationalOrPassportID",new StringBody(nationalOrPassportID,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info nationalOrPassportID : " + nationalOrPassportID);}

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)multiPartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");

                urlConnection.setRequestProperty(multiPartEntity.getContentType().getName(), multiPartEntity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                multiPartEntity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // Parsed with the comma and '=' parser shared with getNonceHttpPost, not with
                    // the NID parsers.
                    String[] splitResponse = parseResponse(response.toString().trim());

                    if (splitResponse != null) {
                        if (splitResponse.length == 1) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = null;
                        } else if (splitResponse.length == 2) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = splitResponse[1];
                        }
                    } else {
                        responseHolder.statusCode = OPERATION_FAILED;
                        responseHolder.nonce = null;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        /**
         * Posts a getProfileInfo request with the nonce and digest, then parses a 200 reply with
         * this task's parseGetProfileInfoResponse.
         */
        private ProfileInfoResponseHolder getProfileInfo(String serverUri, String username, String password
                ,String nonce){
            Log.i(TAG, "**********Inside getProfileInfo http url connection ************");
            ProfileInfoResponseHolder profileInfoResponseHolder = new ProfileInfoResponseHolder();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                // Built with the older MultipartEntity API. The user name, nonce and digest parts
                // are UTF-8 encoded, while the request type uses StringBody's default charset.
                MultipartEntity multiPartEntity = new MultipartEntity();
                multiPartEntity.addPart("requesttype", new StringBody(REQUEST_TYPE_GET_INFO));
                multiPartEntity.addPart("username", new StringBody(username,Charset.forName(("UTF-8"))));
                multiPartEntity.addPart("nonce", new StringBody(nonce,Charset.forName(("UTF-8"))));
                multiPartEntity.addPart("password", new StringBody(password,Charset.forName(("UTF-8"))));

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)multiPartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty(multiPartEntity.getContentType().getName(), multiPartEntity.getContentType().getValue());
                Log.i(TAG,"multipartEntity.getContentType().getName(): " + multiPartEntity.getContentType().getName() +
                        " multipartEntity.getContentType().getValue(): " + multiPartEntity.getContentType().getValue());
                OutputStream os = urlConnection.getOutputStream();
                multiPartEntity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // The parser always returns a holder, so the check below only decides what is
                    // logged.
                    profileInfoResponseHolder = parseGetProfileInfoResponse(response.toString().trim());

                    if(profileInfoResponseHolder.statusCode != OPERATION_FAILED)
                    {
                        Log.i(TAG, "Profile Info parsed");
                        Log.i(TAG, "Name :" + profileInfoResponseHolder.name
                                        +"\nEmail :"+ profileInfoResponseHolder.email
                                        +"\nCountryId :" + profileInfoResponseHolder.countryName
                                        +"\nDate Of Birth :" + profileInfoResponseHolder.dateOfBirth
                                        +"\nState :" + profileInfoResponseHolder.state
                                        +"\nnationalOrPassportID :" + profileInfoResponseHolder.nationalOrPassportID
                        );
                        Log.i(TAG,"Status code :" + profileInfoResponseHolder.statusCode + " Description :" + describeStatusCode(profileInfoResponseHolder.statusCode));

                    }
                    else Log.i(TAG, "Response can not be parsed properly");
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    profileInfoResponseHolder.statusCode = OPERATION_FAILED;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in getProfileInfo - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in getProfileInfo - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in getProfileInfo - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in getProfileInfo - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return profileInfoResponseHolder;
        }

        /**
         * The reply is split on commas into a status part and a details part, and the status is
         * the text after '=' in the first part, so status=0 gives 0. The details part is split on
         * <br>, and only when it has at least five segments does each key=value segment fill its
         * field. A reply with three or more comma parts keeps OPERATION_FAILED.
         */
        private ProfileInfoResponseHolder parseGetProfileInfoResponse(String responseString)
        {
            ProfileInfoResponseHolder holder = new ProfileInfoResponseHolder();
            holder.statusCode = OPERATION_FAILED;

            String[] splitResponse = responseString.split(",");

            if(splitResponse.length == 1)
            {
                String[] splitLine = splitResponse[0].split("=");
                if (splitLine.length == 2)
                    holder.statusCode = Integer.parseInt(splitLine[1]);
            }
            else if (splitResponse.length == 2)
            {
                String[] splitLine = splitResponse[0].split("=");
                if(splitLine.length == 2)
                    holder.statusCode = Integer.parseInt(splitLine[1]);

                Charset UTF8 = Charset.forName("UTF-8");
                String[] splitLine0  = splitResponse[1].split("<br>");
                // Fewer than five <br> segments leaves every field null, while the status already
                // parsed is kept.
                if (splitLine0.length >= 5)
                {
                    for (int index = 0; index < splitLine0.length; index++)
                    {
                        Log.i(TAG,"0 :"+ splitLine0[index]);
                        String [] finalSplit = null;
                        finalSplit = splitLine0[index].split("=");

                        // Unknown keys and segments without exactly one '=' are skipped, so an '='
                        // inside a value drops that field.
                        if (finalSplit.length == 2)
                        {
                            if (finalSplit[0].trim().equals("name"))
                                holder.name = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("emailID"))
                                holder.email = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("nationality"))
                                holder.countryName = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("dateOfBirth"))
                                holder.dateOfBirth = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("state"))
                                holder.state = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("nationalOrPassportID"))
                                holder.nationalOrPassportID = finalSplit[1].trim();
                            else if (finalSplit[0].trim().equals("status")){
                                // The status key fills signupStatusCode as text, kept separate
                                // from the numeric statusCode.
                                holder.signupStatusCode = finalSplit[1].trim();
                                Log.i(TAG,"signupStatusCode "+holder.signupStatusCode);
                            }
                        }
                    }
                }
            }

            return holder;
        }

        /**
         * Result of the first NID request; nonce stays null unless the reply had two values.
         */
        private  class NIDStatusAmberITResponseHolderNonce{
            public int statusCode = OPERATION_FAILED;
            public String nonce = null;
        }
    }

    /**
     * Profile fetch or update, chosen by mChoice. Both obtain a nonce through getNonceHttpPost,
     * then post either getProfileInfo or the update fields. onPostExecute turns the status into
     * alerts, a toast, stored preferences, listener calls and, for updates, the status broadcast.
     */
    private class InfoUpdateAsyncTask extends AsyncTask<String, Void, Object> {
        public static final int UPDATE_INFO = 1001;
        public static final int GET_INFO    = 1002;

        private int mChoice;

        public ProgressDialog dialog;
        private ProfileUpdateListener mProfileUpdateListener;
        private ProfileInfoFetchListener mFetchListener;
        private boolean showDialog = false;
        private String mNID = "";

        @Override
        protected void onPreExecute() {
            try {
                // dialog is null for the two constructors without a showDialog flag; they leave
                // showDialog false, so this check guards every use.
                if (showDialog)
                    dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if(showDialog)
                    dialog.dismiss();

                ResponseHolder responseHolder = null;
                ProfileInfoResponseHolder profileInfoResponseHolder = null;

                // A null result, or a mChoice matching neither mode, keeps OPERATION_FAILED, which
                // shows the operation-failed alert.
                int statusCode = OPERATION_FAILED;
                if (mChoice == UPDATE_INFO && result != null) {
                    responseHolder = (ResponseHolder) result;
                    statusCode = responseHolder.statusCode;
                } else if (mChoice == GET_INFO && result != null) {
                    profileInfoResponseHolder = (ProfileInfoResponseHolder) result;
                    statusCode = profileInfoResponseHolder.statusCode;
                }

                boolean updateSuccessfull = false;
                // Codes without a case here, such as 111, 112 or 115, show nothing.
                switch (statusCode)
                {
                    case OPERATION_FAILED:
                    {
                        // Alerts use mContext as the dialog context. With a null context the
                        // message is empty and alert shows nothing.
                        alert(mContext != null ? mContext.getString(R.string.error_profile_operation_failed) : "");
                        break;
                    }

                    //Profile Info Fetch is successful
                    case RESPONSE_TYPE_SUCCESSFULL:
                    {
                        Log.i(TAG,"Profile information update successfully ");

                        SharedPreferences sharedPreferences = mContext.getSharedPreferences("MobileDialer",Context.MODE_PRIVATE);
                        Log.i(TAG, "Profile Info Fetched successfully");
                        // With a listener, the fetched holder goes only to it. Without one, the
                        // fields are stored in the MobileDialer preferences instead.
                        if (mChoice == GET_INFO && mFetchListener != null)
                        {
                            mFetchListener.onProfileInfoFetched(profileInfoResponseHolder);
                        }
                        else if (mChoice == GET_INFO && mFetchListener == null && profileInfoResponseHolder!=null){
                            sharedPreferences.edit().putString("fullname",profileInfoResponseHolder.name)
                                    .putString("profile_email",profileInfoResponseHolder.email)
                                    .putString("profile_date_of_birth",profileInfoResponseHolder.dateOfBirth)
                                    .putString("profile_nationality",profileInfoResponseHolder.countryName)
                                    .putString("nationalOrPassportID",profileInfoResponseHolder.nationalOrPassportID).commit();
                        }

                        // Status 0 on an update sets is_profile_updated and reports Success to the
                        // listener. The broadcast below still reports failure in that case,
                        // because only 110 sets updateSuccessfull.
                        if (mChoice == UPDATE_INFO) {
                            sharedPreferences.edit().putBoolean("is_profile_updated",true).commit();
                            if (mProfileUpdateListener != null) {
                                mProfileUpdateListener.onProfileInfoUpdated("Success");
                            }
                        }
                        break;
                    }

                    case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_internal_server_error) : "");
                        break;
                    }

                    case RESPONSE_TYPE_INVALID_NONCE:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_nonce) : "");
                        break;
                    }

                    case RESPONSE_TYPE_INVALID_PASSWORD:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_password) : "");
                        break;
                    }

                    case RESPONSE_TYPE_INVALID_USER:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_user) : "");
                        break;
                    }
                    // This is the only code that sets updateSuccessfull, which drives the
                    // broadcast and the stored name below.
                    case RESPONSE_TYPE_NEW_NONCE_CREATED:
                    {
                        if (mContext != null)
                            Toast.makeText(mContext,mContext.getString(R.string.profile_updated_successfully), Toast.LENGTH_LONG).show();
                        updateSuccessfull = true;
                        break;
                    }
                    case RESPONSE_TYPE_INSUFFICIENT_PARAM:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_insufficient_param) : "");
                        break;
                    }
                    case RESPONSE_TYPE_INVALID_PARAM:
                    {
                        alert(mContext != null ? mContext.getString(R.string.error_profile_invalid_param) : "");
                        break;
                    }
                }

                // Fetches send no broadcast. Updates broadcast their result and, on success, store
                // mProfileName and mNID under fullname and nationalOrPassportID.
                if (mChoice == UPDATE_INFO) {
                    sendUpdateSuccessStatusBroadcast(updateSuccessfull);
                    if(updateSuccessfull){
                        mContext.getSharedPreferences("MobileDialer",Context.MODE_PRIVATE).edit().putString("fullname", mProfileName).commit();
                        mContext.getSharedPreferences("MobileDialer",Context.MODE_PRIVATE).edit().putString("nationalOrPassportID",mNID).commit();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The two constructors without a showDialog flag leave dialog null and showDialog false.
         * The other two build the ProgressDialog from mContext on the creating thread.
         */
        private InfoUpdateAsyncTask(int choice){
            mChoice = choice;
        }
        private InfoUpdateAsyncTask(int choice, ProfileInfoFetchListener profileInfoFetchListener)
        {
            Log.d(TAG, "InfoUpdateAsyncTask: ProfileInfoFetchListener ");
            mChoice = choice;
            mFetchListener = profileInfoFetchListener;
            showDialog = false;
        }
        /**
         * Update constructor: the listener receives Success when an update returns status 0.
         */
        private InfoUpdateAsyncTask(int choice, boolean showDialog, ProfileUpdateListener profileUpdateListener)
        {
            Log.d(TAG, "InfoUpdateAsyncTask: 3 ");
            mChoice = choice;
            mProfileUpdateListener = profileUpdateListener;
            try
            {
                this.showDialog = showDialog;
                dialog = new ProgressDialog(mContext);
                dialog.setMessage(mContext.getString(R.string.uploading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        private InfoUpdateAsyncTask(int choice, boolean showDialog)
        {
            mChoice = choice;
            try
            {
                this.showDialog = showDialog;
                dialog = new ProgressDialog(mContext);
                dialog.setMessage(mContext.getString(R.string.uploading));
                dialog.setCancelable(true);
                dialog.setIndeterminate(true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        /**
         * params holds uri, user name and password at indexes 0 to 2; an update also reads name,
         * email, nationality and date of birth at 3 to 6 and the ID at 8.
         */
        @Override
        protected Object doInBackground(String... params) {
            String serverUri = params[0];
            String username  = params[1];
            String password  = params[2];

            Log.d(TAG, "doInBackground :" + serverUri);
            Log.d(TAG, "doInBackground :" + username);

            // Both holders start failed, so whichever one is returned reports OPERATION_FAILED
            // when the nonce step fails.
            ResponseHolder responseHolder = new ResponseHolder();
            ProfileInfoResponseHolder profileInfoResponseHolder = new ProfileInfoResponseHolder();
            profileInfoResponseHolder.statusCode = OPERATION_FAILED;
            responseHolder.statusCode = OPERATION_FAILED;

            Log.e("HTTP","User :"+ username);
            // No image hash is sent, so the getNonce request carries only the request type and the
            // user name.
            responseHolder = getNonceHttpPost(serverUri, username, null);

            // getNonceHttpPost never returns null; a missing nonce skips the second request.
            if(responseHolder != null && responseHolder.nonce != null){
                String password_md5 = createMD5Password(responseHolder.nonce, username, password);
                if(mChoice == UPDATE_INFO) {
                    // Written on the background thread into the outer field, which onPostExecute
                    // later stores on success.
                    mProfileName = params[3];
                    // params[7] is skipped, so an update needs at least nine parameters, with the
                    // ID at index 8.
                    responseHolder = infoUpdateRequestHttpPost(serverUri, username, password_md5, responseHolder.nonce, params[3], params[4], params[5], params[6], params[8]);
                }
                else
                    profileInfoResponseHolder = getProfileInfo(serverUri, username, password_md5,responseHolder.nonce);
            }

            // Fetches return a ProfileInfoResponseHolder and updates return a ResponseHolder;
            // onPostExecute casts the result according to mChoice.
            if(mChoice == GET_INFO) return profileInfoResponseHolder;
            else
                return responseHolder;
        }


        /**
         * Update request used by doInBackground. It posts requesttype getNonce, the user name, the
         * nonce and the digest, and the reply's first value becomes statusCode and a second value
         * the nonce.
         */
        private ResponseHolder infoUpdateRequestHttpPost(String serverUri, String username, String password, String nonce
                ,String name, String emailID, String nationality, String dateOfBirth,String nationalOrPassportID) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");
            ResponseHolder responseHolder = new ResponseHolder();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntity multiPartEntity = new MultipartEntity();

                multiPartEntity.addPart("requesttype",new StringBody(REQUEST_TYPE_NONCE));
                multiPartEntity.addPart("username",new StringBody(username));
                multiPartEntity.addPart("nonce",new StringBody(nonce));
                multiPartEntity.addPart("password", new StringBody(password));

                // updateData=1 is always sent, with each non-null field as a UTF-8 part; null
                // fields are left out rather than sent empty.
                multiPartEntity.addPart("updateData", new StringBody("1"));

                if (name != null){
                    multiPartEntity.addPart("name",new StringBody(name,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info name : " + name);}
                if (emailID != null){
                    multiPartEntity.addPart("emailID",new StringBody(emailID,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info emailID : " + emailID);}
                if (nationality != null){
                    multiPartEntity.addPart("nationality",new StringBody(nationality,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info nationality : " + nationality);}
                if (dateOfBirth != null){
                    multiPartEntity.addPart("dateOfBirth",new StringBody(dateOfBirth,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);}
                if (nationalOrPassportID != null){
                    multiPartEntity.addPart("nationalOrPassportID",new StringBody(nationalOrPassportID,Charset.forName(("UTF-8"))));
                    Log.i(TAG, "Optional info nationalOrPassportID : " + nationalOrPassportID);}

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)multiPartEntity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");

                urlConnection.setRequestProperty(multiPartEntity.getContentType().getName(), multiPartEntity.getContentType().getValue());

                OutputStream os = urlConnection.getOutputStream();
                multiPartEntity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // A reply of status=110 gives statusCode 110, which onPostExecute treats as a
                    // successful update.
                    String[] splitResponse = parseResponse(response.toString().trim());

                    if (splitResponse != null) {
                        if (splitResponse.length == 1) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = null;
                        } else if (splitResponse.length == 2) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = splitResponse[1];
                        }
                    } else {
                        responseHolder.statusCode = OPERATION_FAILED;
                        responseHolder.nonce = null;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        /**
         * Builder-based variant that takes no ID field; its reply handling matches the
         * nine-argument version that doInBackground calls.
         */
        private ResponseHolder infoUpdateRequestHttpPost(String serverUri, String username, String password, String nonce
                ,String name, String emailID, String nationality, String dateOfBirth) {
            Log.i(TAG, "**********Inside infoUpdateRequest http url connection  ************");
            ResponseHolder responseHolder = new ResponseHolder();
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try
            {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
                multiPartEntity.setCharset(Charset.forName(("UTF-8")));

                multiPartEntity.addTextBody("requesttype", REQUEST_TYPE_NONCE);
                multiPartEntity.addTextBody("username", nonce);
                multiPartEntity.addTextBody("password", password);

                    multiPartEntity.addTextBody("updateData", "1");
                    if (name != null){
                        multiPartEntity.addTextBody("name", name);
                        Log.i(TAG, "Optional info name : " + name);}
                    if (emailID != null){
                        multiPartEntity.addTextBody("emailID", emailID);
                        Log.i(TAG, "Optional info emailID : " + emailID);}
                    if (nationality != null){
                        multiPartEntity.addTextBody("nationality", nationality);
                        Log.i(TAG, "Optional info nationality : " + nationality);}
                    if (dateOfBirth != null){
                        multiPartEntity.addTextBody("dateOfBirth", dateOfBirth);
                        Log.i(TAG, "Optional info dateOfBirth : " + dateOfBirth);}

                HttpEntity entity = multiPartEntity.build();

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)entity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");

                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    String[] splitResponse = parseResponse(response.toString().trim());

                    if (splitResponse != null) {
                        if (splitResponse.length == 1) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = null;
                        } else if (splitResponse.length == 2) {
                            responseHolder.statusCode = Integer.parseInt(splitResponse[0]);
                            responseHolder.nonce = splitResponse[1];
                        }
                    } else {
                        responseHolder.statusCode = OPERATION_FAILED;
                        responseHolder.nonce = null;
                        Log.i(TAG, "Response can not be parsed properly");
                    }
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    responseHolder.statusCode = OPERATION_FAILED;
                    responseHolder.nonce = null;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in infoUpdateRequestHttpPost - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in infoUpdateRequestHttpPost - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in infoUpdateRequestHttpPost - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return responseHolder;
        }

        /**
         * Posts requesttype getProfileInfo with the user name, nonce and digest as UTF-8 text
         * parts. The holder starts as OPERATION_FAILED, so an exception or non-200 reply reports
         * failure, and a 200 reply is handed to parseGetProfileInfoResponse.
         */
        private ProfileInfoResponseHolder getProfileInfo(String serverUri, String username, String password
                ,String nonce){
            Log.i(TAG, "**********Inside getProfileInfo http url connection ************");
            ProfileInfoResponseHolder profileInfoResponseHolder = new ProfileInfoResponseHolder();
            profileInfoResponseHolder.statusCode = OPERATION_FAILED;
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(serverUri);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(CONNECTION_TIMEOUT_IN_MILLS);
                urlConnection.setReadTimeout(READ_TIMEOUT_IN_MILLS);

                MultipartEntityBuilder multiPartEntity = MultipartEntityBuilder.create();
                multiPartEntity.setCharset(Charset.forName("UTF-8"));
                multiPartEntity.addTextBody("requesttype", REQUEST_TYPE_GET_INFO);
                multiPartEntity.addTextBody("username", username);
                multiPartEntity.addTextBody("nonce", nonce);
                multiPartEntity.addTextBody("password", password);

                HttpEntity entity = multiPartEntity.build();

                /* Sending request */
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setFixedLengthStreamingMode((int)entity.getContentLength());
                urlConnection.setRequestProperty("Connection", "close");
                urlConnection.setRequestProperty(entity.getContentType().getName(), entity.getContentType().getValue());
                OutputStream os = urlConnection.getOutputStream();
                entity.writeTo(os);
                os.close();

                int status = urlConnection.getResponseCode();
                Log.i(TAG, "HTTP status code " + status);

                if (status == HttpURLConnection.HTTP_OK)
                {
                    // reading the return content from the response
                    BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String line = null;
                    StringBuilder response = new StringBuilder();

                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }

                    reader.close();
                    Log.i(TAG, "Response before parsing " + response.toString().trim());
                    // The parser returns a fresh holder, so the preset failure status is replaced
                    // by whatever the reply yields.
                    profileInfoResponseHolder = parseGetProfileInfoResponse(response.toString().trim());

                    if(profileInfoResponseHolder.statusCode != OPERATION_FAILED)
                    {
                        Log.i(TAG, "Profile Info parsed");
                        Log.i(TAG, "Name :" + profileInfoResponseHolder.name
                                        +"\nEmail :"+ profileInfoResponseHolder.email
                                        +"\nCountryId :" + profileInfoResponseHolder.countryName
                                        +"\nDate Of Birth :" + profileInfoResponseHolder.dateOfBirth
                        );
                        Log.i(TAG,"Status code :" + profileInfoResponseHolder.statusCode + " Description :" + describeStatusCode(profileInfoResponseHolder.statusCode));

                    }
                    else Log.i(TAG, "Profile Info Response can not be parsed properly");
                }
                else{
                    Log.e(TAG, "HTTP status code is not http ok!!!. status code : "+status);
                    profileInfoResponseHolder.statusCode = OPERATION_FAILED;
                }
            }
            catch (MalformedURLException ex)
            {
                Log.e(TAG, "MalformedURLException in getProfileInfo - " + ex.getMessage());
                ex.printStackTrace();
            }
            catch (SocketTimeoutException stEx)
            {
                Log.e(TAG, "SocketTimeoutException in getProfileInfo - " + stEx.getMessage());
                stEx.printStackTrace();
            }
            catch (IOException ioEx)
            {
                Log.e(TAG, "IOException in getProfileInfo - " + ioEx.getMessage());
                ioEx.printStackTrace();
            }
            catch (Exception ex)
            {
                Log.e(TAG, "Exception in getProfileInfo - " + ex.getMessage());
                ex.printStackTrace();
            }
            finally
            {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return profileInfoResponseHolder;
        }

        /**
         * A lighter parser than the NID task's. It reads the details part whatever its segment
         * count and fills only name, emailID, nationality and dateOfBirth. For example,
         * status=0,name=X<br>emailID=y gives status 0, name X and email y.
         */
        private ProfileInfoResponseHolder parseGetProfileInfoResponse(String responseString)
        {
            ProfileInfoResponseHolder holder = new ProfileInfoResponseHolder();
            holder.statusCode = OPERATION_FAILED;

            // A comma inside any value adds a third part, and the whole reply is then treated as
            // failed.
            String[] splitResponse = responseString.split(",");

            if(splitResponse.length == 1)
            {
                String[] splitLine = splitResponse[0].split("=");
                if (splitLine.length == 2)
                    holder.statusCode = Integer.parseInt(splitLine[1]);
            }
            else if (splitResponse.length == 2)
            {
                String[] splitLine = splitResponse[0].split("=");
                if(splitLine.length == 2)
                    holder.statusCode = Integer.parseInt(splitLine[1]);

                String[] splitLine0  = splitResponse[1].split("<br>");
                for (String infoLine : splitLine0)
                {
                    String [] finalSplit = infoLine.split("=");

                    if (finalSplit.length == 2)
                    {
                        if (finalSplit[0].trim().equals("name"))
                            holder.name = finalSplit[1].trim();
                        else if (finalSplit[0].trim().equals("emailID"))
                            holder.email = finalSplit[1].trim();
                        else if (finalSplit[0].trim().equals("nationality"))
                            holder.countryName = finalSplit[1].trim();
                        else if (finalSplit[0].trim().equals("dateOfBirth"))
                            holder.dateOfBirth = finalSplit[1].trim();
                    }
                }
            }

            return holder;
        }

    }

    /**
     * Status and nonce of a getNonce or update reply. The defaults mean failure with no nonce,
     * which is what a request that throws returns.
     */
    private static class ResponseHolder{
        public int statusCode = OPERATION_FAILED;
        public String nonce = null;

        ResponseHolder() {}
    }

    /**
     * statusCode has no explicit default, so it is 0 unless the creating code sets it; the parsers
     * and the fetch path preset OPERATION_FAILED. Fields not found in the reply stay null.
     */
    public static class ProfileInfoResponseHolder{
        public int statusCode;
        public String signupStatusCode;
        public String name;
        public String email;
        public String dateOfBirth;
        public String countryName;
        public String state;
        public String nationalOrPassportID;
    }

    /**
     * Called on the main thread with Success after an update returns status 0.
     */
    public interface ProfileUpdateListener
    {
        public void onProfileInfoUpdated(String result);
    }

    /**
     * Called on the main thread only when a fetch returns status 0; the holder then carries the
     * parsed fields.
     */
    public interface ProfileInfoFetchListener
    {
        public void onProfileInfoFetched(ProfileInfoResponseHolder holder);
    };

    /**
     * Splits a reply on commas, then each piece on '=', and keeps only the values in order:
     * status=0,nonce=abc gives 0 and abc. Keys are not checked.
     */
    private String[] parseResponse(String response){
        Log.i(TAG,"Trying to parse server response");

        String[] splitResponse = response.split(",");
        String[] returnResponse = new String[splitResponse.length];
        for(int i=0; i<splitResponse.length; i++ ) {
            String [] splitLine = splitResponse[i].split("=");
            // A piece with no '=', with two '=' or with an empty value such as a= makes the whole
            // reply unparseable.
            if (splitLine.length != 2)
                return null;
                Log.i(TAG,splitResponse[i].trim());
                returnResponse[i] = splitLine[1];
        }

        return returnResponse;
    }

    /**
     * Shows the message with an OK button. With no context nothing is shown, and a failure to show
     * the dialog is printed.
     */
    private void alert(String msg) {
        try {
            if(mContext!=null) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                alert.setMessage(msg);
                alert.setNeutralButton(R.string.ok, null);
                Log.i("RateFragment", "Showing alert dialog: " + msg);
                alert.create().show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The digest input is nonce, user name and password joined in that order and encoded as UTF-8.
     * The 16-byte digest is written as 32 lowercase hex digits, and an exception returns an empty
     * string.
     */
    private String createMD5Password (String nonce, String username, String password)
    {
        String stringToBeMd5 = nonce + username + password;
        String outputMd5 = "";

        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(stringToBeMd5.getBytes(StandardCharsets.UTF_8));
            byte[] bytes = md5.digest();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits, and dropping the first keeps a leading
                // zero: the byte 0x0a gives 10a and then 0a.
                stringBuilder.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            outputMd5 = stringBuilder.toString();
        }
        catch (Exception ie)
        {
            ie.printStackTrace();
        }
        return outputMd5;
    }

    /**
     * Prefers the cached file for contactID, sampled to width and height. Otherwise it asks
     * ProfilePictureDataProvider, and if that has nothing it falls back to the person vector
     * drawable. A null contactID reads the user's own picture file.
     */
    public static Bitmap getContactThumbnailImage(final Context context, final String contactID, final int width, final int height)
    {
        Bitmap bmap = null;

        File imageFile = getProfilePictureFile(context,contactID);
        if (imageFile.exists())
        {
            String filename = imageFile.getAbsolutePath();
            bmap = decodeSampledBitmapFromFile(filename, width, height);
        }
        else {
            // The provider's bitmap is returned at its own size; only the cached file is sampled
            // to the requested size.
            Bitmap inputBitmap = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, contactID);
            if(inputBitmap != null)
                bmap = inputBitmap;
            else
                bmap = ImageUtil.getBitmapFromVectorDrawable(context, R.drawable.person);
        }

        return bmap;
    }

    /**
     * True only when the file exists and its header decodes. This header check catches truncated
     * or non-image files without loading pixels.
     */
    public static boolean checkIfProfilePictureIsAvailable(Context context, String contactID)
    {
        File propicFile = ProfilePicUploadDownloadHelper.getProfilePictureFile(context,contactID);
        boolean isProPicAvailable = false;
        // getProfilePictureFile returns null when the picture folder is not a directory, and that
        // counts as unavailable.
        if (propicFile != null)
        {
            if (propicFile.exists())
            {
                // checking if the file is corrupt or not
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(propicFile.getAbsolutePath(),options);

                int widthOfImage = options.outWidth;
                int heightOfImage = options.outHeight;

                // BitmapFactory leaves outWidth and outHeight at -1 when the header cannot be
                // decoded.
                if(widthOfImage == -1 || heightOfImage == -1)
                {
                    // image corrupted or not an original image
                    isProPicAvailable = false;
                }
                else
                    isProPicAvailable = true;
            }
        }

        return isProPicAvailable;
    }

    /**
     * Same header check as checkIfProfilePictureIsAvailable, for any file; null returns false.
     */
    public static boolean checkIfImageAvailable(File imageFile)
    {
        boolean isImageAvailable = false;

        if (imageFile == null)
            return false;

        if (imageFile.exists())
        {
            // checking if the file is corrupt or not
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(),options);

            int widthOfImage = options.outWidth;
            int heightOfImage = options.outHeight;

            if(widthOfImage == -1 || heightOfImage == -1)
            {
                // image corrupted or not an original image
                isImageAvailable = false;
            }
            else
                isImageAvailable = true;
        }

        return isImageAvailable;
    }

    /**
     * Removes only the user's own picture file; contacts' picture files are left in place.
     */
    public static void deleteOldProfilePicture()
    {
        // getProfilePictureFileDirectory creates the folder if needed, so this isDirectory check
        // fails only when that creation did.
        File directory = new File(getProfilePictureFileDirectory());
        if(directory.isDirectory())
        {
            File imgFile = new File(directory, OWN_PROPIC_FILENAME);
            if (imgFile.exists())
                imgFile.delete();
        }
    }

    /**
     * A null contactID selects the own picture; any other ID is reduced to its digits plus .jpg.
     * Returns null if the picture folder is not a directory.
     */
    public static File getProfilePictureFile(Context context, String contactID)
    {
        File profilePropertyDir = null;
        File profilePictureFile = null;

        profilePropertyDir = new File(getProfilePictureFileDirectory());
        if (profilePropertyDir.isDirectory())
        {
            String fileName = null;
            if (contactID == null)
                fileName = OWN_PROPIC_FILENAME;
            else {
                // Non-digits are stripped, so ab12-34 maps to 1234.jpg. IDs that differ only in
                // non-digits share a file, and an ID with no digits maps to .jpg.
                fileName = contactID.replaceAll("\\D", "");
                fileName = fileName + ".jpg";
            }

            profilePictureFile = new File(profilePropertyDir, fileName);
        }

        return profilePictureFile;
    }

    /**
     * A null contactID gives the own front-image file. Any other ID maps exactly as in
     * getProfilePictureFile, to the same file that contact's profile picture uses.
     */
    public static File getNIDFrontPictureFile(Context context, String contactID)
    {
        File profilePropertyDir = null;
        File profilePictureFile = null;

        profilePropertyDir = new File(getProfilePictureFileDirectory());
        if (profilePropertyDir.isDirectory())
        {
            String fileName = null;
            if (contactID == null)
                fileName = OWN_NID_FRONT_FILENAME;
            else {
                fileName = contactID.replaceAll("\\D", "");
                fileName = fileName + ".jpg";
            }

            profilePictureFile = new File(profilePropertyDir, fileName);
        }

        return profilePictureFile;
    }

    /**
     * Like getNIDFrontPictureFile, but a null contactID selects the own back-image name; other IDs
     * again map to the contact's picture file.
     */
    public static File getNIDBackPictureFile(Context context, String contactID)
    {
        File profilePropertyDir = null;
        File profilePictureFile = null;

        profilePropertyDir = new File(getProfilePictureFileDirectory());
        if (profilePropertyDir.isDirectory())
        {
            String fileName = null;
            if (contactID == null)
                fileName = OWN_NID_BACK_FILENAME;
            else {
                fileName = contactID.replaceAll("\\D", "");
                fileName = fileName + ".jpg";
            }

            profilePictureFile = new File(profilePropertyDir, fileName);
        }

        return profilePictureFile;
    }

    //get downloaded file
    public static File getDownloadedImageFile(Context context, String fileName){
        File imgFileDirectory = new File(Environment.getExternalStorageDirectory(), DEFAULT_APP_NAME + File.separator + "files");
        if (!imgFileDirectory.exists())
            imgFileDirectory.mkdirs();

        File mediaFile = null;
        if (imgFileDirectory.isDirectory())
        {
            mediaFile = new File(imgFileDirectory, fileName);
            // An existing file of that name is deleted so the download starts from nothing; the
            // returned File refers to the same path.
            if (mediaFile.exists()){
                mediaFile.delete();
                mediaFile = new File(imgFileDirectory, fileName);
            }
            Log.i("Sela", "File Created  in " + DEFAULT_APP_NAME + File.separator + "files" + "file name " + fileName);
        }

        return mediaFile;
    }

    /**
     * The folder lives in app-internal storage under the app name followed by files, taking both
     * the name and the context from AppContext rather than from a caller. It is created on first
     * call; a mkdirs failure is not reported, and callers detect it with isDirectory.
     */
    public static String getProfilePictureFileDirectory()
    {
        String directoryName = AppContext.getAccess().getName() + File.separator +"files";
        File directory = new File(AppContext.getAccess().getContext().getFilesDir(),directoryName);
        if (!directory.exists())
            directory.mkdirs();

        return directory.getAbsolutePath();
    }
    /**
     * Captured media go to external storage under the app name, files and captured, created on
     * demand.
     */
    public static File getCapturedMediaDirectory(Context context)
    {
        String directoryName= AppContext.getAccess().getName() + File.separator +"files" + File.separator + "captured";
        File directoryFile = new File((Environment.getExternalStorageDirectory()),directoryName);
        if(!directoryFile.exists()){
            directoryFile.mkdirs();
        }
        return directoryFile;
    }

    /**
     * Temporary media go to external storage under the app name, files, a folder named .nomedia
     * and temp, created on demand.
     */
    public static File getTempFileMediaDirectory()
    {
        String directoryName= AppContext.getAccess().getName() + File.separator +"files"+ File.separator +".nomedia"+ File.separator+"temp";
        File directoryFile = new File((Environment.getExternalStorageDirectory()),directoryName);
        if(!directoryFile.exists()){
            directoryFile.mkdirs();
        }
        return directoryFile;
    }

    /**
     * Recorded calls go to external storage under the app name, files and call_recorded, created
     * on demand.
     */
    public static File getRecordedCallDirectory()
    {
        String directoryName= AppContext.getAccess().getName() + File.separator +"files" + File.separator + "call_recorded";
        File directoryFile = new File((Environment.getExternalStorageDirectory()),directoryName);
        if(!directoryFile.exists()){
            directoryFile.mkdirs();
        }
        return directoryFile;
    }

    /**
     * Group images stay in app-internal storage, unlike the external-storage folders above, under
     * a .nomedia folder.
     */
    public static File getGroupImageFolderDirectory()
    {
        String directoryName= AppContext.getAccess().getName() + File.separator +"files" + File.separator + ".nomedia"+File.separator+"group_images";
        File directoryFile = new File(AppContext.getAccess().getContext().getFilesDir(),directoryName);
        if(!directoryFile.exists()){
            directoryFile.mkdirs();
        }
        return directoryFile;
    }

    /**
     * Resolves to the Constants.Camera.IMAGE_DIRECTORY_NAME folder directly inside the public DCIM
     * directory, created if absent.
     */
    public static File getReceivedMediaDirectory()
    {
        String directoryName = AppContext.getAccess().getName() + File.separator +"files" + File.separator + Constants.Camera.IMAGE_DIRECTORY_NAME;
        File directoryFile = new File((Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)), Constants.Camera.IMAGE_DIRECTORY_NAME);

        if(!directoryFile.exists()){
            directoryFile.mkdirs();
        }
        return directoryFile;
    }

    /**
     * Scales so the longer side of the bitmap equals the larger of reqWidth and reqHeight, keeping
     * the aspect ratio, with filtering off.
     */
    public static Bitmap decodeScaledBitmap(Bitmap bitmap, int reqWidth, int reqHeight)
    {
        Bitmap scaledImage = null;

        // Example: an 800 by 600 bitmap with a 100 by 50 request gives a target of 100, so the
        // result is 100 by 75.
        int maxSizeReq =0;
        if (reqWidth > reqHeight)
            maxSizeReq = reqWidth;
        else
            maxSizeReq = reqHeight;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // resize the bit map, according to the requested size

        int tempHeight, tempWidth;
        // Square images take the else branch, so both of their sides become maxSizeReq.
        if (width > height) // occurs for landscape images
        {
            tempWidth = maxSizeReq;
            tempHeight = (height * maxSizeReq) / width;
        }
        else
        {
            tempHeight = maxSizeReq;
            tempWidth = (width * maxSizeReq)/height;
        }

        scaledImage = Bitmap.createScaledBitmap(bitmap,tempWidth,tempHeight,false);

        return scaledImage;
    }

    /**
     * Posts the outcome to the dialpad filter action as INFO_UPDATE_SUCCESS or INFO_UPDATE_FAILED.
     * It is sent after uploads, profile updates and the own-picture download.
     */
    void sendUpdateSuccessStatusBroadcast(boolean result)
    {
        Intent intentToBroadcast = new Intent("com.elvalio.dialer.dialpad_intent_filter");
        if (result)
            intentToBroadcast.putExtra("com.elvalio.itelmobiledialer.message.update_info_status",INFO_UPDATE_SUCCESS);
        else
            intentToBroadcast.putExtra("com.elvalio.itelmobiledialer.message.update_info_status",INFO_UPDATE_FAILED);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentToBroadcast);
    }

    /**
     * Called on the main thread after a successful upload, once the new picture has been copied
     * into place.
     */
    public interface UploadCallBack
    {
        public void callBack();
    }

    /**
     * Used only in log messages; unknown codes give null, which is logged as null.
     */
    private String describeStatusCode(int statusCode)
    {
        String resultString = null;
        switch (statusCode)
        {
            case RESPONSE_TYPE_SUCCESSFULL:
            {
                resultString = "RESPONSE_TYPE_SUCCESSFULL";
                break;
            }
            case RESPONSE_TYPE_INTERNAL_SERVER_ERROR:
            {
                resultString = "RESPONSE_TYPE_INTERNAL_SERVER_ERROR";

                break;
            }
            case RESPONSE_TYPE_INVALID_NONCE:
            {
                resultString = "RESPONSE_TYPE_INVALID_NONCE";
                break;
            }
            case RESPONSE_TYPE_INVALID_PASSWORD:
            {
                resultString = "RESPONSE_TYPE_INVALID_PASSWORD";
                break;
            }
            case RESPONSE_TYPE_INVALID_USER:
            {
                resultString = "RESPONSE_TYPE_INVALID_USER";
                break;
            }
            case RESPONSE_TYPE_NEW_NONCE_CREATED:
            {
                resultString = "RESPONSE_TYPE_NEW_NONCE_CREATED";
                break;
            }
            case RESPONSE_TYPE_INSUFFICIENT_PARAM:
            {
                resultString = "RESPONSE_TYPE_INSUFFICIENT_PARAM";
                break;
            }
            case RESPONSE_TYPE_INVALID_PARAM:
            {
                resultString = "RESPONSE_TYPE_INVALID_PARAM";
                break;
            }
            case RESPONSE_TYPE_HASH_MATCH_FOUND:
            {
                resultString = "RESPONSE_TYPE_HASH_MATCH_FOUND";
                break;
            }
            case RESPONSE_TYPE_HASH_MATCH_NOT_FOUND:
            {
                resultString = "RESPONSE_TYPE_HASH_MATCH_NOT_FOUND";
                break;
            }
            case RESPONSE_TYPE_PRO_PIC_NOT_YET_SET:
            {
                resultString = "RESPONSE_TYPE_PRO_PIC_NOT_YET_SET";
                break;
            }
        }

        return resultString;
    }
}
