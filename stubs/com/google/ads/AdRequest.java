// Stand-in for the ads SDK's ad request (names as the app calls them): an inert value that asks
// for nothing.
package com.google.ads;

public class AdRequest {

    /** The emulator as a test device. */
    public static final String a = "TEST_EMULATOR";

    /** Adds a test device; the stand-in keeps nothing. */
    public void a(String testDevice) {
    }

    public enum ErrorCode {
        NO_FILL
    }
}
