/*
 * Wraps one server endpoint for DID numbers. Each public method builds a string map of request
 * fields and pairs it with a second map from getNonceFetchParams, which carries the user name and
 * the matching codes. It hands both maps to API.getAccess().makeRequest on the same route. Every
 * method differs only in the service_type and request_type codes and the extra fields it adds: the
 * three location lookups use service types 3, 4 and 5, while DID operations map DID_TYPE to
 * service type 1 or 2 and add a request type from 1 to 7. Results reach the listener passed in:
 * list calls decode the body with GsonSingleton, the status call reads a JSON field, and the rest
 * pass the raw body on.
 */
package com.elvalio.itelmobiledialer.did.api

import android.text.TextUtils
import android.util.Log
import com.elvalio.api.fileApi.API
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.did.api.listeners.OnCityListResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnCountryListResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnDIDListResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnDIDNumberForwardResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnDIDUnsubscribedResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnDoNotDisturbResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnDoNotDisturbStatusResponse
import com.elvalio.itelmobiledialer.did.api.listeners.OnStateListResponse
import com.elvalio.itelmobiledialer.did.api.models.CityResponse
import com.elvalio.itelmobiledialer.did.api.models.CountryResponse
import com.elvalio.itelmobiledialer.did.api.models.DIDListResponse
import com.elvalio.itelmobiledialer.did.api.models.StateResponse
import com.elvalio.itelmobiledialer.did.api.models.SubscribedDIDListResponse
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.voicemail.GsonSingleton
import org.json.JSONObject

/**
 * Holds no per-instance state besides the computed route, so each call builds fresh maps and
 * captures its own listener in an anonymous callback; callers reach it through DIDApi.access
 * because the constructor is private.
 */
class DIDApi private constructor() {

    /**
     * Selects the service family for DID calls: every method below maps ROAMING_DID to
     * service_type 1 and any other value, here FORWARDING_DID, to 2.
     */
    enum class DID_TYPE {
        FORWARDING_DID,
        ROAMING_DID
    }

    /**
     * Builds the second map passed to makeRequest, with the user name and the codes. A value of -1
     * for either code leaves that key out, so getNonceFetchParams(3, -1) yields no request_type
     * key, while getNonceFetchParams(2, 5) carries service_type 2 and request_type 5.
     */
    private fun getNonceFetchParams(serviceType: Int, requestType: Int): HashMap<String, String> {
        val params = HashMap<String, String>()
        // Read from UserDataManager at call time, so the map reflects whatever user name is stored
        // when the request is built.
        val userName = UserDataManager.getUserName()
        params["user"] = userName
        params["pass"] = ""
        params["nonce"] = ""
        // The -1 guards keep the sentinel from reaching the server as a code.
        if (serviceType != -1)
            params["service_type"] = "" + serviceType
        if (requestType != -1)
            params["request_type"] = "" + requestType
        return params
    }

    /**
     * Country lookup is service type 3 with no request type. Unlike the other methods, building
     * and sending the request sits outside any try, so an exception thrown before the callback
     * exists propagates to the caller instead of reaching listener.onFailed.
     */
    fun getDIDCountryList(listener: OnCountryListResponse) {
        val params = HashMap<String, String>()
        params["service_type"] = "" + 3
        API.getAccess().makeRequest(
                route,
                params,
                getNonceFetchParams(3, -1),
                object: ApiResponseListener {
                    // Decoding is wrapped because a body that does not fit CountryResponse would
                    // otherwise throw inside the transport callback; any such error is logged and
                    // turned into onFailed with the exception text.
                    override fun onSuccess(response: String) {
                        logger.log("getDIDCountryList onSuccess $response")
                        try {
                            val countryItemList = GsonSingleton.getInstance().getObject(response, CountryResponse::class.java).countries
                            Log.i("DidApi", "countryItemList.size() " + countryItemList.size)
                            listener.onCountryListResponse(countryItemList)
                        } catch (e: Exception) {
                            logger.error(e)
                            listener.onFailed(e.toString())
                        }
                    }

                    // Transport-level failure: the message is forwarded unchanged, so the listener
                    // sees the same text that was logged.
                    override fun onFailed(s: String) {
                        logger.log("getDIDCountryList onFailed $s")
                        listener.onFailed(s)
                    }
                },
                false
        )
    }

    /**
     * Service type 4, scoped by country_name. The outer try catches anything thrown while building
     * the request or calling makeRequest and reports it through the same onFailed used for network
     * and parse failures, so the listener has one failure path.
     */
    fun getDIDStateList(countryName: String, listener: OnStateListResponse) {
        try {
            val params = HashMap<String, String>()
            params["service_type"] = "" + 4
            params["country_name"] = countryName
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(4, -1),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("getDIDStateList onSuccess $response")
                            try {
                                // An empty states list is delivered through onStateListResponse as
                                // a normal result, not as a failure.
                                val stateItemList = GsonSingleton.getInstance().getObject(response, StateResponse::class.java).states
                                Log.i("DidApi", "stateItemList.size() " + stateItemList.size)
                                listener.onStateListResponse(stateItemList)
                            } catch (e: Exception) {
                                logger.error(e)
                                listener.onFailed(e.toString())
                            }
                        }

                        override fun onFailed(s: String) {
                            logger.log("getDIDStateList onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * City lookup is service type 5 and needs the country name and numeric state code. state_code
     * is sent here even when it is -1, unlike getAvailableDidForPurchase, which drops -1.
     */
    fun getDIDCityList(countryName: String, stateCode: Int, listener: OnCityListResponse) {
        try {
            val params = HashMap<String, String>()
            params["service_type"] = "" + 5
            params["country_name"] = countryName
            params["state_code"] = "" + stateCode
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(5, -1),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("getDIDCityList onSuccess $response")
                            try {
                                val cityItemList = GsonSingleton.getInstance().getObject(response, CityResponse::class.java).cities
                                Log.i("DidApi", "cityItemList.size() " + cityItemList.size)
                                listener.onCityListResponse(cityItemList)
                            } catch (e: Exception) {
                                logger.error(e)
                                listener.onFailed(e.toString())
                            }
                        }

                        override fun onFailed(s: String) {
                            logger.log("getDIDCityList onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Lists numbers available to buy with request type 2; state_code and city_code are optional
     * and -1 omits them. For example, ROAMING_DID with stateCode -1 and cityCode 7 sends
     * service_type 1, request_type 2, country_name and city_code 7, but no state_code.
     */
    fun getAvailableDidForPurchase(
            countryName: String,
            stateCode: Int,
            cityCode: Int,
            type: DID_TYPE,
            listener: OnDIDListResponse
    ) {
        try {
            val params = HashMap<String, String>()
            // Enum constants are single instances, so the identity check picks ROAMING_DID
            // reliably; every other value falls through to 2.
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 2
            params["country_name"] = countryName
            if (stateCode != -1)
                params["state_code"] = "" + stateCode
            if (cityCode != -1)
                params["city_code"] = "" + cityCode
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 2),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("getAvailableDidForPurchase onSuccess $response")
                            try {
                                // The reply is decoded with DIDListResponse, the same model
                                // subscribeDID uses, so both feed onDidListResponse in the same
                                // shape.
                                val didList = GsonSingleton.getInstance().getObject(response, DIDListResponse::class.java).dids
                                Log.i("DidApi", "didList.size() " + didList.size)
                                listener.onDidListResponse(didList)
                            } catch (e: Exception) {
                                logger.error(e)
                                listener.onFailed(e.toString())
                            }
                        }

                        override fun onFailed(s: String) {
                            logger.log("getAvailableDidForPurchase onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Request type 5. The DID id, owner and month count are sent as their decimal text; the
     * success path decodes a DID list from the reply, so this shares the OnDIDListResponse
     * listener used for listings.
     */
    fun subscribeDID(
            countryName: String,
            didID: Int,
            didOwner: Int,
            didForMonth: Int,
            type: DID_TYPE,
            listener: OnDIDListResponse
    ) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 5
            params["did_id"] = "" + didID
            params["did_owner"] = "$didOwner"
            params["didForMonth"] = "$didForMonth"
            // TextUtils.isEmpty is true for null or zero length, so a blank country name leaves
            // the country_name key out entirely.
            if (!TextUtils.isEmpty(countryName))
                params["country_name"] = countryName
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 5),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("subscribeDID onSuccess $response")
                            try {
                                val didList = GsonSingleton.getInstance().getObject(response, DIDListResponse::class.java).dids
                                Log.i("DidApi", "didList.size() " + didList.size)
                                listener.onDidListResponse(didList)
                            } catch (e: Exception) {
                                logger.error(e)
                                listener.onFailed(e.toString())
                            }
                        }

                        override fun onFailed(s: String) {
                            logger.log("subscribeDID onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Request type 1 lists the numbers already held. Besides the codes, the only user-specific
     * field is the user name in the map from getNonceFetchParams.
     */
    fun getSubscribedDIDList(type: DID_TYPE, listener: OnDIDListResponse) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 1
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 1),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("getSubscribedDIDList onSuccess $response")
                            try {
                                // Decoded as SubscribedDIDListResponse rather than
                                // DIDListResponse, yet its dids go to the same onDidListResponse
                                // callback as the purchase listing.
                                val didList = GsonSingleton.getInstance().getObject(response, SubscribedDIDListResponse::class.java).dids
                                Log.i("DidApi", "didList.size() " + didList.size)
                                listener.onDidListResponse(didList)
                            } catch (e: Exception) {
                                logger.error(e)
                                listener.onFailed(e.toString())
                            }
                        }

                        override fun onFailed(s: String) {
                            logger.log("getSubscribedDIDList onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Request type 3 points a DID at forwarded_number. The reply is not parsed: onForwardSuccess
     * gets the raw string, so a refusal carried inside a reply the transport reports as success
     * reaches the listener as success.
     */
    fun forwardDIDtoNumber(
            didID: Int,
            forwardedNumber: String,
            type: DID_TYPE,
            listener: OnDIDNumberForwardResponse
    ) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 3
            params["did_id"] = "$didID"
            params["forwarded_number"] = "" + forwardedNumber
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 3),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("forwardDIDtoNumber onSuccess $response")
                            listener.onForwardSuccess(response)
                        }

                        override fun onFailed(s: String) {
                            logger.log("forwardDIDtoNumber onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Request type 7 sets the do-not-disturb value to status, sent as its decimal text, and
     * getDoNotDisturbStatus reads it back with request type 6. The raw reply goes to onSuccess
     * unparsed.
     */
    fun changeDoNotDisturbStatus(
            didID: Int,
            status: Int,
            type: DID_TYPE,
            listener: OnDoNotDisturbResponse
    ) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 7
            params["did_id"] = "$didID"
            params["status"] = "$status"
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 7),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("forwardDIDtoNumber onSuccess $response")
                            listener.onSuccess(response)
                        }

                        override fun onFailed(s: String) {
                            logger.log("forwardDIDtoNumber onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )
        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }

    }

    /**
     * Request type 6, read with org.json instead of Gson. A numeric status field goes to onStatus,
     * and a missing field becomes onFailed with a fixed message. Malformed JSON or a non-numeric
     * status throws, and the exception text is reported.
     */
    fun getDoNotDisturbStatus(didID: Int, type: DID_TYPE, listener: OnDoNotDisturbStatusResponse) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 6
            params["did_id"] = "$didID"
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 6),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("forwardDIDtoNumber onSuccess $response")
                            try {
                                val jsonObject = JSONObject(response)
                                // has() is checked first because getInt on an absent key throws
                                // JSONException; the check gives that case its own message.
                                if (jsonObject.has("status")) {
                                    listener.onStatus(jsonObject.getInt("status"))
                                } else {
                                    listener.onFailed("Did not receive any status")
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                listener.onFailed(e.toString())
                            }

                        }

                        override fun onFailed(s: String) {
                            logger.log("forwardDIDtoNumber onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }

    }

    /**
     * Request type 4 releases a DID. It sends the numeric id, the owner as in subscribeDID, and
     * the number text under did. As with forwarding, the raw reply goes to onUnsubscribeSuccess
     * without parsing.
     */
    fun unsubscribeDID(
            didID: Int,
            didOwner: Int,
            didNumber: String,
            type: DID_TYPE,
            listener: OnDIDUnsubscribedResponse
    ) {
        try {
            val params = HashMap<String, String>()
            val serviceType = if (type === DID_TYPE.ROAMING_DID) 1 else 2
            params["service_type"] = "" + serviceType
            params["request_type"] = "" + 4
            params["did_id"] = "$didID"
            params["did_owner"] = "$didOwner"
            params["did"] = didNumber
            API.getAccess().makeRequest(
                    route,
                    params,
                    getNonceFetchParams(serviceType, 4),
                    object: ApiResponseListener {
                        override fun onSuccess(response: String) {
                            logger.log("unsubscribeDID onSuccess $response")
                            listener.onUnsubscribeSuccess(response)
                        }

                        override fun onFailed(s: String) {
                            logger.log("unsubscribeDID onFailed $s")
                            listener.onFailed(s)
                        }
                    },
                    false
            )

        } catch (e: Exception) {
            logger.error(e)
            listener.onFailed(e.toString())
        }
    }

    /**
     * Computed getter returning a fixed path; every request in this class goes to this one route.
     */
    private val route: String
        get() = "api/v2/did.jsp"

    /**
     * Shared by all calls: TAG labels the TaggedLogger output, while the Log.i size lines pass the
     * same literal tag directly.
     */
    companion object {
        private val TAG = "DidApi"
        private val logger = TaggedLogger(TAG)
        /**
         * Created eagerly when the companion initialises; with the private constructor, this is
         * the only instance code outside the class can obtain.
         */
        val access = DIDApi()
    }
}
