package com.elvalio.itelmobiledialer.bdNIDRegistration.data;

/**
 * The permanent address part of an NID record.
 */
public class PermanentAddress {
    private String homeOrHoldingNo;
    private String additionalVillageOrRoad;
    private String district;

    public String getHomeOrHoldingNo() { return homeOrHoldingNo; }
    public String getAdditionalVillageOrRoad() { return additionalVillageOrRoad; }
    public String getDistrict() { return district; }
}
