/*
 * Builds a preview for a document message and stores it as JSON against that message. generator()
 * first calls the subclass hook that sets uri, then the hook that reads uri and fills jsonObject
 * (using saveImage for a rendered bitmap), and finally saveToDatabase. Both hooks must therefore
 * fill the shared uri and jsonObject before that last step runs.
 */
package com.elvalio.itelmobiledialer.documentPreview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

public abstract class DocumentPreviewGenerator {
    Uri uri;
    Message message;
    private File previewFolder;
    JSONObject jsonObject;

    public DocumentPreviewGenerator(Message message) {
        this.message = message;
        previewFolder = new File(AppContext.getAccess().getContext().getFilesDir(),
                "documentPreview");
        jsonObject = new JSONObject();
    }

    public void generator() {
        generateUri();
        generateFromUri();
        saveToDatabase();
    }

    protected abstract void generateUri();

    protected abstract void generateFromUri();

    /**
     * Saves bmp as a full-quality PNG named after message.callerId in documentPreview under the
     * app files directory, replacing any earlier file of that name, and records its absolute path
     * as "image". On any failure the error is logged and "image" stays unset.
     */
    protected void saveImage(Bitmap bmp) {
        FileOutputStream out = null;
        try {
            if (!previewFolder.exists()) {
                previewFolder.mkdirs();
            }
            File f = new File(previewFolder, message.callerId + ".png");
            out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            jsonObject.put("image", f.getAbsolutePath());
        } catch (Exception e2) {
            Log.e("DocumentPreview", "Failed to save preview image", e2);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The JSON text is taken before Executor.ex receives the task, so changes made to jsonObject
     * after this call are not stored.
     */
    private void saveToDatabase() {
        String jsonString = jsonObject.toString();
        Executor.ex(() -> MessageRepo.get().updateLinkPreviewInfo(message.callerId, jsonString));
    }
}
