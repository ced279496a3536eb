package com.elvalio.itelmobiledialer.protocol.domain;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import timber.log.Timber;

/**
 * Does the same DNS exchange as the media fetcher, but keyed on the first signalling domain, and
 * it adds results straight to signallingDomain.
 */
public class DUSignallingDomainFetcherThread implements Runnable {
    private static final String TAG = "SignallingDomainFetcherThread";

    @Override
    public void run() {
        if (SIPProvider.DEBUG) Timber.i("Fetching du media subdomains");
        DatagramPacket packet = null;
        DatagramSocket requestSocket = null;
        byte[] data = new byte[1024];
        String subDomain = "";
        byte[] dnsReqbyte = null;

        if (SIPProvider.getStunInfo().signallingDomain.size() > 0) {
            final int firstIndex = 0;
            subDomain = SIPProvider.getStunInfo().signallingDomain.get(firstIndex);
            if (subDomain.startsWith(".")) {
                subDomain = subDomain.substring(1);
            }
            subDomain = "info_" + subDomain;
        }
        dnsReqbyte = CNAMEMessageBuilder.preparePacket(subDomain);
        if (SIPProvider.DEBUG) Timber.i("SizeAfterDNS: %s", dnsReqbyte.length);

        if (SIPProvider.DEBUG) Timber.i("Going to send DNS req for media sub domain with subdomain: %s", subDomain);


        InetSocketAddress socketAddress = new InetSocketAddress(SIPProvider.getDNSIP(), SIPProvider.getDNSPort());
        try {
            packet = new DatagramPacket(data, data.length);
            requestSocket = new DatagramSocket();
            requestSocket.setSoTimeout(5000);
            packet.setData(dnsReqbyte);
            packet.setSocketAddress(socketAddress);
            requestSocket.send(packet);

            DatagramPacket rcvPacket = new DatagramPacket(data, data.length);
            // This gives up after 5 seconds without a reply, and a reply longer than the
            // 1024-byte buffer is cut off.
            requestSocket.receive(rcvPacket);

            byte[] filteredData = CNAMEMessageBuilder.getDataFromPacket(rcvPacket.getData(), HelperUtil.SUBDOMAIN_RESPONSE_DELIMITER, subDomain);
            if (filteredData == null) return;
            String filteredString = new String(filteredData);
            String subDomainList[] = filteredString.split(HelperUtil.SUBDOMAIN_RESPONSE_SEPARATOR);

            if (SIPProvider.DEBUG) Timber.i("Signalling Subdomain List: %s", SIPProvider.getStunInfo().signallingDomain);

            // There is no leading count token here. Every piece, with underscores turned into
            // dots, is added unless it is already present.
            for (String subdomain : subDomainList) {
                subdomain = subdomain.replaceAll("_", "\\.");
                if (!SIPProvider.getStunInfo().signallingDomain.contains(subdomain)) {
                    SIPProvider.getStunInfo().signallingDomain.add(subdomain);
                }
            }
            if (SIPProvider.DEBUG) Timber.i("Signalling Subdomain List: %s", SIPProvider.getStunInfo().signallingDomain);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (requestSocket != null && !requestSocket.isClosed()) {
                requestSocket.close();
            }
        }
    }
}
