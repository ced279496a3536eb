/*
 * Renders the first page of a local PDF into a bitmap for a document preview. generateUri turns
 * message.filePath into a file URI for Document messages. generateFromUri opens that URI with
 * Pdfium, records the page count under "page_count" and hands the rendered page to saveImage.
 */
package com.elvalio.itelmobiledialer.documentPreview;

import android.graphics.Bitmap;
import android.net.Uri;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;

public class PdfPreviewGenerator extends DocumentPreviewGenerator {
    public PdfPreviewGenerator(Message message) {
        super(message);
    }

    @Override
    public void generateUri() {
        if (this.message.mimeType == MimeType.Document) {
            this.uri = Uri.fromFile(new File(this.message.filePath));
        }
        generateFromUri();
    }

    @Override
    protected void generateFromUri() {

        PdfiumCore pdfiumCore = new PdfiumCore(AppContext.getAccess().getContext());
        PdfDocument pdfDocument = null;
        try {
            pdfDocument = pdfiumCore.newDocument(AppContext.getAccess().getContext().getContentResolver().openFileDescriptor(uri, "r"));
            int pageCount = pdfiumCore.getPageCount(pdfDocument);
            jsonObject.put("page_count", pageCount);
            pdfiumCore.openPage(pdfDocument, 0);
            // The page size in points becomes the bitmap size in pixels, so an A4 page of 595 by
            // 842 points gives a 595 by 842 ARGB_8888 bitmap of about 2 MB at 4 bytes per pixel.
            int width = pdfiumCore.getPageWidthPoint(pdfDocument, 0);
            int height = pdfiumCore.getPageHeightPoint(pdfDocument, 0);
            Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            pdfiumCore.renderPageBitmap(pdfDocument, bmp, 0, 0, 0, width, height);
            saveImage(bmp);
        } catch (Exception e) {

        } finally {
            // A failure above leaves jsonObject with only the keys set before it, and the document
            // is still closed here.
            if (pdfDocument != null) {
                pdfiumCore.closeDocument(pdfDocument);
            }
        }
    }
}
