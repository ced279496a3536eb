package com.elvalio.itelmobiledialer.protocol.domain;

/**
 * Data carried in DNS CNAME answers. The query asks the CNAME of a sub-domain; the answer's
 * target is "&lt;marker&gt;.&lt;hex labels&gt;[.anything]", where the marker is one of HelperUtil's
 * delimiters and the hex labels, joined, are the payload bytes.
 */
public class CNAMEMessageBuilder {

    public static byte[] preparePacket(String subDomain) {
        byte[] out = new byte[subDomain.length() + 64];
        int len = DNSCodec.writeQuery(out, 0, subDomain, DNSCodec.TYPE_CNAME);
        byte[] packet = new byte[len];
        System.arraycopy(out, 0, packet, 0, len);
        return packet;
    }

    /** The payload of the first CNAME answer marked with delimiter, or null. */
    public static byte[] getDataFromPacket(byte[] packet, String delimiter, String subDomain) {
        try {
            int[] rd = DNSCodec.findAnswer(packet, 0, DNSCodec.TYPE_CNAME);
            if (rd == null) return null;
            StringBuilder target = new StringBuilder();
            DNSCodec.readName(packet, 0, rd[0], target);
            String[] labels = target.toString().split("\\.");
            if (labels.length < 2 || !labels[0].equalsIgnoreCase(delimiter)) return null;
            StringBuilder hex = new StringBuilder();
            for (int i = 1; i < labels.length && labels[i].matches("[0-9a-fA-F]+"); i++) hex.append(labels[i]);
            if (hex.length() == 0 || hex.length() % 2 != 0) return null;
            return DNSCodec.unhex(hex.toString());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
