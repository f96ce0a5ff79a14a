/*
 * Fills a list of country codes into rows showing a flag, name and dial code, with a check mark on
 * the country currently stored through Utils' flag name. Tapping a row stores that country's code
 * as the new selection and passes the item to the listener. The context captured when a row is
 * created is shared by binding and the click handler.
 */
package com.weldavel.weldavel.ui.register;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.ui.register.country.CountryCodeContent;
import com.weldavel.weldavel.ui.register.country.OnListFragmentInteractionListener;
import com.weldavel.weldavel.utils.FlagKit;
import com.weldavel.weldavel.utils.Utils;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CountryCodeContent.CountryCode} and makes a call to the
 * specified {@link OnListFragmentInteractionListener}.
 */
public class MyCountryRecyclerViewAdapter extends RecyclerView.Adapter<MyCountryRecyclerViewAdapter.ViewHolder>
{

    /**
     * The caller's list is held as given, so getItemCount and binding follow that list.
     */
    private final List<CountryCodeContent.CountryCode> mValues;
    private final OnListFragmentInteractionListener mListener;
    /**
     * Set in onCreateViewHolder; RecyclerView creates holders before binding them, so it is
     * available in onBindViewHolder.
     */
    private Context context;

    public MyCountryRecyclerViewAdapter(List<CountryCodeContent.CountryCode> items, OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();

        View view = LayoutInflater.from(context)
                .inflate(R.layout.fragment_country, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        //set values
        holder.mItem = mValues.get(position);


        try
        {
            // Flags are looked up by the lowercase code; when no drawable exists,
            // NotFoundException falls back to a generic flag.
            holder.imgFlag.setImageDrawable(FlagKit.drawableWithFlag(context, mValues.get(position).code.toLowerCase()));

        }
        catch (Resources.NotFoundException e)
        {
            holder.imgFlag.setImageDrawable(context.getResources().getDrawable(R.drawable.flag, context.getTheme()));
            e.printStackTrace();
        }

        holder.txtName.setText(mValues.get(position).name);
        holder.txtDialCode.setText(mValues.get(position).dial_code);

        // The match is case-insensitive, so a stored "GB" marks the row whose code is "gb".
        if(Utils.getFlagName(context).equalsIgnoreCase(mValues.get(position).code))
        {
            holder.txtCheckmark.setText("\u2713");
        }
        else
        {
            holder.txtCheckmark.setText("");
        }

        //how to set event listeners in recycler view
        holder.mView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Without a listener, a tap does nothing, and the selection is not stored either.
                if(mListener != null)
                {
                    // The selection is stored before the listener is notified, so the listener
                    // already sees the new flag name.
                    Utils.setFlagName(context, holder.mItem.code);
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        final View mView;
        final ImageView imgFlag;
        final TextView txtName;
        final TextView txtDialCode;
        final TextView txtCheckmark;

        /**
         * Reassigned on every bind; it is the only link from a row back to its data.
         */
        CountryCodeContent.CountryCode mItem;

        ViewHolder(View view)
        {
            super(view);

            mView = view;

            imgFlag = view.findViewById(R.id.item_flag);
            txtName = view.findViewById(R.id.item_name);
            txtDialCode = view.findViewById(R.id.dial_code);
            txtCheckmark = view.findViewById(R.id.item_check);
        }
    }
}
