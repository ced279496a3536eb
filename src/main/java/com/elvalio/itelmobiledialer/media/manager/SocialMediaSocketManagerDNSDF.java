package com.elvalio.itelmobiledialer.media.manager;

/**
 * Settings of the DNS-fronted media path. The media domain fetcher sets how many pings are sent
 * per media domain.
 */
public class SocialMediaSocketManagerDNSDF {
    public static volatile int mediaPingSentCountPerDomain = 1;
}
