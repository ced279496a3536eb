/*
 * Keeps one process-wide WebSocket signalling connection, logs in with a nonce-based MD5
 * challenge, holds outgoing JSON until login succeeds, and passes incoming JSON to registered
 * listeners. connect opens the socket; once it is open, callbacks are installed and register is
 * posted to the Handler. A 401 login reply carrying a nonce triggers a fresh login, and a 200
 * reply sets REGISTERED and flushes the queue through send. Socket, state, credentials and nonce
 * are static, so both getInstance overloads share them. Message, close and error notifications run
 * on the Handler thread, and the listener set is guarded by synchronizing on it.
 */
package com.elvalio.itelmobiledialer.websocket;

import android.os.Handler;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import timber.log.Timber;

public class WebSocketSignallingManager
{
    private static final String TAG = "WSSignallingManager";
    public static final HashSet<String> runningGroupCalls = new HashSet<>();
    /**
     * Replaced on each successful connect; the closed callback compares against it to ignore
     * sockets that a later connect has replaced.
     */
    private static volatile WebSocket webSocket;
    /**
     * Written from the caller thread, the library's callback thread and the Handler thread, hence
     * volatile.
     */
    private static volatile WebSocketConnectionState state;
    private static Handler handler;
    /**
     * Starts empty and is replaced by the nonce from a 401 login reply; every login digest hashes
     * whatever value is current.
     */
    private static String nonce = "";
    private static String imei = "";
    private static String number = "";
    private static String password = "";
    private static WebSocketSignallingManager instance;
    /**
     * The closed callback sets closeEvent and notifies under this lock, and disconnect(true) waits
     * on it; connect resets the flag to false.
     */
    private final Object closeEventLock = new Object();
    private final HashSet<WebSocketChannelEvents> events;
    /**
     * Holds messages sent before the state is REGISTERED and is drained after a 200 login reply;
     * publish-type messages are never added.
     */
    private final CopyOnWriteArrayList<JSONObject> wsSendQueue = new CopyOnWriteArrayList<>();
    private final AsyncHttpClient asyncHttpClient;
    private boolean closeEvent;

    private WebSocketSignallingManager(Handler handler, WebSocketChannelEvents events, String username, String password)
    {
        this.events = new HashSet<>();

        // Stored statically so the second getInstance overload can reuse it once the first has
        // run.
        WebSocketSignallingManager.handler = handler;
        this.setWebSocketChannelEvents(events);
        state = WebSocketConnectionState.NEW;
        asyncHttpClient = AsyncHttpClient.getDefaultInstance();
        WebSocketSignallingManager.number = username;
        WebSocketSignallingManager.password = password;
    }

    /**
     * Double-checked creation: handler and events are used only when the instance is first built,
     * but username and password overwrite the shared credentials on every call.
     */
    public static WebSocketSignallingManager getInstance(Handler handler, WebSocketChannelEvents events, String username, String password)
    {
        if (instance == null) {
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null) {
                    instance = new WebSocketSignallingManager(handler, events, username, password);
                }
            }
        }

        WebSocketSignallingManager.number = username;
        WebSocketSignallingManager.password = password;

        return instance;
    }

    /**
     * Builds the instance from the Handler and credentials stored by the first overload and throws
     * if none of them have been set yet; an existing instance is returned as is.
     */
    public static WebSocketSignallingManager getInstance(java.util.logging.Handler handler, WebSocketChannelEvents events) throws Exception{
        if (instance == null) {
            synchronized (WebSocketSignallingManager.class) {
                if (instance == null) {
                    if (TextUtils.isEmpty(number) || TextUtils.isEmpty(password) || WebSocketSignallingManager.handler == null) {
                        throw new Exception("Please initialize by calling WebSocketSignallingManager.getInstance(Handler handler, WebSocketChannelEvents events, String number, String password)");
                    }
                    instance = new WebSocketSignallingManager(WebSocketSignallingManager.handler, events, WebSocketSignallingManager.number, WebSocketSignallingManager.password);
                }
            }
        }

        return instance;
    }

    /**
     * Writes the static field through the instance, so every caller sees the same IMEI.
     */
    public void setImei(String imei) { this.imei = imei; }
    public void setUsername(String username) { WebSocketSignallingManager.number = username; }
    public void setPassword(String password) { WebSocketSignallingManager.password = password; }
    public String getImei() { return imei; }
    public String getUsername() { return number; }

    /**
     * Replaces all listeners with one; because the set is a HashSet, adding the same listener
     * twice keeps a single entry.
     */
    private void setWebSocketChannelEvents(WebSocketChannelEvents events)
    {
        synchronized (this.events) {
            this.events.clear();
            this.events.add(events);
        }
    }

    public void addWebSocketChannelEvents(WebSocketChannelEvents events)
    {
        synchronized (this.events) {
            this.events.add(events);
        }
    }

    public void removeWebSocketChannelEvents(WebSocketChannelEvents events)
    {
        synchronized (this.events) {
            this.events.remove(events);
        }
    }

    public AsyncHttpClient getHttpClient() {
        return asyncHttpClient;
    }

    public WebSocketConnectionState getState()
    {
        return state;
    }

    /**
     * Any previous socket is closed first, and a failure to close is only printed. The result
     * arrives asynchronously in the callback, so state stays CONNECTING when this method returns.
     */
    public void connect(String wsUrl) throws Exception
    {
        state = WebSocketConnectionState.CONNECTING;
        closeEvent = false;

        try {
            if (webSocket != null) webSocket.close();
        } catch (Exception ex) {

            ex.printStackTrace();
        }

                Timber.tag("WSSManager").i("WSS WebSocket Going to connect to:" + wsUrl + " state: " + state);
        AsyncHttpGet request = new AsyncHttpGet(wsUrl.replace("ws://", "http://").replace("wss://", "https://"));
        request.setTimeout(10000); // 10 seconds

        try {
            asyncHttpClient.websocket(request, "my-protocol", (ex, ws) -> {
                if (ex != null) {
                    Timber.tag("WSSManager").e(ex);
                }

                if (ws != null) {
                    state = WebSocketConnectionState.CONNECTED;
                    Timber.tag("WSSManager").i("WSS WebSocket connected " + state + " ws: " + ws + " ex: " + ex);

                    webSocket = ws;
                    // Each payload is posted to the Handler, so parsing, state changes and
                    // listener calls all run on that one thread.
                    webSocket.setStringCallback(payload -> handler.post(() -> {
                        try {
                            JSONObject json = new JSONObject(payload);
                            Timber.tag("WSSManager").i("WSS->C: %s", json.toString(4));
                            // A login reply with status 200 completes registration, 401 restarts
                            // the challenge, and any other status drops back to CONNECTED.
                            if (json.has("rType") && json.getInt("rType") == MessageTypes.MESSAGE_TYPE_LOGIN) {
                                if (json.has("sts") && json.getInt("sts") == 200) {
                                    state = WebSocketConnectionState.REGISTERED;
                                    Timber.tag("WSSManager").d("C->WSS: Sending pending messages if any");
                                    // send is called while the state is already REGISTERED, so
                                    // each queued item goes straight to the socket. Iterating the
                                    // copy-on-write list uses a snapshot, and the queue is cleared
                                    // once afterwards.
                                    synchronized (wsSendQueue) {
                                        for (JSONObject item : wsSendQueue) {
                                            // Items that carry a uid field whose value is empty
                                            // are dropped rather than resent.
                                            if (item.has("uid")) {
                                                String uid = item.getString("uid");
                                                if (uid.length() == 0 || uid.isEmpty() || uid == null)
                                                    continue; //skip this item
                                            }
                                            Timber.tag("WSSManager").w("C->WSS: pending message: " + item.toString());
                                            send(item);
                                        }
                                        wsSendQueue.clear();
                                    }
                                } else if (json.has("sts") && json.getInt("sts") == 401) {
                                    // The login is sent directly on ws rather than through
                                    // register, because the state is REGISTERING here and register
                                    // acts only in CONNECTED.
                                    if (json.has("nonce")) {
                                        nonce = json.getString("nonce");

                                        JSONObject login = new JSONObject();
                                        try {
                                            login.put("type", MessageTypes.MESSAGE_TYPE_LOGIN);
                                            login.put("uid", number);
                                            login.put("pass", getMD5Digest(nonce + number + password));
                                            login.put("nonce", nonce);
                                            login.put("imei", imei);
                                            ws.send(login.toString(4));
                                            Timber.tag("WSSManager").i("C->WSS: %s", login.toString(4));
                                        } catch (Exception e) {
                                            Timber.tag("WSSManager").e(e, "error sending login");
                                            reportError("WebSocket register JSON error", e);
                                        }
                                    }
                                } else {
                                    // Falling back to CONNECTED lets this reply, and later ones,
                                    // reach the listeners below.
                                    state = WebSocketConnectionState.CONNECTED;
                                }
                            }

                            // Listeners get each message, login replies included, only in
                            // CONNECTED or REGISTERED. Replies that arrive while REGISTERING, such
                            // as a 401 challenge, or in ERROR are not passed on.
                            if (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.REGISTERED) {
                                synchronized (events) {
                                    for (WebSocketChannelEvents event : events) {
                                        event.onWebSocketMessage(json);
                                    }
                                }
                            }
                        } catch (Exception e)
                        {
                            Timber.tag("WSSManager").e(e, "JSON Parsing error: payload : %s", payload);
                            reportError("JSON Parsing error", e);
                        }
                    }));

                    // The flag is set here on the library's thread rather than posted, so a
                    // disconnect waiting on the Handler thread can still wake.
                    webSocket.setClosedCallback(e -> {
                        Timber.tag("WSSManager").i("WebSocket Closed");
                        synchronized (closeEventLock) {
                            closeEvent = true;
                            closeEventLock.notify();
                        }

                        handler.post(() -> {
                            // Listeners hear of the close only for the current socket and only
                            // once. After disconnect has set CLOSED and cleared webSocket, no
                            // onWebSocketClose is delivered.
                            if (ws == webSocket && state != WebSocketConnectionState.CLOSED) {
                                state = WebSocketConnectionState.CLOSED;
                                synchronized (events) {
                                    for (WebSocketChannelEvents event : events) {
                                        event.onWebSocketClose();
                                    }
                                }
                            }
                        });
                    });

                    // Posted after the callbacks are installed, so register normally runs in
                    // CONNECTED and sends the first login.
                    handler.post(() -> {
                        if (number != null) {
                            register(number, imei, password);
                        }
                    });
                } else {
                    // A failed connect sets CLOSED without notifying any listener.
                    state = WebSocketConnectionState.CLOSED;
                    Timber.tag("WSSManager").e(ex, "WS is null. Could not set callbacks");
                }
            });
        }catch (AssertionError e){
            Timber.tag("WSSManager").e(e);
        }
    }


    /**
     * Acts only in CONNECTED; otherwise it just logs. It stores the credentials for later 401
     * challenges and sends a login hashed with the current nonce. The state stays REGISTERING
     * until a reply arrives.
     */
    public void register(String number, String imei, String password)
    {
        if (state != WebSocketConnectionState.CONNECTED) {
            Timber.tag("WSSManager").w("WebSocket register() in state %s", state);
        } else {
            state = WebSocketConnectionState.REGISTERING;
            WebSocketSignallingManager.number = number;
            WebSocketSignallingManager.imei = imei;
            WebSocketSignallingManager.password = password;

            Timber.tag("WSSManager").i("Registering WebSocket for number %s", number);
            JSONObject login = new JSONObject();
            try {
                login.put("type", MessageTypes.MESSAGE_TYPE_LOGIN);
                login.put("uid", number);
                login.put("pass", getMD5Digest(nonce + number + password));
                login.put("nonce", nonce);
                login.put("imei", imei);
                if (webSocket != null) webSocket.send(login.toString(4));
                Timber.tag("WSSManager").i("C->WSS: %s", login.toString(4));
            } catch (Exception e) {
                Timber.tag("WSSManager").e(e, "error sending login");
                reportError("WebSocket register JSON error", e);
            }
        }
    }

    public void send(JSONObject message)
{
    Timber.tag("websocket").i( "WSSignallingManagerWS State during sending : " + state);

    try {
        // Only REGISTERED writes to the socket; NEW, CONNECTED, ERROR and CLOSED queue the
        // message, and CONNECTING and REGISTERING reach the default branch, which also queues it.
        // Exceptions from queuing, such as a non-integer type field, are only logged.
        switch (state) {
            case NEW:
            case CONNECTED:
                Timber.tag("websocket").w("WSSignallingManagerWS putting to wsSendQueue : " + message);
                addToFailedQueue(message);
                break;
            case ERROR:
            case CLOSED:
                Timber.tag("websocket").e( "WSSignallingManagerWebSocket send() in error or closed state : " + message);
                addToFailedQueue(message);
                break;
            case REGISTERED:
                try {
                    if (webSocket != null) webSocket.send(message.toString());
                    Timber.tag("websocket").i("WSSignallingManagerC->WSS: " + message.toString(4));
                } catch (Exception e) {
                    reportError("WebSocket send JSON error", e);
                }
                break;
            default:
                addToFailedQueue(message);
                Timber.tag("WSSManager").w("WS putting to wsSendQueue : %s", message);
        }
    }catch (Exception e){
        Timber.w(e);
    }
}

    /**
     * Messages whose type is MESSAGE_TYPE_PUBLISH are dropped rather than queued, so they are
     * never resent after login.
     */
    private void addToFailedQueue(JSONObject object) throws Exception{
        if(object.has("type") && object.getInt("type") == MessageTypes.MESSAGE_TYPE_PUBLISH){
            return;
        }
        wsSendQueue.add(object);
    }

    /**
     * REGISTERED is first demoted to CONNECTED so it takes the close branch. In NEW, CONNECTING or
     * CLOSED the socket is left alone and not cleared.
     */
    public void disconnect(boolean waitForClose)
    {
        Timber.tag("WSSManager").w("Disconnect WebSocket. State: %s", state);

        if (state == WebSocketConnectionState.REGISTERED) {
            state = WebSocketConnectionState.CONNECTED;
        }

        if (webSocket != null && (state == WebSocketConnectionState.CONNECTED || state == WebSocketConnectionState.ERROR
                || state == WebSocketConnectionState.REGISTERING)) {
            webSocket.close();
            state = WebSocketConnectionState.CLOSED;

            if (waitForClose) {
                synchronized (closeEventLock) {
                    // The break ends the loop after one wait, so disconnect(true) blocks for at
                    // most about one second. For example, a close within 200 ms returns early, and
                    // no close returns after 1000 ms. An interrupt loops again while closeEvent is
                    // still false.
                    while (!closeEvent) {
                        try {
                            closeEventLock.wait(1000);
                            break;
                        } catch (InterruptedException e) {
                            Timber.tag("WSSManager").e(e, "Wait error: ");
                        }
                    }
                }
            }
            webSocket = null;
        }
        Timber.tag("WSSManager").w("Disconnecting WebSocket done.");
    }

    /**
     * Logs at once, but the state change and listener calls are posted to the Handler. Listeners
     * are told only on the move into ERROR, so repeated errors give one notification until the
     * state changes.
     */
    private void reportError(final String errorMessage, final Exception e)
    {
        Timber.tag("WSSManager").e(e, errorMessage);
        handler.post(() -> {
            if (state != WebSocketConnectionState.ERROR) {
                state = WebSocketConnectionState.ERROR;
                synchronized (events) {
                    for (WebSocketChannelEvents event : events) {
                        event.onWebSocketError(errorMessage, e);
                    }
                }
            }
        });
    }

    public enum WebSocketConnectionState {NEW, CONNECTING, CONNECTED, REGISTERING, REGISTERED, CLOSED, ERROR}

    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes. If MD5 cannot be obtained, the result is
     * an empty string.
     */
    private static String getMD5Digest(String value)
    {
        Timber.tag("WSSManager").d("String to be md5 received");
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(value.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] digestBytes = new byte[0];
        if (digest != null) {
            digestBytes = digest.digest();
        }

        final StringBuilder hexString = new StringBuilder();
        for (byte b : digestBytes) {
            // Adding 0x100 always gives three hex digits, and substring(1) keeps the last two:
            // byte 0x0a gives 266, "10a", then "0a"; byte -1 gives 511, "1ff", then "ff". A
            // 16-byte digest yields 32 characters.
            hexString.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }
        String md5 = hexString.toString();
        Timber.tag("WSSManager").d("String after MD5 Conversion: %s", md5);
        return md5;
    }

    /**
     * Each callback is invoked on the Handler thread while the listener set is locked.
     */
    public interface WebSocketChannelEvents {
        void onWebSocketMessage(JSONObject json);

        void onWebSocketClose();

        void onWebSocketError(String description, Exception e);
    }
}
