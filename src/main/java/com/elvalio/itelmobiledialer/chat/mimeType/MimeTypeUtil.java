package com.elvalio.itelmobiledialer.chat.mimeType;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageParser;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.Locale;

/**
 * Tells the kind of a chat message from its content (the prefixes in Constants, JSON messages
 * through JsonMessageParser) or of a file from its extension.
 */
public class MimeTypeUtil {

    public static MimeType getMimeType(String content) {
        if (TextUtils.isEmpty(content)) return MimeType.Text;
        if (content.contains(Constants.IMS.MESSAGE_DELETED_INDICATION)) return MimeType.Deleted;
        if (content.startsWith(Constants.SEND_FILE_PREFIX) || content.startsWith(Constants.SEND_FILE_PREFIX_SENDER)) {
            String path = content.startsWith(Constants.SEND_FILE_PREFIX)
                    ? content.substring(Constants.SEND_FILE_PREFIX.length())
                    : content.substring(Constants.SEND_FILE_PREFIX_SENDER.length());
            int captionStart = path.indexOf(Constants.SEND_FILE_URI_CAPTION_SEPARATOR);
            if (captionStart >= 0) path = path.substring(0, captionStart);
            else if (path.endsWith(Constants.SEND_FILE_SUFFIX)) path = path.substring(0, path.length() - Constants.SEND_FILE_SUFFIX.length());
            return getMimeTypeFromFilePath(path);
        }
        if (content.startsWith(Constants.ASK_LOCATION_MESSAGE_PREFIX)) return MimeType.LocationRequest;
        if (content.startsWith(Constants.LOCATION_PREFIX)) return MimeType.Location;
        if (content.startsWith(Constants.CONTACT_MESSAGE_PREFIX)) return MimeType.Contact;
        if (content.startsWith(Constants.STATIC_STICKER_PREFIX) || content.startsWith(Constants.STICKER_PREFIX)) return MimeType.Sticker;
        if (content.startsWith(Constants.GIF_PREFIX)) return MimeType.Gif;
        if (content.trim().startsWith("{")) {
            try {
                MimeType jsonType = JsonMessageParser.getMessageMimeType(content);
                if (jsonType != null) return jsonType;
            } catch (Exception ignored) {
                // Not a JSON message: plain text that starts with a brace.
            }
        }
        return MimeType.Text;
    }

    /** The stored name back to its type; a missing or unknown name is Text. */
    public static MimeType getMimeTypeByName(String name) {
        if (TextUtils.isEmpty(name)) return MimeType.Text;
        for (MimeType type : MimeType.values()) {
            if (type.name().equalsIgnoreCase(name)) return type;
        }
        return MimeType.Text;
    }

    /** Image, Video or Audio by the file's extension; any other file is a Document. */
    public static MimeType getMimeTypeFromFilePath(String path) {
        if (TextUtils.isEmpty(path)) return MimeType.Document;
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0) return MimeType.Document;
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mime == null) return MimeType.Document;
        if (mime.startsWith("image/")) return MimeType.Image;
        if (mime.startsWith("video/")) return MimeType.Video;
        if (mime.startsWith("audio/")) return MimeType.Audio;
        return MimeType.Document;
    }
}
