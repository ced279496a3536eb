/*
 * Sends the two organogram requests of the advanced contact search to one server route and turns
 * each reply into an AdvanceSearchResult for an AdvancedSearchListener. get sends type
 * "GetOrganogram" with the user's name, the level list and a profile-update flag; addLevel sends
 * "createNewLabel" with the flag fixed at "1". Both reply through the same pattern: (null, result)
 * when the JSON parses, or (exception, null) when parsing throws or the request fails. The class
 * is a lazily created singleton reached through getInstance.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

import com.amberit.dialer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.lang.reflect.Type;
import java.util.List;

public class AdvancedContactSearchApi
{
    /**
     * volatile so a thread that sees a non-null instance outside the lock also sees it fully
     * built.
     */
    private static volatile AdvancedContactSearchApi instance = null;
    private final static TaggedLogger logger = new TaggedLogger("advancedSearch");

    public static AdvancedContactSearchApi getInstance()
    {
        // Checked once without the lock for speed and again inside it, so two threads racing here
        // still create only one instance.
        if (instance == null)
        {
            synchronized (AdvancedContactSearchApi.class)
            {
                if (instance == null)
                {
                    instance = new AdvancedContactSearchApi();
                }
            }
        }

        return instance;
    }


    public void get(List<Level> level, Boolean isForProfileUpdate, AdvancedSearchListener listener)
    {
        AdvanceSearchRequest request = AdvanceSearchRequest.newBuilder()
                .withType("GetOrganogram")
                .withUserName(UserDataManager.getUserName())
                .withLevel(level)
                .withIsProfileUpdate(isForProfileUpdate? "1" : "0")
                .build();

        API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    // The class has no type parameters, so this token names the same type as
                    // AdvanceSearchResult.class.
                    Type type = new TypeToken<AdvanceSearchResult>()
                    {
                    }.getType();
                    AdvanceSearchResult advanceSearchResult = new Gson().fromJson(result, type);
                    listener.onResultReceived(null, advanceSearchResult);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // A parse error goes to the listener as the error with a null result, instead
                    // of leaving the caller without a reply.
                    listener.onResultReceived(e, null);
                }
            }

            @Override
            public void onFailed(String error)
            {
                // A failure with no message is reported with the noResponseFromServer string, so
                // the listener always gets an exception with text.
                if (error == null)
                {
                    listener.onResultReceived(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
                }
                else
                {
                    listener.onResultReceived(new Exception(error), null);
                }
            }
        });
    }



    public void addLevel(List<Level> level, AdvancedSearchListener listener)
    {
        AdvanceSearchRequest request = AdvanceSearchRequest.newBuilder()
                .withType("createNewLabel")
                .withUserName(UserDataManager.getUserName())
                .withLevel(level)
                .withIsProfileUpdate("1")
                .build();

        // Same route and same reply handling as get; only the request type and the fixed
        // profile-update flag differ.
        API.getAccess().makeRequest(getRoute(), request, null, new ApiResponseListener()
        {
            @Override
            public void onSuccess(String result)
            {
                try
                {
                    Type type = new TypeToken<AdvanceSearchResult>()
                    {
                    }.getType();
                    AdvanceSearchResult advanceSearchResult = new Gson().fromJson(result, type);
                    listener.onResultReceived(null, advanceSearchResult);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    listener.onResultReceived(e, null);
                }
            }

            @Override
            public void onFailed(String error)
            {
                if (error == null)
                {
                    listener.onResultReceived(new Exception(Supplier.getString(R.string.noResponseFromServer)), null);
                }
                else
                {
                    listener.onResultReceived(new Exception(error), null);
                }
            }
        });
    }

    /**
     * Both requests post to this relative path.
     */
    private String getRoute()
    {
        return "/api/v2/pbxContact.jsp";
    }
}
