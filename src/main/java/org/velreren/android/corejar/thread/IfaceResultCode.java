package org.velreren.android.corejar.thread;

/**
 * Marker for the classes that read iface result codes.
 */
public interface IfaceResultCode {
}
