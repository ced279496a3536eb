/*
 * Orders messages by timestamp, oldest first, and breaks ties between two multipart messages by
 * part number.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.message.Message;

import java.util.Comparator;

public class MessageComparator implements Comparator<Message> {
    @Override
    public int compare(Message m1, Message m2) {
        if (m1.timeStamp < m2.timeStamp)
            return -1;
        else if (m1.timeStamp > m2.timeStamp)
            return 1;
        else if (m1.isMultiPart() && m2.isMultiPart()) {
            // The part number is the text before the first "/", so "3/5" sorts before "4/5".
            // Non-numeric text there throws NumberFormatException.
            return Integer.compare(Integer.parseInt(m1.multiPartNumber.split("/")[0]), Integer.parseInt(m2.multiPartNumber.split("/")[0]));
        } else
            return 0;
    }
}
