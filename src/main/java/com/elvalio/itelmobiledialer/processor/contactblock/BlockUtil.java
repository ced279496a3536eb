/*
 * Pairs a contact to block with a status that starts at -1.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

public class BlockUtil
{
    public String blockContact;
    public int status = -1;
}
