/*
 * Holds one sticker's metadata: title, id, pixel size, and full image and thumbnail URLs. It is
 * built either as an empty placeholder or from a JSON object whose relative paths are prefixed
 * with Stickeroid's root. The Gson annotations map the same JSON keys for deserialization.
 * sanity() must be called after width and height are set; it clears isAcceptable for very
 * elongated stickers.
 */
package com.elvalio.itelmobiledialer.chat.stickeroid;

import com.google.gson.annotations.SerializedName;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import org.json.JSONObject;

public class Sticker {

    @SerializedName("title")
    public String title;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("id")
    public String id;

    @SerializedName("img")
    public String imageUrl;

    @SerializedName("thumb")
    public String thumbUrl;

    public boolean isPlaceHolder = false;

    public boolean isAcceptable = true;

    TaggedLogger logger = new TaggedLogger("Stickroid");

    public Sticker() {
        isPlaceHolder = true;
    }

    /**
     * Fills only URLs and size, not id or title; if a key is missing, fields parsed before the
     * failure keep their values and the rest stay at defaults.
     */
    public Sticker(JSONObject json) {
        try {
            isPlaceHolder = false;
            imageUrl = Stickeroid.getRoot() + json.getString("img");
            thumbUrl = Stickeroid.getRoot() + json.getString("thumb");

            width = json.getInt("width");
            height = json.getInt("height");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logger.error(ex);
        }
    }

    // Rejects stickers whose aspect ratio is 4:1 or more.
    public void sanity() {
        // Zero size is treated as unknown and leaves isAcceptable unchanged, which also avoids
        // dividing by zero.
        if (width == 0 || height == 0) return;
        // The larger side is divided by the smaller, so orientation doesn't matter: 100x300 and
        // 300x100 both give 3, which is accepted.
        float aspect = width > height ? width/height : height/width;
        isAcceptable =  aspect < 4f ? true : false;
    }

    @Override
    public String toString() {
        return "Sticker{" +
                "  id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
