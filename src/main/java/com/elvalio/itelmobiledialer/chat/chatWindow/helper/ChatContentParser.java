package com.elvalio.itelmobiledialer.chat.chatWindow.helper;

import com.elvalio.itelmobiledialer.util.Constants;
import com.google.android.gms.maps.model.LatLng;

/**
 * Reads the parts of structured chat contents: "location:{{lat,lng}}" and the file contents
 * "senderSendFILESender:{{{path:::::caption}}}" (sent) and
 * "sendFILE:{{{path:::::caption{{caption}},remoteCallID{{id}}}}}" (received), and the stored form
 * of a sent SMS, "_SMS_INFO_{{number}:::{text}}".
 */
public class ChatContentParser {
    public static final String LOCATION_PREFIX = "location:{{";
    public static final String LOCATION_SUFFIX = "}}";
    private static final String CAPTION_SEPARATOR = ":::::";

    public static String buildLocation(double latitude, double longitude) {
        return LOCATION_PREFIX + latitude + "," + longitude + LOCATION_SUFFIX;
    }

    /**
     * The position of a location content; (0, 0) when it can't be read.
     */
    public static LatLng parseLocation(String content) {
        try {
            String body = content.substring(content.indexOf(LOCATION_PREFIX) + LOCATION_PREFIX.length(), content.lastIndexOf(LOCATION_SUFFIX));
            String[] parts = body.split(",");
            return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (Exception e) {
            return new LatLng(0, 0);
        }
    }

    /**
     * The caption of a file content, "" when it has none (also "sendFILE:{{{name}}}", which carries
     * no separator); a content that is no file content is returned unchanged.
     */
    public static String parseCaption(String content) {
        if (content == null) return "";
        int separator = content.indexOf(CAPTION_SEPARATOR);
        if (separator < 0) return content.startsWith(Constants.SEND_FILE_PREFIX) || content.startsWith(Constants.SEND_FILE_PREFIX_SENDER) ? "" : content;
        String rest = content.substring(separator + CAPTION_SEPARATOR.length());
        if (rest.startsWith("caption{{")) {
            int end = rest.indexOf("}}");
            return end < 0 ? "" : rest.substring("caption{{".length(), end);
        }
        return rest.endsWith("}}}") ? rest.substring(0, rest.length() - 3) : rest;
    }

    /**
     * The file path of a file content, null for other contents.
     */
    public static String parseFilePath(String content) {
        if (content == null) return null;
        int start = content.indexOf("{{{");
        int separator = content.indexOf(CAPTION_SEPARATOR);
        if (start < 0 || separator < start) return null;
        return content.substring(start + 3, separator);
    }

    /**
     * The text of a sent SMS as stored, "_SMS_INFO_{{number}:::{text}}"; other contents are
     * returned unchanged.
     */
    public static String parseSmsText(String content) {
        if (content == null || !content.startsWith(Constants.GROUP_SMS_PREFIX) || !content.endsWith(Constants.GROUP_SMS_SUFFIX)) return content;
        int separator = content.indexOf(Constants.GROUP_SMS_SEPARATOR);
        if (separator < 0) return content;
        return content.substring(separator + Constants.GROUP_SMS_SEPARATOR.length(), content.length() - Constants.GROUP_SMS_SUFFIX.length());
    }
}
