/*
 * Holds the state of a blocked-contact list received in numbered packets: the request nonce, the
 * collected contacts and the sequence numbers seen so far. getMissingPacketSequences reports each
 * number from 1 up to, but not including, currentMaxPacketSequence that is absent from
 * packetSequence. For example, a current max of 5 with {1, 3} seen gives [2, 4]. The current max
 * itself is never reported.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeSet;

public class BlockListUtil
{
    public String blockRequestNonce;
    public HashSet<String> blockedContacts;
    public int currentMaxPacketSequence;
    public boolean hasReceivedAnyPacket = false;
    public int maxPacketSequence = 0;
    public TreeSet<Integer> packetSequence = new TreeSet<>();

    public BlockListUtil()
    {
        this.maxPacketSequence = 0;
        this.currentMaxPacketSequence = 0;
        this.blockedContacts = new HashSet<>();
    }

    public ArrayList<Integer> getMissingPacketSequences()
    {
        ArrayList<Integer> unsequencedPacket = new ArrayList<>();

        for (int i = 1; i < this.currentMaxPacketSequence; i++)
        {
            if (!this.packetSequence.contains(i))
            {
                unsequencedPacket.add(i);
            }
        }

        return unsequencedPacket;
    }
}
