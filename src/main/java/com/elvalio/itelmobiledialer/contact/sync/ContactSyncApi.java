/*
 * A lazily created singleton that queries one contact-list route in three ways: incremental by
 * last sync time, by page, and a single user looked up by pin. Each request sends buddyType 1 plus
 * the shared nonce parameters and parses the JSON reply into ContactSyncResponse with Gson. It
 * reports to the listener as an (error, result) pair, filling exactly one of the two. lastSyncTime
 * is loaded from preferences when the instance is built and is advanced only by saveLastSyncTime.
 */
package com.elvalio.itelmobiledialer.contact.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ContactSyncApi {

    private static final String CONTACTS_LAST_SYNC_TIME = "CONTACTS_LAST_SYNC_TIME";
    private static final TaggedLogger logger=new TaggedLogger("ContactSyncApi");
    /**
     * 0 means no sync is recorded, so getAll asks for everything.
     */
    private long lastSyncTime = 0L;
    private static volatile ContactSyncApi instance;
    /**
     * Static and reused by every request; getNonceFetchParams overwrites its "user" entry on each
     * call.
     */
    private static final HashMap<String, String> nonceParams = new HashMap<>();

    /**
     * Double-checked locking; the volatile field ensures another thread never sees a partly built
     * instance.
     */
    public static ContactSyncApi getInstance() {
        if (instance == null) {
            synchronized (ContactSyncApi.class) {
                if (instance == null) {
                    instance = new ContactSyncApi();
                }
            }
        }
        return instance;
    }

    private ContactSyncApi() {
        // The preference is read only here; after that, saveLastSyncTime keeps the field and the
        // stored value in step.
        this.lastSyncTime= PreferenceDataManager.quickGet(CONTACTS_LAST_SYNC_TIME, 0L);
    }

    /**
     * Shared static map; "user" is set to the current user on every request.
     */
    private HashMap<String, String> getNonceFetchParams() {
        nonceParams.put("user", UserDataManager.getUserName());
        return nonceParams;
    }

    public void getAll(ContactFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("lastSyncTime", String.valueOf(lastSyncTime));
        params.put("buddyType", "1");
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    // A parsing exception is turned into an error with a null result; whatever
                    // Gson returns is passed on without further checks.
                    ContactSyncResponse responseObject = gson.fromJson(response, type);
                    listener.onContactFetched(null, responseObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String response) {
                logger.log("fail");
                logger.log(response);
                // The failure text from the server becomes the exception message, and the result
                // is null.
                listener.onContactFetched(new Exception(response), null);
            }
        },false);
    }

    public void getByPage(int pageNumber, ContactFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // No lastSyncTime is sent, so paged fetches are not limited to recent changes.
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("buddyType", "1");
        params.put("isPBX", "1");
        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    ContactSyncResponse responseObject = gson.fromJson(response, type);
                    listener.onContactFetched(null, responseObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String response) {
                logger.log("fail");
                logger.log(response);
                listener.onContactFetched(new Exception(response), null);
            }
        },false);
    }

    public void saveLastSyncTime() {
        // Stores the current time minus 30,000 ms, so the next getAll overlaps the last 30
        // seconds. Saved at 1,000,000 ms, it stores 970,000. The assignment also updates the field
        // in the same expression.
        PreferenceDataManager.quickPut(CONTACTS_LAST_SYNC_TIME, lastSyncTime = System.currentTimeMillis()-30000);
    }

    public void getByPin(String pin, SingleContactFetchListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // A zero sync time keeps the pin lookup from being limited to recently changed contacts.
        params.put("lastSyncTime", "0");
        params.put("buddyType", "1");
        params.put("filter", pin);
        params.put("isSingleUser", "1");

        API.getAccess().makeRequest(getRoute(), params, getNonceFetchParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Type type = new TypeToken<ContactSyncResponse>() {
                }.getType();
                Gson gson = new Gson();
                try {
                    ContactSyncResponse responseObject = gson.fromJson(response, type);
                    // A null response or a null or empty contact list becomes an error. Otherwise
                    // only the first contact is returned, and any others are ignored.
                    if (responseObject == null || responseObject.getContacts() == null || responseObject.getContacts().size() <= 0) {
                        listener.onContactFetched(new Exception("Could not found contact in response"), null);
                    } else {
                        listener.onContactFetched(null, responseObject.getContacts().get(0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onContactFetched(new Exception("Json parsing failed: " + e.getLocalizedMessage()), null);
                }
            }

            @Override
            public void onFailed(String response) {
                logger.log("fail");
                logger.log(response);
                listener.onContactFetched(new Exception(response), null);
            }
        },false);
    }

    private String getRoute() {
        // A relative path; every request in this class uses it.
        return "/api/v2/contactList.jsp";
    }

}
