package com.dravator.shoppingliststandalone.util;

/**
 * Listens to license check results.
 */
public interface LicenseListener {
    /**
     * Notifies the client of the result of a license check.
     * @param licensed whether paid version is available to the user
     */
    void onLicenseStatusChanged(boolean licensed);
}
