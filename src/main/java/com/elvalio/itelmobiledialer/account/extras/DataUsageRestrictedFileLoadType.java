package com.elvalio.itelmobiledialer.account.extras;

/**
 * How a media file is loaded when the data usage settings restrict automatic downloads.
 */
public enum DataUsageRestrictedFileLoadType {
    LOAD_SINGLE_FORCED
}
