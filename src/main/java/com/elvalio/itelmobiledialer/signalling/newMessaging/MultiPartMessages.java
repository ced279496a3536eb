/*
 * Gathers the parts of multipart messages under their timestamp until all of them have arrived.
 * put stores each part and records the first callId seen for that timestamp. checkCompletion,
 * given the expected part count, clears both maps once the count is reached. getMessage keeps only
 * parts at or above an edit count, sorts them by sequence and joins their bytes.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import com.elvalio.itelmobiledialer.signalling.model.ListMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class MultiPartMessages implements Serializable {
    /**
     * map.get(time) gives the List of parts stored for a timestamp.
     */
    public ListMap<Long, MyMessage> map = new ListMap<>();
    private HashMap<Long, String> timeStampToCallIDMap = new HashMap<>();

    public void put(Long time, int sequence, ByteArray message, String callId, int edit_count) {
        MyMessage myMessage = new MyMessage(sequence, message, callId, edit_count);
        map.put(time, myMessage);
        // The first callId recorded for a timestamp wins, and later parts do not replace it.
        if (!timeStampToCallIDMap.containsKey(time))
            timeStampToCallIDMap.put(time, callId);
    }

    public boolean isAvailable(Long time) {
        return map.containsKey(time);
    }

    public ByteArray getMessage(Long time, int edit_count) {
        List<MyMessage> list = map.get(time);
        // Walking backward lets remove(i) run without shifting parts not yet checked. For
        // edit_count 2, parts with editCount 0 or 1 are dropped.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).editCount < edit_count) {
                list.remove(i);
            }
        }
        // Sorting by sequence puts the bytes in part order, whatever order the parts arrived in.
        Collections.sort(list);
        ByteArray allBytes = new ByteArray(list.size() * 1024);
        for (MyMessage myMessage : list) {
            allBytes.append(myMessage.message);
        }
        return allBytes;
    }

    /**
     * With no parts stored yet, the given cid is recorded and returned, so later parts for this
     * timestamp reuse it. Otherwise the recorded id is returned, or else the first stored part's
     * callId.
     */
    public String getCallId(String cid, long time) {
        List<MyMessage> list = map.get(time);

        if (list == null || list.size() == 0) {
            timeStampToCallIDMap.put(time, cid);
            return cid;
        } else {
            if (timeStampToCallIDMap.containsKey(time)) {
                return timeStampToCallIDMap.get(time);
            } else {
                return list.get(0).callId;
            }
        }
    }

    /**
     * For size 3, once three parts are stored for the timestamp, both entries are removed and the
     * result is true.
     */
    public boolean checkCompletion(Long time, int size) {
        if (map.get(time).size() == size) {
            map.remove(time);
            Timber.i("From Map removed for timestamp " + time);

            if (timeStampToCallIDMap.containsKey(time)) {
                timeStampToCallIDMap.remove(time);

                Timber.i("From timeStampToCallIDMap removed for timestamp " + time);
            }

            return true;
        } else {
            return false;
        }
    }

    private class MyMessage implements Comparable<MyMessage>, Serializable {
        int sequence;
        int editCount;
        ByteArray message;
        String callId;

        MyMessage(int seq, ByteArray msg, String callId, int edit_count) {
            this.sequence = seq;
            this.message = msg;
            this.callId = callId;
            this.editCount = edit_count;
        }

        @Override
        public int compareTo(MyMessage o) {
            // Subtraction gives ascending sequence order.
            return this.sequence - o.sequence;
        }
    }
}
