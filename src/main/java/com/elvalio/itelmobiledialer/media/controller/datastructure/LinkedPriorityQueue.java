/*
 * Jitter buffer for media frames. Enqueue inserts each frame in compareTo order into a linked list
 * guarded by that list's own lock, dropping frames from the head while the list is at maxSize, and
 * dequeue hands frames out from the head. After a read finds the list empty, a waiting flag holds
 * back dequeue until the list refills to jitterLength frames. A ring of recent sequence numbers
 * lets callers spot duplicates, and getMissingRange walks the ordered list to report gaps as
 * LossPacketRange entries.
 */
package com.elvalio.itelmobiledialer.media.controller.datastructure;

import com.elvalio.itelmobiledialer.media.controller.Utils.SequenceUtils;
import com.elvalio.itelmobiledialer.media.controller.communication.LossPacketRange;
import com.elvalio.itelmobiledialer.media.controller.communication.RtpFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;

public class LinkedPriorityQueue implements Serializable {
    private final LinkedList<RtpFrame> linkedList;
    private final int maxSize;
    private int jitterLength;
    /**
     * Slot seq % maxSize keeps the last sequence number stored there, and -1 marks an empty slot.
     * For example, with maxSize 100, sequences 5 and 105 share slot 5.
     */
    private final int [] seqList;
    private boolean waiting;

    public LinkedPriorityQueue(int maxSize, int jitterLength) {
        this.linkedList = new LinkedList<>();
        this.maxSize = maxSize;
        this.jitterLength = jitterLength;
        seqList = new int[maxSize];
        Arrays.fill(seqList, -1);
        waiting = false;
    }

    public int getSize() {
        return linkedList.size();
    }

    public int getJitter() {
        return jitterLength;
    }

    public void updateJitter(int jitterLength) {
        this.jitterLength = jitterLength;
    }

    public boolean isUniqueSequence(int sequenceNumber) {
        // A later sequence in the same slot overwrites the earlier one, so only the latest
        // occupant counts as a duplicate. Dequeue does not clear slots; only reset does.
        return seqList[sequenceNumber % seqList.length] != sequenceNumber;
    }

    public RtpFrame getFirstElement(){
        synchronized (linkedList) {
            if(linkedList.isEmpty()) {
                return null;
            } else {
                return linkedList.getFirst();
            }
        }
    }

    public RtpFrame getLastElement() {
        synchronized (linkedList) {
            if(linkedList.isEmpty()) {
                return null;
            } else {
                return linkedList.getLast();
            }
        }
    }

    public void enqueue(RtpFrame rtpFrame) {
        synchronized (linkedList) {
            // Room is made before inserting, and each discarded frame has onDestroy called.
            while(isFull()) {
                dequeue().onDestroy();
            }
            int i;
            // Scans back from the tail to the position just after the last frame that does not
            // sort above the new one. In-order arrivals therefore cost one comparison, and equal
            // keys keep their arrival order.
            for (i = linkedList.size(); i > 0 && rtpFrame.compareTo(linkedList.get(i-1)) < 0; i--);
            linkedList.add(i, rtpFrame);

            seqList[rtpFrame.sequenceNumber % seqList.length] = rtpFrame.sequenceNumber;

            // Once jitterLength frames are buffered, dequeue may hand out frames again.
            if (linkedList.size() >= jitterLength) {
                waiting = false;
            }
        }
    }

    public RtpFrame dequeue() {
        synchronized (linkedList) {
            // An empty read sets waiting, and every later call returns null until enqueue refills
            // to jitterLength or setWaiting clears the flag.
            if(linkedList.isEmpty() || waiting) {
                waiting = true;
                return null;
            }
            return linkedList.removeFirst();
        }
    }

    public void reset() {
        synchronized (linkedList) {
            Arrays.fill(seqList, -1);
            for(RtpFrame frame: linkedList) {
                frame.onDestroy();
            }
            linkedList.clear();
            waiting = false;
        }
    }

    /**
     * A negative lastSeq starts the scan at the first frame. Each frame is measured with
     * SequenceUtils.distance from the running sequence; a distance above maxGAp but below 50 adds
     * a range built from nextSequence(lastSeq) and previousSequence(currentSeq), and larger jumps
     * are ignored. The running value becomes latestSequence of the two, and the last one is
     * returned so the next call can continue from it.
     */
    public int getMissingRange(int lastSeq, ArrayList<LossPacketRange> lossPacketRangeArr, int maxGAp) {
        synchronized (linkedList) {
            for (RtpFrame frame : linkedList) {
                int currentSeq = frame.sequenceNumber;
                if (lastSeq < 0)
                    lastSeq = currentSeq;

                int sequenceDistance = SequenceUtils.distance(lastSeq, currentSeq);
                if (sequenceDistance > maxGAp) {
                    if (sequenceDistance < 50) {
                        int startSequenceNumber = SequenceUtils.nextSequence(lastSeq);
                        int endSequenceNumber = SequenceUtils.previousSequence(currentSeq);
                        lossPacketRangeArr.add(new LossPacketRange(startSequenceNumber, endSequenceNumber));
                    }
                }

                lastSeq = SequenceUtils.latestSequence(lastSeq, currentSeq);
            }
            return lastSeq;
        }
    }

    public boolean isEmpty() {
        return linkedList.isEmpty();
    }

    public boolean isFull() {
        return linkedList.size() >= maxSize;
    }

    public String toString() {

        StringBuilder builder = new StringBuilder("JitterBuffer: ");
        builder.append(jitterLength);
        builder.append(" dataCount: ");
        builder.append(linkedList.size());
        builder.append(" Sequence number: ");

        synchronized (linkedList) {
            for(RtpFrame frame: linkedList) {
                builder.append(frame.sequenceNumber);
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public RtpFrame getFrame(int sequenceNumber) {
        synchronized (linkedList) {
            if(isEmpty()) {
                return null;
            }
            // The index is the distance from the head's sequence, so the lookup matches the
            // requested frame only when the frames from the head are consecutive; distances
            // outside the list return null.
            int frameDiff = SequenceUtils.distance(getFirstElement().sequenceNumber, sequenceNumber);
            if(frameDiff < 0 || frameDiff >= linkedList.size()) {
                return null;
            }
            return linkedList.get(frameDiff);
        }
    }


}
