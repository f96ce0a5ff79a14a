/*
 * Shows a list of guardian entities as rows with a contact name, a phone number and accept and
 * reject controls. The list is held by reference. Each bind reads the entity at the row's position
 * and hides the two controls for accepted entries. For other entries, button taps go to the
 * OnItemClicked callback, and on every row a long press does too, each passing the entity bound to
 * that row when it is tapped.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.utils.ContactsHelper;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link GuardianEntity}
 */
public class ChildrenItemRecyclerViewAdapter extends RecyclerView.Adapter<ChildrenItemRecyclerViewAdapter.ViewHolder>  {

    /**
     * Backing list, stored as passed in; its size is the row count reported to RecyclerView.
     */
    private final List<GuardianEntity> mValues;
    private OnItemClicked mListener;

    /**
     * Callbacks supplied by the owner; each receives the entity of the row that was acted on.
     */
    public interface OnItemClicked {
        void acceptChild(GuardianEntity child);
        void rejectChild(GuardianEntity child);
        void showDeleteAlert(GuardianEntity child);
    }

    ChildrenItemRecyclerViewAdapter(List<GuardianEntity> items, OnItemClicked listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_childrenitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The holder stores the entity, and the click lambdas read it when tapped, not when bound,
        // so after a view is recycled they act on the newly bound entity.
        holder.mChild = mValues.get(position);
        holder.childPhoneNumber.setText(holder.mChild.getGuardPhone());
        // The display name is looked up through ContactsHelper with the application context and
        // the whole entity, not taken from a field of the entity.
        String guardName = ContactsHelper.getContactName(
                BasicApp.getInstance().getApplicationContext(), holder.mChild);
        holder.childName.setText(guardName);

        if (holder.mChild.getGuardStatus() == GuardianEntity.statusAccepted) {
            // INVISIBLE, unlike GONE, keeps the space the buttons take in the layout.
            holder.btnAccept.setVisibility(View.INVISIBLE);
            holder.btnReject.setVisibility(View.INVISIBLE);
        } else {
            // recycled views may have had the buttons hidden
            holder.btnAccept.setVisibility(View.VISIBLE);
            holder.btnReject.setVisibility(View.VISIBLE);
            holder.btnAccept.setOnClickListener(view -> {
                mListener.acceptChild(holder.mChild);
            });
            holder.btnReject.setOnClickListener(view -> {
                mListener.rejectChild(holder.mChild);
            });
        }
        // Set for every row whatever its status; returning false reports the long click as not
        // consumed.
        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.showDeleteAlert(holder.mChild);
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Caches the row's child views, looked up once when the holder is created, plus the entity
     * last bound to it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final TextView childName;
        private final TextView childPhoneNumber;
        private final Button btnAccept;
        private final ImageView btnReject;
        private GuardianEntity mChild;

        private ViewHolder(View view) {
            super(view);
            mView = view;

            childName = view.findViewById(R.id.child_name);
            childPhoneNumber = view.findViewById(R.id.child_number);
            btnAccept = view.findViewById(R.id.btnAccept);
            btnReject = view.findViewById(R.id.btnReject);

        }
    }
}
