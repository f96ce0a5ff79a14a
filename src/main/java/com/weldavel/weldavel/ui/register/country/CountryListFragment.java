/*
 * Shows the bundled country code list in a RecyclerView and scrolls it to the country saved as the
 * flag name. onCreate reads an optional column count that picks a linear or grid layout in
 * onCreateView. The toolbar back arrow, onBackPressed and a tap on any list entry all just call
 * mModel.closeCountryCodeScreen.
 */
package com.weldavel.weldavel.ui.register.country;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.register.BaseRegisterFragment;
import com.weldavel.weldavel.ui.register.MyCountryRecyclerViewAdapter;
import com.weldavel.weldavel.utils.Utils;

import java.util.List;
import java.util.Objects;

/**
 * CountryListFragment.java  - show and open list with all country code.
 */
public class CountryListFragment extends BaseRegisterFragment implements OnListFragmentInteractionListener {

    public static final String TAG = "RegisterEnterPhoneFragment";
    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Default of 1 gives a single-column linear list when no arguments are passed.
     */
    private int mColumnCount = 1;
    private RecyclerView recyclerView;
    private List<CountryCodeContent.CountryCode> arrItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt gives 0 for a missing key, and 0 also falls into the linear-list
            // branch below.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    public void onBackPressed() {
        mModel.closeCountryCodeScreen();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_country_list, container, false);

        // Set up Toolbar with Back button
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Tints the back arrow white with SRC_ATOP; requireNonNull throws if the toolbar layout
        // defines no navigation icon.
        Objects.requireNonNull(toolbar.getNavigationIcon()).setColorFilter(ContextCompat.getColor(BasicApp.getInstance().getApplicationContext(), android.R.color.white), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationOnClickListener(v -> onBackPressed());


        // Set the adapter
        Context context = view.getContext();
        recyclerView = view.findViewById(R.id.list);
        // For example a column count of 3 gives a three-column grid, while 0 or 1 gives a vertical
        // list.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }


        // Kept in a field so scrollToCurrentCountry can search the same list the adapter shows; it
        // must be set before that call.
        arrItems = CountryCodeContent.getItems(getActivity());
        recyclerView.setAdapter(new MyCountryRecyclerViewAdapter(arrItems, this));

        scrollToCurrentCountry();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void scrollToCurrentCountry() {
        String country = Utils.getFlagName(appContext());
        // The whole list is scanned, so if several entries match, the last match decides the final
        // scroll position.
        for (int i = 0; i < arrItems.size(); i++) {
            // Matching ignores case, so a stored "us" finds an entry coded "US"; getFlagName must
            // not return null here.
            if (country.equalsIgnoreCase(arrItems.get(i).code)) {
                recyclerView.scrollToPosition(i);
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onListFragmentInteraction(CountryCodeContent.CountryCode item) {
        // The chosen entry is not read here; the screen is only closed.
        mModel.closeCountryCodeScreen();
    }

}
