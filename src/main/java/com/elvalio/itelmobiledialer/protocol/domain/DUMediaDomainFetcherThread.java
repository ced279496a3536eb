package com.elvalio.itelmobiledialer.protocol.domain;

import com.elvalio.itelmobiledialer.media.manager.SocialMediaSocketManagerDNSDF;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import timber.log.Timber;

/**
 * Asks the configured DNS server for more media subdomains, keyed on the first known media domain,
 * and appends any new ones to the STUN info list.
 */
public class DUMediaDomainFetcherThread implements Runnable {
    private static final String TAG = "DUMediaDomainFetcherThread";

    @Override
    public void run() {
        if (SIPProvider.DEBUG) Timber.i("Fetching du media subdomains");
        DatagramPacket packet = null;
        DatagramSocket requestSocket = null;
        byte[] data = new byte[1024];
        String subDomain = "";
        byte[] dnsReqbyte = null;

        // The query name is the first media domain with any leading dot removed and "info_" in
        // front, so ".media.example.com" becomes "info_media.example.com".
        if (SIPProvider.getStunInfo().mediaDomain.size() > 0) {
            subDomain = SIPProvider.getStunInfo().mediaDomain.get(0);
            if (subDomain.startsWith(".")) {
                subDomain = subDomain.substring(1);
            }
            subDomain = "info_" + subDomain;
        }
        dnsReqbyte = CNAMEMessageBuilder.preparePacket(subDomain);
        if (SIPProvider.DEBUG) Timber.i("SizeAfterDNS: " + dnsReqbyte.length);

        if (SIPProvider.DEBUG) Timber.i("Going to send DNS req for media sub domain with subdomain: " + subDomain);


        InetSocketAddress socketAddress = new InetSocketAddress(SIPProvider.getDNSIP(), SIPProvider.getDNSPort());
        try {
            packet = new DatagramPacket(data, data.length);
            requestSocket = new DatagramSocket();
            requestSocket.setSoTimeout(5000);
            packet.setData(dnsReqbyte);
            packet.setSocketAddress(socketAddress);
            requestSocket.send(packet);

            DatagramPacket rcvPacket = new DatagramPacket(data, data.length);
            // With no reply within 5 seconds this throws, which is logged, and the socket is closed.
            // A reply longer than the 1024-byte buffer is cut off.
            requestSocket.receive(rcvPacket);

            byte[] filteredData = CNAMEMessageBuilder.getDataFromPacket(rcvPacket.getData(), HelperUtil.SUBDOMAIN_RESPONSE_DELIMITER, subDomain);
            // If the reply holds no data for this subdomain, the domain list and the ping count
            // stay as they were.
            if (filteredData == null) return;
            String filteredString = new String(filteredData);
            String subDomainList[] = filteredString.split(HelperUtil.SUBDOMAIN_RESPONSE_SEPARATOR);

            //first one is always count
            SocialMediaSocketManagerDNSDF.mediaPingSentCountPerDomain = Integer.parseInt(subDomainList[0]);

            if (SIPProvider.DEBUG) Timber.i("Media Subdomain List: " + SIPProvider.getStunInfo().mediaDomain);

            // Index 0 holds the count, so the loop starts at 1. A count that is not a number
            // throws before any domain is added, and the error is only logged.
            for (int i = 1; i < subDomainList.length; i++) {
                // Names arrive with underscores in place of dots, so "m1_example_com" becomes
                // "m1.example.com".
                subDomainList[i] = subDomainList[i].replaceAll("_", "\\.");
                // Names already in the list are skipped, so repeated fetches never add duplicates.
                if (!SIPProvider.getStunInfo().mediaDomain.contains(subDomainList[i])) {
                    SIPProvider.getStunInfo().updateMediaDomainListDUFree(subDomainList[i]);
                }
            }
            if (SIPProvider.DEBUG) Timber.i("Media Subdomain List: " + SIPProvider.getStunInfo().mediaDomain);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            // The socket is closed on every path, including the early return when nothing is
            // extracted.
            if (requestSocket != null && !requestSocket.isClosed()) {
                requestSocket.close();
            }
        }
    }

    /**
     * This does the same exchange as run with three differences: a 100-byte reply buffer, no
     * leading count token, and only IOException is caught. Every token is treated as a domain.
     */
    private void fetchMediaDomains() {
        DatagramPacket packet = null;
        DatagramSocket requestSocket = null;
        byte[] data = new byte[100];
        String subDomain = "";
        byte[] dnsReqbyte = null;

        if (SIPProvider.getStunInfo().mediaDomain.size() > 0) {
            subDomain = SIPProvider.getStunInfo().mediaDomain.get(0);
            if (subDomain.startsWith(".")) {
                subDomain = subDomain.substring(1);
            }
            subDomain = "info_" + subDomain;
        }
        dnsReqbyte = CNAMEMessageBuilder.preparePacket(subDomain);
        if (SIPProvider.DEBUG) Timber.i("SizeAfterDNS: " + String.valueOf(dnsReqbyte.length));

        if (SIPProvider.DEBUG) Timber.i("Going to send DNS req for media sub domain with subdomain: " + subDomain);


        InetSocketAddress socketAddress = new InetSocketAddress(SIPProvider.getDNSIP(), SIPProvider.getDNSPort());
        try {
            packet = new DatagramPacket(data, data.length);
            requestSocket = new DatagramSocket();
            requestSocket.setSoTimeout(5000);
            packet.setData(dnsReqbyte);
            packet.setSocketAddress(socketAddress);
            requestSocket.send(packet);

            DatagramPacket rcvPacket = new DatagramPacket(data, data.length);
            requestSocket.receive(rcvPacket);

            byte[] filteredData = CNAMEMessageBuilder.getDataFromPacket(rcvPacket.getData(), HelperUtil.SUBDOMAIN_RESPONSE_DELIMITER, subDomain);
            String filteredString = new String(filteredData);
            String subDomainList[] = filteredString.split(HelperUtil.SUBDOMAIN_RESPONSE_SEPARATOR);

            if (SIPProvider.DEBUG) Timber.i("Media Subdomain List: " + SIPProvider.getStunInfo().mediaDomain);

            for (String subdomain : subDomainList) {
                subdomain = subdomain.replaceAll("_", "\\.");
                if (!SIPProvider.getStunInfo().mediaDomain.contains(subdomain)) {
                    SIPProvider.getStunInfo().updateMediaDomainListDUFree(subdomain);
                }
            }
            if (SIPProvider.DEBUG) Timber.i("Media Subdomain List: " + SIPProvider.getStunInfo().mediaDomain);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            if (requestSocket != null && !requestSocket.isClosed()) {
                requestSocket.close();
            }
        }

    }
}
