package com.elvalio.itelmobiledialer.topup;

/**
 * One id/name pair of a top-up list (country, operator or top-up type).
 */
public class NameID {
    public int id;
    public String name;

    public NameID(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
