/*
 * Keeps one shared connection to a top-up server and turns what the server sends into cached
 * results and broadcast intents. setCredential must run before createConnection, because
 * createConnection opens the socket from the static server address and port. Once connected, a
 * ReadThread keeps calling read() to get one framed message at a time and passes each to
 * responseReceived. That method picks a TopUpEngine parser by message type, stores the parsed
 * result in a public field and broadcasts an intent action, so screens read the field once they
 * get the broadcast. The login challenge, the top-up result, any unknown type and any read error
 * can each send a reply or a logout over the same socket.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elvalio.itelmobiledialer.testunit.Voldemort;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;

public class Connector {
    private Context context;
    private String Tag = "Connector";
    public String mobileNo;

    /**
     * The single shared instance. getInstance creates it lazily, and the progress dialog is built
     * once, from the context of that first call.
     */
    private static Connector connector = null;

    private Socket mtuSocket=null;

    public CountryListResponse countryListResponse = null;
    public OperatorListResponse operatorListResponse = null;
    public AmountResponse amountResponse = null;
    public DialerTopupResponse dialerTopupResponse = null;
    public String loginChallengePassword = null;
    public ArrayList<DialerTopupResponse> topupStatusResponse = null;

    public static boolean FLAG = true;
    public static boolean IS_AVAILABLE = false;
    private static String serverIP = "";
    private static int serverPort;
    public static final int MAX_RESPONSE_SIZE = 8 * 1024;
    public static String userID = "";
    public static String password = "";
    private boolean readResponse = true;
    ReadThread readThread = null;
    public static ProgressDialog dialog;

    private Connector() {

    }
    /**
     * Creates the instance on the first call only. The context is replaced on every call, so
     * network checks and broadcasts use whatever context was passed most recently.
     */
    public static Connector getInstance(Context context){
        if(connector == null) {
            connector = new Connector();
            dialog = new ProgressDialog(context);
        }
        connector.context = context;
        return connector;
    }

    /**
     * Fills the static fields that createConnection reads and the hash inputs used by the login
     * and logout replies.
     */
    public static void setCredential(String userId, String pass, String ip, int port) {
        userID = userId;
        password = pass;
        serverIP = ip;
        serverPort = port;
        IS_AVAILABLE = true;
    }

    /**
     * Any one of these conditions counts as disconnected, including a null socket before the first
     * connect or after closeConnection.
     */
    public boolean isConnected(){
        if(connector == null || mtuSocket == null || mtuSocket.isClosed() || !mtuSocket.isConnected()
                || mtuSocket.isInputShutdown() || mtuSocket.isOutputShutdown()) {
            return false;
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = ((ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE));

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * When the connection attempt throws an IOException, it is only logged, no reader thread
     * starts and the socket field keeps its old value, so callers must check isConnected
     * afterwards.
     */
    public void createConnection() {
        try {
            if (isConnected()) {
                Log.w("TopUpEngine", "Already connected.. Doing nothing..");
                return;
            }
            Log.i("TopUpEngine", "Connecting to "+ serverIP + " on " + serverPort + "...");
            mtuSocket=new Socket(serverIP, serverPort);

            // start reading data
            readResponse = true;
            // readResponse is set to true before the thread starts because it may have been left
            // false by an earlier closeConnection or error, which would end the new loop at once.
            readThread = new ReadThread();
            readThread.start();
            Log.v("TopUpEngine", "Connected");
        } catch (IOException e) {
            Log.e("TopUpEngine", "Not Connected");
            e.printStackTrace();
        }
    }
    /**
     * Clears readResponse before closing so the reader loop stops. Closing the socket also makes a
     * read blocked in ReadThread throw, which sends that thread to its catch block. A second call,
     * or a call after the socket is nulled, returns early.
     */
    public void closeConnection() {
        if(mtuSocket == null || mtuSocket.isClosed()) {
            Log.w("TopUpEngine", "Connection already closed.. Nothing to do..");
            return;
        }
        Log.i("TopUpEngine", "Clossing Connection "+ serverIP + " on " + serverPort + "...");
        try {
            readResponse = false;
            readThread.interrupt();
            mtuSocket.close();
            mtuSocket = null;
            Log.v("TopUpEngine", "Connection Closed");
        } catch (Exception e) {
            Log.e("TopUpEngine", "Connection not Closed");
            e.printStackTrace();
        }
    }

    /**
     * Reads one frame: a two-byte type, then a two-byte length, then as many body bytes as the
     * length says. It returns the four header bytes followed by the body. For example, length
     * bytes 0x00 0x0A make it read 10 more bytes and return a 14-byte array.
     */
    public byte[] read() throws Exception {
        byte b[] = new byte[2];
        new DataInputStream(mtuSocket.getInputStream()).readFully(b, 0, 2);
        Log.d("TopUpEngine", "ReadData: Type : "+CMessage.twoBytesToInt(b,0));
        byte[] lengthBytes = new byte[2];
        new DataInputStream(mtuSocket.getInputStream()).readFully(lengthBytes, 0, 2);
        int msgLen = CMessage.twoBytesToInt(lengthBytes, 0);
        byte[] ret = new byte[msgLen];
        int count = 0;

        // A single stream read can return fewer bytes than asked for, so each pass writes at
        // offset ret.length - msgLen until the whole body has arrived.
        while (msgLen > 0) {
            count = mtuSocket.getInputStream().read(ret, ret.length - msgLen, msgLen);
            msgLen -= count;
        }
        // The header is put back in front of the body so that CMessage.getMessageType can read the
        // type at offset 0 of the returned array.
        byte[] headerResult = new byte[ret.length + CMessage.MINIMUM_PACKET_LEN];
        System.arraycopy(b, 0, headerResult, 0, 2);
        System.arraycopy(lengthBytes, 0, headerResult, CMessage.INT_LENGTH_IN_BYTE, 2);
        System.arraycopy(ret, 0, headerResult, CMessage.MINIMUM_PACKET_LEN, ret.length);
        Log.d("TopUpEngine", "ReadData: Returnig : " + new String(headerResult));
        return headerResult;
    }

    /**
     * Clears only these four cached results; topupStatusResponse and loginChallengePassword are
     * kept.
     */
    public void resetAllData() {
        countryListResponse = null;
        operatorListResponse = null;
        amountResponse = null;
        dialerTopupResponse = null;
    }

    public Socket getSocket(){
        return mtuSocket;
    }
    /**
     * These getters dereference the cached responses without a null check, so they should only be
     * called after the matching broadcast has arrived.
     */
    public String getStatusMessage() {
        return dialerTopupResponse.statusMessage;
    }
    public String getTopupAmount() {return amountResponse.topUpAmount;}
    public String getTopupId() {return dialerTopupResponse.topUpID;}
    public String getStatusID() { return dialerTopupResponse.statusID;}

    /**
     * Runs on ReadThread, not on the thread that started the connection.
     */
    public void responseReceived(byte[] message) {
        int messageType = CMessage.getMessageType(message);
        Intent intent = new Intent();
        Log.i("TopUpEngine", "Message Type: " + Integer.toHexString(messageType));
        switch (messageType){
            // login challenge
            case 271:
                // The reply sent back is md5_1 over the received challenge, the user ID and the
                // password joined in that order.
                loginChallengePassword = TopUpEngine.processLoginChallengeRequest(message);
                Log.i("TopUpEngine", "Login challenge password received");
                TopUpEngine.sendLoginChallengeResponse(mtuSocket, TopUpEngine
                        .md5_1(loginChallengePassword + userID + password));
                break;
            // authentication failed
            case 514:
                dialog.dismiss();
                Log.i("TopUpEngine", "Login Failed");
                Voldemort.avrakaDavra();
                intent.setAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
                context.getApplicationContext().sendBroadcast(intent);
                Log.i("TopUpEngine", "Login Failed broadcast Message Sent");
                break;
            case 522:
                countryListResponse = TopUpEngine.processTopupCountryListResponse(message);
                // The password field of the country list replaces the stored challenge value, so
                // later logout hashes are built from it.
                loginChallengePassword = countryListResponse.password;
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 523:
                operatorListResponse = TopUpEngine.processTopupOperatorListResponse(message);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 524:
                amountResponse = TopUpEngine.processTopupAmountResponse(message);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            case 525:
                // The top-up result ends the session: the result is broadcast, a logout is sent
                // while the socket is still up, and then the connection is closed.
                dialerTopupResponse = TopUpEngine.processDialerTopupResponse(message);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP");
                context.getApplicationContext().sendBroadcast(intent);

                // logout
                if(isConnected())
                    TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + userID + password));
                closeConnection();
                break;
            case 526:
                topupStatusResponse = TopUpEngine.processCheckTopupStatusResponse(message);
                intent.setAction("com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS");
                context.getApplicationContext().sendBroadcast(intent);
                break;
            // Any other type stops the reader loop, logs out if still connected, closes the socket
            // and dismisses the progress dialog.
            default:
                Log.w("TopUpEngine", "Text Response : " + Integer.toHexString(messageType));
                readResponse = false;
                // logout
                if(isConnected())
                    TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + userID + password));
                closeConnection();
                dialog.dismiss();

        }
    }

    /**
     * Loops while reading is enabled and the socket is usable. closeConnection, the default case
     * or an exception ends the loop.
     */
    private class ReadThread extends Thread {
        @Override
        public void run() {
            while(readResponse && isConnected()){
                try {
                    Log.d("TopUpEngine", "waiting");
                    // Reads through the static singleton, which is the same object as
                    // Connector.this because the constructor is private and only getInstance calls
                    // it.
                    Connector.this.responseReceived(Connector.connector.read());
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, including the exception a closed socket raises in a blocked
                    // read, stops the loop after a logout attempt and a close.
                    readResponse = false;
                    // logout
                    if(isConnected())
                        TopUpEngine.sendLogoutRequest(mtuSocket, userID, TopUpEngine.md5_1(loginChallengePassword + userID + password));
                    closeConnection();
                    break;
                }
            }
        }
    }
}
