package com.elvalio.itelmobiledialer.protocol.domain;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.NetworkLogSharingManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

import timber.log.Timber;

/**
 * Sends a single UDP datagram reporting the result of a domain lookup.
 */
public class DomainReportSender {
    private static final String TAG = "DomainReportSender";
    public static SIPProvider sipProvider;

    /**
     * sipProvider must be set before this is called, otherwise the NullPointerException is only
     * logged. Fields are ";"-separated and end with ";;", for example
     * "info_x.example;CNAME;<id>;90.0;23.0;1;Default;;;;".
     */
    public static void sendDomainReport(String subDomain, String recordType, int status, InetSocketAddress reportSendingAddress) {
        DatagramSocket datagramSocket = null;
        try {
            String lat = "90.0";
            String lon = "23.0";
            String flag = "Default";
            String sipUser = "";
            String reason = "";
            String domainReportString = subDomain + ";" + recordType + ";" + sipProvider.deviceId.toString() + ";" + lat + ";" + lon + ";" + status + ";" + flag + ";" + sipUser + ";" + reason + ";;";

            byte[] domainReportBytes = new byte[2048];
            datagramSocket = new DatagramSocket();
            DatagramPacket datagramPacket = new DatagramPacket(domainReportBytes, 2048);

            if (reportSendingAddress == null)
                reportSendingAddress = new InetSocketAddress("203.0.113.10", 3344);

            datagramPacket.setData(domainReportString.getBytes());
            datagramPacket.setSocketAddress(reportSendingAddress);
            // This check comes after the socket is opened, so the finally block still closes it on
            // this early return.
            if (NetworkLogSharingManager.shouldStopLogSharing())
                return;
            datagramSocket.send(datagramPacket);
            if (SIPProvider.DEBUG) Timber.i("Domain report sent: " + domainReportString + " to " + reportSendingAddress);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (datagramSocket != null) {
                datagramSocket.close();
            }
        }
    }
}
