package com.elvalio.itelmobiledialer.did.api.models;

import java.util.List;

/** DIDs available for purchase, or the one just subscribed. */
public class DIDListResponse {
    public List<DID> dids;
}
