/*
 * Pairs a contact to unblock with a status that starts at -1.
 */
package com.elvalio.itelmobiledialer.processor.contactblock;

public class UnblockUtil
{
    public String unblockContact;
    public int status = -1;
}
