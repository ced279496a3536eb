package com.elvalio.itelmobiledialer.ims;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the members whose profile picture changed, so member lists load their pictures again.
 */
public class IMSGroupMembersDialogFragment {
    private static final Set<String> imageReloadSet = Collections.synchronizedSet(new HashSet<>());

    public static void addToImageReloadSet(String userName) {
        if (userName != null) imageReloadSet.add(userName);
    }

    public static boolean takeFromImageReloadSet(String userName) {
        return imageReloadSet.remove(userName);
    }
}
