package com.elvalio.itelmobiledialer.protocol.domain;

/**
 * Markers of data carried in DNS answers (see CNAMEMessageBuilder): the first label of a CNAME
 * target tells what the hex labels after it hold; a sub-domain list is separated by commas.
 */
public class HelperUtil {
    public static final String SIG_RESPONSE_DELIMITER = "sig";
    public static final String SUBDOMAIN_RESPONSE_DELIMITER = "sub";
    public static final String SUBDOMAIN_RESPONSE_SEPARATOR = ",";
}
