package com.elvalio.itelmobiledialer.bdNIDRegistration.data;

/**
 * An NID record as the NID service returns it: the names in English and Bangla, birth date,
 * parents and permanent address.
 */
public class NIDInfo {
    private String nameEn;
    private String name;
    private String dateOfBirth;
    private String father;
    private String mother;
    private PermanentAddress permanentAddress;

    public String getNameEn() { return nameEn; }
    public String getName() { return name; }
    public String getDateOfBirth() { return dateOfBirth; }
    public String getFather() { return father; }
    public String getMother() { return mother; }
    public PermanentAddress getPermanentAddress() { return permanentAddress; }

    @Override
    public String toString() {
        return "NIDInfo{nameEn=" + nameEn + ", dateOfBirth=" + dateOfBirth + "}";
    }
}
