package com.elvalio.itelmobiledialer.did.api.listeners;

import com.elvalio.itelmobiledialer.did.api.models.DID;

import java.util.List;

public interface OnDIDListResponse {
    void onDidListResponse(List<DID> dids);

    void onFailed(String error);
}
