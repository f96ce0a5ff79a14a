/*
 * Lists guards followed by one extra add tile at the end, so the item count is the guard count
 * plus one. The view type is chosen by position: the last position inflates the add layout and
 * every other one a guard row. Guard rows show phone, contact name and an invited label, and
 * report long presses for deletion. The add tile reports either an add request or, once the
 * configured maximum is reached, that the limit has been hit. Both kinds of row share one
 * ViewHolder class.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.utils.ContactsHelper;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link GuardianEntity} and makes a
 * call to the
 * specified {@link OnItemClicked}.
 */
public class GuardRecyclerViewAdapter
    extends RecyclerView.Adapter<GuardRecyclerViewAdapter.ViewHolder> {

  /**
   * View types for guard rows and for the single add tile at the end.
   */
  private static final int TYPE_GUARD = 0;
  private static final int TYPE_ADD = 1;

  /**
   * The list is kept as given; the fragment builds a new adapter for every list change instead of
   * updating this one.
   */
  private final List<GuardianEntity> mValues;
  private OnItemClicked mListener;

  public interface OnItemClicked {

    void showDeleteAlert(GuardianEntity guard);

    void showAddGuard();

    void showLimitOfGuardsIsReached();
  }

  GuardRecyclerViewAdapter(List<GuardianEntity> items, OnItemClicked listener) {
    mValues = items;
    mListener = listener;
  }

  @Override
  @NonNull
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
      int viewType) {
    View view;
    if (viewType == TYPE_GUARD) {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_user_guard, parent, false);
    } else {
      view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.fragment_user_guard_add, parent, false);
    }
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
    // Positions below the list size are guards, and the one remaining position is the add tile;
    // with three guards, position 3 is the tile.
    if (position < mValues.size()) {
      holder.mGuard = mValues.get(position);
      holder.mPhoneView.setText(holder.mGuard.getGuardPhone());
      String displayName = ContactsHelper.getContactName(BasicApp.getInstance()
          .getApplicationContext(), holder.mGuard);
      holder.mNameView.setText(displayName);
      // The invited label is hidden only for accepted guards, and shown again for the others, so a
      // recycled view does not keep it hidden.
      if (holder.mGuard.getGuardStatus() == GuardianEntity.statusAccepted) {
        holder.mInvited.setVisibility(View.INVISIBLE);
      } else {
        holder.mInvited.setVisibility(View.VISIBLE);
      }

      holder.mView.setOnLongClickListener(view -> {
        // mGuard is read from the holder when pressed, so a rebound holder reports its current
        // guard; returning false leaves the long press unconsumed.
        mListener.showDeleteAlert(holder.mGuard);
        return false;
      });
    } else {
        // With guards already at the configured maximum, the tile gets the inactive plus image and
        // only reports the limit. Both branches set the image and the listener, so a reused tile
        // carries nothing stale.
        if(mValues.size() >= BasicApp.getInstance().getApplicationContext().getResources().getInteger(R.integer.maxGuards)) {
          Drawable img = BasicApp.getInstance().getApplicationContext().getDrawable( R.drawable.plus_inactive);
          holder.mAddGuard.setBackground(img);
          holder.mAddGuard.setOnClickListener(view -> mListener.showLimitOfGuardsIsReached());
        }
        else {
          Drawable img = BasicApp.getInstance().getApplicationContext().getDrawable( R.drawable.plus);
          holder.mAddGuard.setBackground(img);
          holder.mAddGuard.setOnClickListener(view -> mListener.showAddGuard());
        }
    }
  }

  @Override
  public int getItemCount() {
    // One extra item for the add tile, so an empty list still shows it.
    return mValues.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (position == mValues.size()) {
      return TYPE_ADD;
    }
    return TYPE_GUARD;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private final View mView;
    private final TextView mPhoneView;
    private final TextView mInvited;
    private final TextView mNameView;
    private GuardianEntity mGuard;
    private final ImageButton mAddGuard;

    /**
     * All views of both layouts are looked up; those missing from the inflated layout stay null,
     * and onBindViewHolder touches only the views of the row's type.
     */
    ViewHolder(View view) {
      super(view);
      mView = view;
      mPhoneView = view.findViewById(R.id.item_number);
      mInvited = view.findViewById(R.id.btnInvited);
      mNameView = view.findViewById(R.id.content);
      mAddGuard = view.findViewById(R.id.btnAddGuard);
    }

    @Override
    public String toString() {
      // Adds the shown name to the default description, for logging and debugging.
      return super.toString() + " '" + mNameView.getText() + "'";
    }
  }

}
