/*
 * A first-in, first-out queue kept as a singly linked list. enqueue appends a node after last, and
 * dequeue unlinks the node at first; both are synchronized on the queue, so they do not
 * interleave. N moves with each of them, while isEmpty() looks only at first. The iterator and
 * toString() walk next links from first until null, and check() tests the links against N.
 */
package com.elvalio.itelmobiledialer.video.utility;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class GenericQueue<Item> implements Iterable<Item> {
    /**
     * first is the next item out and last is the tail. Both are null exactly when the queue is
     * empty, and enqueue and dequeue restore that on every call.
     */
    private Node first = null;
    private Node last = null;
    /**
     * Number of linked nodes. It is volatile, so size() sees the latest count without taking the
     * lock.
     */
    private volatile int N = 0;

    private class Node {
        private Item item;
        private Node next;

        Node() {
        }
    }

    public boolean isEmpty() {
        return this.first == null;
    }

    public int size() {
        return this.N;
    }

    public Item peek() {
        if (!isEmpty()) {
            return this.first.item;
        }
        throw new NoSuchElementException("Queue underflow");
    }

    public synchronized void enqueue(Item item) {
        Node oldlast = this.last;
        this.last = new Node();
        this.last.item = item;
        this.last.next = null;
        // For an empty queue, first is still null here even though last was just replaced, so the
        // new node also becomes the head. For example, enqueue(a) on an empty queue gives first =
        // last = a and N = 1.
        if (isEmpty()) {
            this.first = this.last;
        } else {
            oldlast.next = this.last;
        }
        this.N++;
    }

    public synchronized Item dequeue() {
        if (isEmpty()) {
            throw new NoSuchElementException("Queue underflow");
        }
        Item item = this.first.item;
        this.first = this.first.next;
        this.N--;
        // Clearing last when the head runs past the final node keeps both ends null on empty,
        // which check() requires when N is 0.
        if (isEmpty()) {
            this.last = null;
        }
        return item;
    }


    /**
     * Appends each item followed by one space, so a queue holding a then b prints "a b " with a
     * trailing space.
     */
    public String toString() {
        StringBuilder s = new StringBuilder();
        Iterator<Item> it = iterator();
        while (it.hasNext()) {
            s.append(it.next() + " ");
        }
        return s.toString();
    }

    // Verifies the internal consistency of the linked list against the size counter.
    private boolean check() {
        Node tail;
        boolean isValid = true;
        if (this.N == 0) {
            if (this.first != null) {
                return false;
            }
            if (this.last != null) {
                isValid = false;
            }
            return isValid;
        } else if (this.N == 1) {
            if (this.first == null || this.last == null) {
                return false;
            }
            if (this.first != this.last) {
                return false;
            }
            if (this.first.next != null) {
                isValid = false;
            }
            return isValid;
        } else if (this.first == this.last) {
            return false;
        } else {
            if (this.first.next == null) {
                return false;
            }
            if (this.last.next != null) {
                return false;
            }
            int numberOfNodes = 0;
            for (Node node = this.first; node != null; node = node.next) {
                numberOfNodes++;
            }
            if (numberOfNodes != this.N) {
                return false;
            }
            // Walks to the node whose next is null and requires it to be the node held in last.
            Node lastNode = this.first;
            while (true) {
                tail = lastNode;
                if (tail.next == null) {
                    break;
                }
                lastNode = tail.next;
            }
            if (this.last != tail) {
                isValid = false;
            }
            return isValid;
        }
    }

    public Iterator<Item> iterator() {
        return new ListIterator();
    }

    private class ListIterator implements Iterator<Item> {
        private Node current;

        private ListIterator() {
            // Starts at the head as it stands when iterator() is called and takes no lock;
            // remove() is refused, so items leave only through dequeue.
            this.current = GenericQueue.this.first;
        }

        public boolean hasNext() {
            return this.current != null;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        public Item next() {
            if (hasNext()) {
                Item item = this.current.item;
                this.current = this.current.next;
                return item;
            }
            throw new NoSuchElementException();
        }
    }
}
