package com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper;

import com.elvalio.itelmobiledialer.sdkdb.entities.MultiPartMessage;

import java.util.Comparator;

/** Orders the parts of one long message by part number. */
public class MultipartMessageComparator implements Comparator<MultiPartMessage> {
    @Override
    public int compare(MultiPartMessage m1, MultiPartMessage m2) {
        return Integer.compare(m1.multipartNumber, m2.multipartNumber);
    }
}
