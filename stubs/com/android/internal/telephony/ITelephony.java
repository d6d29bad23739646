/*
 * Stand-in for the phone's hidden telephony interface (a device service), with only the call that
 * CallReceiver makes. The device, or a test playing it, hands in the implementation.
 */
package com.android.internal.telephony;

public interface ITelephony {
    /** Ends the ringing call; true when a call was ended. */
    boolean endCall();
}
