package com.elvalio.itelmobiledialer.did.api.models;

import java.util.List;

/** DIDs the user has subscribed to. */
public class SubscribedDIDListResponse {
    public List<DID> dids;
}
