/*
 * String keys used for stored settings, including the names of the SDK and video configuration
 * stores.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

public interface SIPConstants {
    String MAIN_HISTORY_LOADINF_FOR_FIRST_TIME = "MAIN_HISTORY_LOADINF_FOR_FIRST_TIME";
    String LAST_ONLINE_TIME = "LAST_ONLINE_TIME";
    String SDK_CONFIGURATION_NAME = "reveSdk"; //SDK specific settings
    String VIDEO_CONFIGURATION_NAME = "VideoConf";
}
