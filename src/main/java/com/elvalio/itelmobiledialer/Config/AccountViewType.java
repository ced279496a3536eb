package com.elvalio.itelmobiledialer.Config;

public enum AccountViewType {
    MINI,
    MAXI
}
