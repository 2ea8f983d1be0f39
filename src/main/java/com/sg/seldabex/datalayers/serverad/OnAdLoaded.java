/*
 * Callback through which an ad load reports a true or false result.
 */
package com.sg.seldabex.datalayers.serverad;

public interface OnAdLoaded {
    void adLoad(boolean loaded);
}
