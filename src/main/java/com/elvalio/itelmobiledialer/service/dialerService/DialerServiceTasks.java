package com.elvalio.itelmobiledialer.service.dialerService;

/**
 * Tasks that other parts of the app hand to the running dialer service through
 * DialerServiceDelegate.
 */
public enum DialerServiceTasks {
    DownloadProfilePicture,
    AddSubscriber
}
