/*
 * Reads the bundled country JSON through Utils.loadJSONFromAsset and has Gson map it into
 * CountryCode records, one per array element.
 */
package com.weldavel.weldavel.ui.register.country;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldavel.weldavel.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The country list of assets/countries.json: name, dial code and ISO code of each country.
 */
public class CountryCodeContent {

    public static List<CountryCode> getItems(Context context) {
        String json = Utils.loadJSONFromAsset(context);
        // A missing asset or a JSON null gives an empty list rather than null, so callers can
        // iterate without checks.
        if (json == null) return new ArrayList<>();
        List<CountryCode> items = new Gson().fromJson(json, new TypeToken<List<CountryCode>>() {}.getType());
        return items != null ? items : new ArrayList<>();
    }

    public static class CountryCode {
        public String name;
        public String dial_code;
        public String code;
    }
}
