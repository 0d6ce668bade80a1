/*
 * Exposes the phone parameter key, read from QIYIConfiguration.getExportKey when the interface
 * initialises.
 */
package org.velreren.android.commonphonepad;

import org.velreren.android.commonphonepad.properties.QIYIConfiguration;

public interface IQiyiKey {
     
    final String PARAM_MKEY_PHONE = QIYIConfiguration.getExportKey();

}
