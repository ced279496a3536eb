/*
 * Names of dashboard variants; DialerConfigurator passes one of them to ViewConfig's
 * withDashboard.
 */
package com.elvalio.itelmobiledialer.Config;

public enum DashboardType {
    ANT,
    BEE,
    CAT,
    DOG,
    ELEPHANT,
    FOX,
    AmberIT,
    HORSE,
    TELEPORT,
    EXPRESSCLOUDTALK,
    STV,
    ALAAP,
    SALUTE;
}
