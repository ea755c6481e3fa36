package com.freeapp.ads;

/**
 * Stand-in for the ad network's types: the ad networks that AdManager is set up with.
 */
public enum AdType {
    ADMOB,
    START_APP
}
