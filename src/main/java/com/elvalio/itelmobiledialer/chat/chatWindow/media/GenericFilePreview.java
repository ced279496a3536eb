/*
 * Builds display data for a file attachment that is not a media preview: a lower-cased extension,
 * a human-readable description, and a tint colour. The constructor derives all three from the path
 * in order, and the colour comes from matching the extension against the format tables below.
 * Resolving the colour needs the application context from AppContext, so that must be available
 * before construction.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.media;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.AppContext;

public class GenericFilePreview {

    static private final String[] ZIP_FILE_FORMATS         = {"zip", "rar", "7z", "gz"};
    static private final String[] EXCEL_FILE_FORMAT        = {"xlsx", "xlsm", "xlsb", "xltx", "xltm", "xls", "xml", "xlam", "xla",
                                                              "xlw", "xlr", "prn", "csv", "dif", "slk", "dbf", "ods", "xps"};
    static private final String[] TEXT_CODE_FILE_FORMATS   = {"txt", "json", "c", "cpp", "py", "java", "class"};
    static private final String[] PPT_FILE_FORMATS         = {"ppt", "pot", "pps", "pptx", "pptm", "potx", "potm", "ppam",
                                                              "ppsx", "ppsm", "sldx", "sldm"};
    static private final String[] DOC_FILE_FORMATS         = {"doc", "dot", "wbk", "docx", "docm", "dotx", "dotm", "docb"};

    /**
     * Lower-cased text after the last '.', or "?" when the path has no dot.
     */
    public String fileExtension;
    public String fileDescription;
    public int tintColor;

    /**
     * When the file name starts with userName plus "_", the name is treated as user_token_rest and
     * only the rest is kept. Example: path "/x/bob_123_report.pdf" with user "bob" gives name
     * "bob_123_report.pdf", desc "123_report.pdf", and description "report.pdf". A name without
     * that prefix is shown unchanged.
     */
    public GenericFilePreview(String filePath, String userName) {
        fileExtension = getDocumentExtension(filePath);

        final String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        final String start_string = userName + "_";
        if (name.startsWith(start_string)) {
            final String desc = name.substring(name.indexOf('_') + 1);
            if (desc.contains("_")) {
                fileDescription = desc.substring(desc.indexOf('_') + 1);
            } else {
                fileDescription = desc;
            }
        } else {
            fileDescription = name;
        }

        tintColor = getTintColorByExtension(fileExtension);
    }

    @ColorInt
    private int getTintColorByExtension(String type) {
        return ContextCompat.getColor(AppContext.getAccess().getContext(), getColorIdByType(type));
    }

    /**
     * Checks run in a fixed order and the first match wins: pdf, then the doc, excel and ppt
     * tables, then apk (which reuses the PPT red), then text/code, then archive formats. Anything
     * else, including "?", gets the fallback colour.
     */
    private int getColorIdByType(String type) {
        type = type.toLowerCase();
        if ("pdf".equals(type)) {
            return R.color.pdfRed;
        } else if (arrayContains(DOC_FILE_FORMATS, type)) {
            return R.color.docBlue;
        } else if (arrayContains(EXCEL_FILE_FORMAT, type)) {
            return R.color.xlsGreen;
        } else if (arrayContains(PPT_FILE_FORMATS, type)) {
            return R.color.pptRed;
        } else if ("apk".equals(type)) {
            return R.color.pptRed;
        } else if (arrayContains(TEXT_CODE_FILE_FORMATS, type)) {
            return R.color.textCodeYellow;
        } else if (arrayContains(ZIP_FILE_FORMATS, type)) {
            return R.color.zipViolate;
        } else {
            return R.color.unknownSweet;
        }
    }

    private static boolean arrayContains(String[] array, String element) {
        for (String item : array) {
            if (item.equalsIgnoreCase(element)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Takes everything after the last dot and lower-cases it, so "archive.tar.GZ" gives "gz" and
     * "notes" gives "?".
     */
    public static String getDocumentExtension(String path) {
        if (path.contains(".")) {
            return path.substring(path.lastIndexOf('.')).replace(".", "").toLowerCase();
        } else {
            return "?";
        }
    }
}
