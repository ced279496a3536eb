package com.elvalio.itelmobiledialer.packageselection.Interfaces;

public interface OnPackagePurchageListener {
    void onPackageBought();
}
