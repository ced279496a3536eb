package com.elvalio.itelmobiledialer.did.api.listeners;

import com.elvalio.itelmobiledialer.did.api.models.CityResponse;

import java.util.List;

public interface OnCityListResponse {
    void onCityListResponse(List<CityResponse.City> cities);

    void onFailed(String error);
}
