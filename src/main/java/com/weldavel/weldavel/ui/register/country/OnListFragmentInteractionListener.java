/*
 * Receives the country code entry chosen in the country list; CountryListFragment implements it
 * and hands itself to the adapter.
 */
package com.weldavel.weldavel.ui.register.country;

public interface OnListFragmentInteractionListener {
    void onListFragmentInteraction(CountryCodeContent.CountryCode item);
}
