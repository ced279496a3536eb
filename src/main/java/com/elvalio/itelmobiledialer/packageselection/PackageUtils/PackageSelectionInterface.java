package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

/**
 * Receives the result codes of ConnectionManager requests (see PackageSelectionConstants).
 */
public interface PackageSelectionInterface {
    void callback(int code);

    void callback(int code, String message);
}
