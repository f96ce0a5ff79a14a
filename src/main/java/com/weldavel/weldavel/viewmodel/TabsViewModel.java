package com.weldavel.weldavel.viewmodel;

/**
 * Base view model for tab activity
 */

public class TabsViewModel {

    /**
     * Not an Android view model, so instances are not kept across configuration changes.
     */
    public TabsViewModel() {
    }
}
