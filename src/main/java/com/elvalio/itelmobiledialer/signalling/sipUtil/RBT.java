/*
 * Opens a ring-back tone file from the app's assets, chosen at random or by index, from the names
 * held in rbtFileList.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;
import java.util.ArrayList;

public class RBT {
    private static ArrayList<String> rbtFileList = new ArrayList<>();

    public static int getRbtFileListSize() {
        return rbtFileList.size();
    }

    public static InputStream getRandomFileInputStream(Context context) throws Exception {
        AssetManager assetManager = context.getAssets();
        // SipUtil.random() is never negative, so the remainder is a valid index; an empty list
        // makes % throw ArithmeticException.
        return assetManager.open(rbtFileList.get(SipUtil.random() % rbtFileList.size()));
    }

    public static InputStream getFileInputStream(Context context, int index) throws Exception {
        AssetManager assetManager = context.getAssets();
        // The index wraps with %; for example, 5 with 3 files opens file 2. A negative index gives
        // a negative remainder, which get rejects.
        return assetManager.open(rbtFileList.get(index % rbtFileList.size()));
    }


}
