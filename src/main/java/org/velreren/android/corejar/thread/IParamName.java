package org.velreren.android.corejar.thread;

/**
 * Marker for the classes that build request parameters.
 */
public interface IParamName {
}
