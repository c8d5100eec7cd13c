package com.valletia.sharesdk.onekeyshare;

/**
 * Look of the one-key share screen.
 */
public enum OnekeyShareTheme {
    CLASSIC
}
