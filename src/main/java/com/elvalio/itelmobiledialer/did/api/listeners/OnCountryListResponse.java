package com.elvalio.itelmobiledialer.did.api.listeners;

import java.util.List;

public interface OnCountryListResponse {
    void onCountryListResponse(List<String> countries);

    void onFailed(String error);
}
