/*
 * Fetches one group's details from the server and passes the result to a GroupDetailsFetchListener
 * through a single onDone(error, response) callback. A lazily built singleton sends a "groupInfo"
 * request to a fixed route via API.getAccess(). The success path parses the JSON body with Gson,
 * and the failure path wraps the server's message in an Exception. The listener therefore gets
 * either an error with a null response or a null error with the parsed response.
 */
package com.elvalio.itelmobiledialer.chat.group.sync;

import com.amberit.dialer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.lang.reflect.Type;

public class GroupDetailsApi {
    private static volatile GroupDetailsApi instance;
    private static final TaggedLogger logger = new TaggedLogger("groupDetails");
    private static final String userName = UserDataManager.getUserName();

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that read it outside the lock.
     */
    public static GroupDetailsApi getInstance() {
        if (instance == null) {
            synchronized (GroupDetailsApi.class) {
                if (instance == null) {
                    instance = new GroupDetailsApi();
                }
            }
        }

        return instance;
    }

    public void get(String groupId, GroupDetailsFetchListener listener) {
        GroupDetailsFetchRequest request = GroupDetailsFetchRequest.newBuilder()
                .withGroupID(groupId)
                .withUserName(UserDataManager.getUserName())
                .withType("groupInfo")
                .build();
        // The third argument is passed as null, so the outcome arrives only through the listener
        // below.
        API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    Type type = new TypeToken<GroupDetailsResponse>() {
                    }.getType();
                    // Any failure to parse the body drops into the catch, which reports the
                    // exception in place of a response.
                    GroupDetailsResponse groupDetailsResponse = new Gson().fromJson(s, type);
                    listener.onDone(null, groupDetailsResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onDone(e, null);
                }
            }

            @Override
            public void onFailed(String s) {
                // A null failure message is replaced with the localized no-response text, so the
                // listener still receives a non-null exception.
                if (s == null) {
                    listener.onDone(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
                } else {
                    listener.onDone(new Exception(s), null);
                }
            }
        });
    }

    private String getRoute() {
        return "/api/v2/groupInfo.jsp";
    }
}
