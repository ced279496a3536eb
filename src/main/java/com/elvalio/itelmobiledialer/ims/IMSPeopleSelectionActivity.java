package com.elvalio.itelmobiledialer.ims;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the people whose profile picture changed, so people pickers load their pictures again.
 */
public class IMSPeopleSelectionActivity {
    private static final Set<String> imageReloadSet = Collections.synchronizedSet(new HashSet<>());

    public static void addToImageReloadSet(String userName) {
        if (userName != null) imageReloadSet.add(userName);
    }

    public static boolean takeFromImageReloadSet(String userName) {
        return imageReloadSet.remove(userName);
    }
}
