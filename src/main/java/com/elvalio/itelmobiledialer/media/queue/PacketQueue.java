/*
 * Ring buffer of Packet objects, allocated in advance, with firstIndex as the read position and
 * lastIndex as the write position. enqueue advances lastIndex and hands back the packet in that
 * slot for the caller to fill. dequeue blocks while the buffer is empty and then returns the
 * packet at firstIndex and advances it. A waiting reader is woken once the count between the two
 * indices reaches the jitter threshold, or by addToTail. reorder makes one pass of adjacent swaps
 * to repair slightly out-of-order sequence numbers. The duplicate table is sized like the ring.
 */
package com.elvalio.itelmobiledialer.media.queue;

import java.io.Serializable;

import timber.log.Timber;

public class PacketQueue implements Serializable {
    private static final long serialVersionUID = -7652859439130948553L;
    private int lastIndex;
    private int firstIndex;
    private int size;
    private Packet[] queue;
    private boolean waiting;
    /**
     * Duplicate table storing seq + 1, so the 0 left by construction or reset means empty.
     */
    private int[] seqList;
    private int jitter;

    public PacketQueue(int queueSize, int packetSize) {
        size = queueSize;
        seqList = new int[size];

        queue = new Packet[queueSize];
        for (int i = 0; i < queueSize; i++) {
            queue[i] = new Packet(packetSize);
        }
        lastIndex = 0;
        firstIndex = 0;
        jitter = 1;
        waiting = false;
    }

    public PacketQueue(int queueSize, int packetSize, int jitterSize) {
        size = queueSize;
        seqList = new int[size];

        queue = new Packet[queueSize];
        for (int i = 0; i < queueSize; i++) {
            queue[i] = new Packet(packetSize);
        }
        lastIndex = 0;
        firstIndex = 0;
        jitter = jitterSize;
        waiting = false;
    }

    public synchronized Packet dequeue() {
        // Rechecks the condition in a loop, so a wake-up that leaves the buffer empty sends the
        // reader back to wait.
        while (isEmpty()) {
            waiting = true;
            try {
                wait();
            } catch (InterruptedException ie) {
                Timber.e(ie);
            }
        }
        Packet p = queue[firstIndex];
        firstIndex = (firstIndex + 1) % size;
        return p;
    }

    public synchronized Packet enqueue() {
        lastIndex = (lastIndex + 1) % size;
        // This check runs before the overflow step below, so the count it uses may still include
        // the slot about to be dropped.
        if(waiting && !isEmpty() && shouldNotify(jitter)) {
            waiting = false;
            notify();
        }
        // on overflow the oldest packet is dropped
        if (isEmpty()) {
            // For example, with size 4, first 1 and last 0, the enqueue moves last to 1, which
            // meets first, so first moves to 2.
            firstIndex = (lastIndex + 1) % size;
        }
        return queue[lastIndex];
    }

    /**
     * Steps firstIndex back and stores p there, so p is the next packet read, and it replaces the
     * packet that was in that slot. A waiting reader is woken without the jitter check.
     */
    public synchronized void addToTail(Packet p) {
        firstIndex = (firstIndex - 1 + size) % size;
        if (waiting && !isEmpty()){
            waiting = false;
            notify();
        }
        queue[firstIndex] = p;
    }

    /**
     * Steps lastIndex back by one, undoing the slot handed out by the last enqueue.
     */
    public synchronized void deleteLast(){
        lastIndex = (lastIndex - 1 + size) % size;
    }

    /**
     * Makes a single pass of adjacent swaps over the slots from firstIndex toward lastIndex,
     * wrapping around the ring; for example, sequence numbers 5, 7, 6 become 5, 6, 7, but a packet
     * several places out of order needs more passes.
     */
    public synchronized void reorder(){
        int i = firstIndex;
        while (lastIndex > firstIndex && i < lastIndex-1 || lastIndex < firstIndex && i < lastIndex+size-1){
            int current = i % size;
            int next = (++i) % size;
            if (queue[current].getSequenceNo() > queue[next].getSequenceNo()){
                swap(current,next);
            }
        }
    }

    private void swap(int a, int b){
        Packet temp = queue[a];
        queue[a] = queue[b];
        queue[b] = temp;
    }

    public boolean isUniqueSequence(int seq){
        // With size 4, seq 6 maps to slot 2 and stores 7; repeating 6 then returns false.
        int index = seq % size;
        if (seqList[index] == seq + 1)
            return false;
        else{
            seqList[index] = seq + 1;
            return true;
        }
    }

    public boolean shouldNotify(int n) {
        // Adds size before the modulo so a wrapped write index still gives a positive count; for
        // example, size 8, first 6 and last 2 give 4.
        int count = (lastIndex - firstIndex + size)% size;
        return (count >= n);
    }

    public boolean isEmpty() {
        return (lastIndex == firstIndex);
    }

    public boolean isFull() {
        // The ring counts as full at size - 1 entries; for example, size 4 with first 0 and last 3
        // gives 3.
        int p = (lastIndex - firstIndex);
        return (p == -1 || p == size - 1);
    }

    /**
     * Clears only the duplicate table and leaves both indices and the buffered packets as they
     * are.
     */
    public void reset() {
        for (int i = 0; i < seqList.length; i++) seqList[i] = 0;
    }
}
