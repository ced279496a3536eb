package com.elvalio.itelmobiledialer.net.ssl;

import com.elvalio.itelmobiledialer.protocol.builder.Functions;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The extension block of a hello message. */
public class Extensions {
    public static final int type_server_name = 0x0000;
    public static final int type_supported_groups = 0x000a;
    public static final int type_ec_point_formats = 0x000b;
    public static final int type_signature_algorithms = 0x000d;
    public static final int type_renegotiation_info = 0xff01;

    public final List<TLV> extensionList = new ArrayList<>();

    /** A client's extensions: server name (unless sni is "null"), groups, point formats, algorithms, renegotiation. */
    public Extensions(String sni) {
        if (sni != null && !sni.equals("null")) {
            byte[] name = sni.getBytes(StandardCharsets.US_ASCII);
            byte[] v = new byte[name.length + 5];
            Functions.putInt(v, 0, name.length + 3);
            v[2] = 0;
            Functions.putInt(v, 3, name.length);
            System.arraycopy(name, 0, v, 5, name.length);
            extensionList.add(new TLV(type_server_name, v.length, v));
        }
        byte[] groups = new byte[SupportedGroups.taken_list.length + 2];
        Functions.putInt(groups, 0, SupportedGroups.taken_list.length);
        System.arraycopy(SupportedGroups.taken_list, 0, groups, 2, SupportedGroups.taken_list.length);
        extensionList.add(new TLV(type_supported_groups, groups.length, groups));
        extensionList.add(new TLV(type_ec_point_formats, 2, new byte[]{1, 0}));
        byte[] algos = new SignatureAlgorithms().taken_list;
        byte[] a = new byte[algos.length + 2];
        Functions.putInt(a, 0, algos.length);
        System.arraycopy(algos, 0, a, 2, algos.length);
        extensionList.add(new TLV(type_signature_algorithms, a.length, a));
        extensionList.add(new TLV(type_renegotiation_info, 1, new byte[]{0}));
    }

    private Extensions() {
    }

    /** Writes the two-byte block length and every extension at offset; returns the end offset. */
    public int getExtension(byte[] buffer, int offset) {
        int i = offset + 2;
        for (TLV t : extensionList) i = Functions.appendAttribute(buffer, i, t.type, t.length, t.value);
        Functions.putInt(buffer, offset, i - offset - 2);
        return i;
    }

    public static Extensions parseExtensions(byte[] buffer, int offset, int length) {
        Extensions e = new Extensions();
        int i = offset;
        while (i + 4 <= offset + length) {
            int type = Functions.getInt2(buffer, i);
            int len = Functions.getInt2(buffer, i + 2);
            byte[] v = new byte[len];
            System.arraycopy(buffer, i + 4, v, 0, len);
            e.extensionList.add(new TLV(type, len, v));
            i += 4 + len;
        }
        return e;
    }

    /** The host name of the server-name extension, or "". */
    public String getSni() {
        for (TLV t : extensionList) {
            if (t.type == type_server_name && t.length > 5) {
                return new String(t.value, 5, Functions.getInt2(t.value, 3), StandardCharsets.US_ASCII);
            }
        }
        return "";
    }
}
