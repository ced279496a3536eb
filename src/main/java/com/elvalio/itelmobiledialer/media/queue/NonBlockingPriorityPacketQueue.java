/*
 * Holds AudioFrames in ascending sequence-number order without ever blocking. dequeue returns null
 * at once when nothing is buffered, so the reader must poll. When the queue is full, enqueue first
 * discards the lowest-numbered frame, which keeps the queue within its capacity. Like the blocking
 * variant, it keeps a fixed-size table of sequence numbers so callers can spot duplicates before
 * they enqueue a frame.
 */
package com.elvalio.itelmobiledialer.media.queue;

import com.elvalio.itelmobiledialer.media.controller.audio.AudioFrame;

import java.io.Serializable;
import java.util.Arrays;
import java.util.PriorityQueue;

import timber.log.Timber;

public class NonBlockingPriorityPacketQueue implements Serializable {
    private static final long serialVersionUID = -7652859439130948553L;

    private int size;
    private int duplicateSize;
    private int[] seqList;
    private volatile PriorityQueue<AudioFrame> queue;

    public NonBlockingPriorityPacketQueue(int queueSize, int packetSize) {
        size = queueSize;
        duplicateSize = queueSize;
        seqList = new int[size];
        Arrays.fill(seqList, -1);

        // Compares sequenceNumber fields, so poll and offer always work on the smallest sequence
        // number.
        queue = new PriorityQueue<>(size, (p1, p2) -> p1.sequenceNumber - p2.sequenceNumber);
    }

    public NonBlockingPriorityPacketQueue(int queueSize, int duplicateQueueSize, int packetSize, int jitterSize) {
        size = queueSize;
        duplicateSize = duplicateQueueSize;
        seqList = new int[duplicateSize];
        Arrays.fill(seqList, -1);
        queue = new PriorityQueue<>(size, (p1, p2) -> p1.sequenceNumber - p2.sequenceNumber);
    }

    /**
     * Returns the lowest-numbered frame, or null if the queue is empty.
     */
    public synchronized AudioFrame dequeue() {
        Timber.d("Queue Size dequeue: %s", queue.size());
        return queue.poll();
    }

    public synchronized void enqueue(AudioFrame packet) {
        if (isFull()) {
            // Makes room by dropping the smallest sequence number and logs it, so the newest frame
            // is always accepted.
            AudioFrame poll = queue.poll();
            if (poll != null) {
                Timber.e("Queue is Full going to remove old seq No %s", poll.sequenceNumber);
            }
        }
        Timber.d("Queue Size: %s", queue.size());
        queue.offer(packet);
    }

    public synchronized void addToTail(AudioFrame p) {
        enqueue(p);
    }

    /**
     * Marks slot seq % length with seq and reports false only when that same seq is already there;
     * with length 8, seqs 3 and 11 share slot 3 and overwrite each other.
     */
    public boolean isUniqueSequence(int seq) {
        int index = seq % seqList.length;

        boolean isUnique = true;
        if (seqList[index] == seq) isUnique = false;
        else {
            seqList[index] = seq;
            isUnique = true;
        }
        return isUnique;
    }

    /**
     * Logs the whole duplicate table, with -1 marking slots that have never been used.
     */
    public void dumpSeqArray() {
        Timber.w("dump seq array: %s", Arrays.toString(seqList));
    }

    public boolean shouldNotify(int n) {
        return (queue.size() >= n);
    }

    public boolean isEmpty() {
        return queue.size() == 0;
    }

    public boolean isFull() {
        return queue.size() >= size;
    }

    public synchronized void reset() {
        Arrays.fill(seqList, -1);
        queue.clear();
    }

    public int getSize() {
        return queue.size();
    }
}
