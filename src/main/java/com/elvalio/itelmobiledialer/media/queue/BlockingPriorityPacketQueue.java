/*
 * Keeps packets in ascending sequence-number order, so the reader always takes the lowest sequence
 * number held, whatever order packets arrive in. Writers call enqueue, which drops the
 * lowest-numbered packet when the queue is full. A reader calling dequeue on an empty queue sets
 * waiting and blocks on this object's monitor until an enqueue brings the count up to the jitter
 * threshold. Both calls synchronize on this object. A separate fixed-size table of sequence
 * numbers lets callers reject duplicate packets before enqueueing them.
 */
package com.elvalio.itelmobiledialer.media.queue;

import java.io.Serializable;
import java.util.Arrays;
import java.util.PriorityQueue;

import timber.log.Timber;

public class BlockingPriorityPacketQueue implements Serializable {
    private static final long serialVersionUID = -7652859439130948553L;

    private int size;
    private int duplicateSize;
    /**
     * Duplicate table where slot seq % length holds the last sequence number seen for that slot,
     * and -1 means empty.
     */
    private int[] seqList;
    private PriorityQueue<Packet> queue;
    /**
     * Set by a blocked reader and cleared by the enqueue that wakes it, so notify is only called
     * when a reader is waiting.
     */
    private boolean waiting;
    /**
     * Number of buffered packets needed before a waiting reader is woken.
     */
    private int jitter;

    public BlockingPriorityPacketQueue(int queueSize, int packetSize) {
        size = queueSize;
        duplicateSize = queueSize;
        seqList = new int[size];
        Arrays.fill(seqList, -1);

        // Orders by sequence number, so the head is always the smallest number.
        queue = new PriorityQueue<>(size, (p1, p2) -> p1.getSequenceNo() - p2.getSequenceNo());
        jitter = 1;
        waiting = false;
    }

    public BlockingPriorityPacketQueue(int queueSize, int duplicateQueueSize, int packetSize, int jitterSize) {
        size = queueSize;
        duplicateSize = duplicateQueueSize;
        seqList = new int[duplicateSize];
        Arrays.fill(seqList, -1);

        queue = new PriorityQueue<>(size, (p1, p2) -> p1.getSequenceNo() - p2.getSequenceNo());
        // Keeps jitter below the capacity so a full queue can still wake the reader; for example
        // queueSize 5 and jitterSize 8 give jitter 4.
        if(jitterSize > queueSize) {
            jitter = queueSize - 1;
        } else {
            jitter = jitterSize;
        }
        waiting = false;
        Timber.d("initializing queue with size: " + size + " and jitter: " + jitter);
    }

    public synchronized Packet dequeue() {
        if (isEmpty()) {
            waiting = true;
            try {
                Timber.d("Queue is empty going to wait %s", System.currentTimeMillis());
                // Releases the monitor so enqueue can run, and returns after its notify.
                wait();
            } catch (InterruptedException ie) {
                Timber.e(ie);
            }
        }
        Timber.d("Queue Size dequeue: %s", queue.size());
        return queue.poll();
    }

    public synchronized void enqueue(Packet packet) {
        if (isFull()) {
            Timber.d("Queue is Full going to remove old elem");
            // Removes the head, which is the lowest sequence number and not necessarily the one
            // that arrived first.
            queue.remove();
        }
        Timber.d("Queue Size: %s", queue.size());
        queue.add(packet);

        // wake the reader only once enough packets are buffered to cover the jitter
        if(waiting && !isEmpty() && shouldNotify(jitter)) {
            waiting = false;
            Timber.d("Got data notifying to read %s %s", jitter, System.currentTimeMillis());
            notify();
        }
    }

    public synchronized void addToTail(Packet p) {
        enqueue(p);
    }

    /**
     * Uses the slot seq % length: with length 4, seq 6 goes to slot 2, a second 6 returns false,
     * and a later 10 overwrites the slot and returns true.
     */
    public boolean isUniqueSequence(int seq) {
        int index = seq % seqList.length;
        if (seqList[index] == seq)
            return false;
        else {
            seqList[index] = seq;
            return true;
        }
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

    /**
     * Empties both the duplicate table and the packet queue.
     */
    public synchronized void reset() {
        Arrays.fill(seqList, -1);
        queue.clear();
    }

    public int getSize() {
        return queue.size();
    }
}
