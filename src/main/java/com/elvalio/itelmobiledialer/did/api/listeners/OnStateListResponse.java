package com.elvalio.itelmobiledialer.did.api.listeners;

import com.elvalio.itelmobiledialer.did.api.models.StateResponse;

import java.util.List;

public interface OnStateListResponse {
    void onStateListResponse(List<StateResponse.State> states);

    void onFailed(String error);
}
