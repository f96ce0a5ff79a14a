/*
 * Lets the user pick contacts to add as guards, within a number of free slots worked out from the
 * guard count the caller passes in. On every resume it checks the contacts permission. Without it,
 * a non-cancelable dialog asks for it, and refusing closes the screen. With it, device contacts
 * are loaded into contactArrayList and filtered again by the current search text. Their phone
 * numbers are sent to the server, whose reply marks each contact registered or not. Registered
 * rows show an add button and the others an SMS invite button. Tapping add sends the picked
 * contacts; success stores the returned guards and finishes with RESULT_OK.
 */
package com.weldavel.weldavel.ui.tabs.guards;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldavel.weldavel.R;
import com.weldavel.weldavel.model.contacts.ContactModel;
import com.weldavel.weldavel.net.BaseCallback;
import com.weldavel.weldavel.net.RestApi;
import com.weldavel.weldavel.net.guards.AddGuardsResponse;
import com.weldavel.weldavel.net.guards.ContactsStatusResponse;
import com.weldavel.weldavel.ui.BaseActivity;
import com.weldavel.weldavel.utils.ContactsHelper;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsListActivity extends BaseActivity implements SearchView.OnQueryTextListener {


  /**
   * Request code that onRequestPermissionsResult matches to recognise the READ_CONTACTS request.
   */
  private static final int CONTACTS_PERMISSIONS = 100;

  ListView contactsListView;
  /**
   * Full list of loaded contacts; the adapter keeps this exact list object as its unfiltered
   * source, so it is refilled in place rather than replaced.
   */
  ArrayList<ContactModel> contactArrayList = new ArrayList<>();
  /**
   * Contacts picked for adding; its size is checked against guardsLeft before each add, and it is
   * emptied when an add request fails.
   */
  ArrayList<ContactModel> myContactList = new ArrayList<>();
  private SearchView searchView;
  /**
   * How many more guards may be picked on this screen.
   */
  private int guardsLeft = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_contacts_list);

    setTitle(R.string.contacts);

    setupActionBar();
    // Free slots are the configured maximum minus the guard count passed by GuardListFragment;
    // with a maximum of 5 and 3 guards, two picks are allowed. A missing extra counts as 0 guards.
    guardsLeft =getResources().getInteger(R.integer.maxGuards)-getIntent().getIntExtra(GuardListFragment.GUARDS_COUNT, 0);
    contactsListView = findViewById(R.id.list);
    searchView = findViewById(R.id.searchBar);
    setupSearchView();

    // The adapter wraps contactArrayList itself, so contacts loaded into it later appear once the
    // adapter is notified.
    ContactsAdapter adapter = new ContactsAdapter(this, contactArrayList);
    contactsListView.setAdapter(adapter);
    // Set filtering
    contactsListView.setTextFilterEnabled(true);
  }

  private void setupSearchView() {
    searchView.setIconifiedByDefault(false);
    searchView.setOnQueryTextListener(this);
    searchView.setSubmitButtonEnabled(true);
    searchView.setQueryHint(getResources().getString(R.string.search));
    // Focus is dropped and the keyboard hidden so the screen opens without the keyboard covering
    // the list.
    searchView.clearFocus();
    hideKeyboard();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // This runs on every resume, so contacts and their statuses are reloaded each time the screen
    // comes back to the front; the contact status request's callbacks stop the indicator.
    startActivityIndicator();
    requestContacts();
  }

  private void requestContacts() {
    if (ContextCompat.checkSelfPermission(mApplication.getBaseContext(),
        android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
      requestPermissionDialog();
    } else {
      getContacts();
    }
  }

  public void requestPermissionDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.warning);
    builder.setMessage(R.string.contacts);
    // The positive button starts the system permission prompt, whose answer arrives in
    // onRequestPermissionsResult.
    builder.setPositiveButton(R.string.request,
        (dialogInterface, i) -> requestContactsPermissions());

    builder.setNegativeButton(R.string.cancel, (dialogInterface, i) -> {
      hideKeyboard();
      finish();
    });

    AlertDialog dialog = builder.create();
    // Not cancelable, so the user must either request the permission or leave the screen.
    dialog.setCancelable(false);
    dialog.show();
  }

  public void requestContactsPermissions() {
    ActivityCompat
        .requestPermissions(this, new String[] {android.Manifest.permission.READ_CONTACTS},
            CONTACTS_PERMISSIONS);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    switch (requestCode) {
      case CONTACTS_PERMISSIONS: {
        // An empty grantResults array, which the platform delivers when the request is
        // interrupted, is treated as a refusal and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          getContacts();
        } else {
          hideKeyboard();
          finish();
        }
        break;
      }
    }
  }

  @Override public boolean onQueryTextSubmit(String query) {
    // Returning false leaves submit to the SearchView's default handling; filtering already
    // happens on each text change.
    return false;
  }

  @Override public boolean onQueryTextChange(String newText) {
    ((ContactsAdapter) contactsListView.getAdapter()).getFilter().filter(newText);
    return true;
  }

  private void setupActionBar() {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // The action bar's up arrow acts like the back button.
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void getContacts() {
    final ArrayList<ContactModel> arrContacts = ContactsHelper.loadContacts(this);
    contactArrayList.clear();
    contactArrayList.addAll(arrContacts);
    // The adapter may show an earlier search's rows: filter the reloaded contacts again.
    onQueryTextChange(searchView.getQuery().toString());

    // Phones are collected in the same order as arrContacts, because the reply is matched back to
    // contacts by position.
    ArrayList<String> phones = new ArrayList<>();
    for (ContactModel contact : arrContacts) {
      phones.add(contact.contactPhone);
    }

    mRetrofit.create(RestApi.class)
        .contactsStatus(mApplication.getRepository().getUserToken(),
            mApplication.getRepository().getDeviceToken(), phones)
        .enqueue(new BaseCallback<ContactsStatusResponse>() {
          @Override public void onSuccess(Response<ContactsStatusResponse> response) {
            stopActivityIndicator();
            ContactsStatusResponse contactsStatusResponse = response.body();
            if (contactsStatusResponse != null) {
              String stringPhones = contactsStatusResponse.getPhones();
              // The reply is a string with one digit per contact, in request order, and each digit
              // becomes that contact's isRegistered value. For the reply "101" and three contacts,
              // the first and third get 1 and show the add button, and the second gets 0 and shows
              // the invite button.
              int intArrPhones[] = new int[stringPhones.length()];
              for (int i = 0; i < stringPhones.length(); i++) {
                intArrPhones[i] = Character.digit(stringPhones.charAt(i), 10);
              }
              Log.d("STRING PHONES", stringPhones);
              // Statuses are applied only when the counts match, since otherwise digits can't be
              // paired with contacts; the adapter is still notified either way.
              if (intArrPhones.length == arrContacts.size()) {
                for (int i = 0; i < arrContacts.size(); i++) {
                  // arrContacts holds the same objects as contactArrayList, so setting the field
                  // here changes the rows the adapter shows.
                  ContactModel model = arrContacts.get(i);
                  model.isRegistered = intArrPhones[i];
                  arrContacts.set(i, model);
                }
              }
              ((ContactsAdapter) contactsListView.getAdapter()).notifyDataSetChanged();
            } else {
              // A response without a body is handled like an error response.
              onFailure(response);
            }
          }

          @Override public void onFailure(Response<ContactsStatusResponse> response) {
            stopActivityIndicator();
            showSnackBar(findViewById(R.id.list), getString(R.string.main_error));
          }

          @Override public void onFailure(Call<ContactsStatusResponse> call, Throwable t) {
            stopActivityIndicator();
            showSnackBar(findViewById(R.id.list), getString(R.string.main_error));
          }
        });
  }

  private void addGuards(ArrayList<ContactModel> contacts){
    // The whole myContactList is sent; a failed add takes its contacts out again, so they are not
    // resent with the next tap and use up no slots.
    final ArrayList<String> phones = ContactsHelper.convertContactsToJSONString(contacts);
    startActivityIndicator();
    mRetrofit.create(RestApi.class)
        .addGuards(mApplication.getRepository().getUserToken(),
            mApplication.getRepository().getDeviceToken(), phones)
        .enqueue(new BaseCallback<AddGuardsResponse>() {
          // On success the returned guards are saved to the local repository, which
          // GuardListFragment observes, and the screen closes with RESULT_OK.
          @Override public void onSuccess(Response<AddGuardsResponse> response) {
            stopActivityIndicator();
            AddGuardsResponse addGuardsResponse = response.body();
            if (addGuardsResponse != null) {
              addGuardsResponse.dump();
              mApplication.getRepository().addGuards(addGuardsResponse.getGuards());
              setResult(RESULT_OK);
              finish();
            } else {
              onFailure(response);
            }
          }

          @Override public void onFailure(Response<AddGuardsResponse> response) {
            stopActivityIndicator();
            contacts.clear();
            // Passes the HTTP status to checkErrorCode together with the invalid-phone message for
            // this request.
            checkErrorCode(findViewById(R.id.list),response.code(),getString(R.string.contacts_ivalid_phone));
          }

          @Override public void onFailure(Call<AddGuardsResponse> call, Throwable t) {
            stopActivityIndicator();
            contacts.clear();
            showSnackBar(findViewById(R.id.list), getString(R.string.main_error));
          }
        });
  }

  /**
   * Shows contacts with contactsArrayList as the rows on screen and contactsArrayOriginal as the
   * unfiltered source, which is captured the first time the list is filtered.
   */
  public class ContactsAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public ArrayList<ContactModel> contactsArrayList;
    public ArrayList<ContactModel> contactsArrayOriginal;

    public ContactsAdapter(Context context, ArrayList<ContactModel> contactArrayList) {
      this.context = context;
      this.contactsArrayList = contactArrayList;
    }

    @Override public Filter getFilter() {
      return new Filter() {
        @Override protected FilterResults performFiltering(CharSequence charSequence) {
          FilterResults results = new FilterResults();
          ArrayList<ContactModel> filter = new ArrayList<>();
          if (contactsArrayOriginal == null) {
            // Captured only once. Since this is the activity's contactArrayList object, later
            // reloads into that list are seen by every following filter.
            contactsArrayOriginal = contactsArrayList; // saves the original data
          }

          if (charSequence != null) {
            // set the Filtered result to return

            String searchValue = charSequence.toString().toLowerCase();

            if (contactsArrayOriginal != null && contactsArrayOriginal.size() > 0) {
              for (ContactModel contactItem : contactsArrayOriginal) {
                // Case-insensitive prefix match on the name: "an" matches "Anna" but not "Joan",
                // and an empty query matches every contact.
                if (contactItem.contactName.toLowerCase().startsWith(searchValue)) {
                  filter.add(contactItem);
                }
              }
            }
            results.values = filter;
          }
          return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
          // Replaces only the shown rows with the filtered list; the unfiltered list stays in
          // contactsArrayOriginal.
          contactsArrayList = (ArrayList<ContactModel>) filterResults.values;
          notifyDataSetChanged();
        }
      };
    }

    @Override public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
    }

    @Override public int getCount() {
      return contactsArrayList.size();
    }

    @Override public Object getItem(int position) {
      return contactsArrayList.get(position);
    }

    @Override public long getItemId(int position) {
      // A row's position doubles as its id.
      return position;
    }

    @NonNull @Override public View getView(final int position, View view, ViewGroup parent) {
      ViewHolder viewHolder;
      // A new row gets a new holder stored in its tag, so a recycled row reuses that holder.
      if (view == null) {
        viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.display_contact, parent, false);

        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }

      viewHolder.name = view.findViewById(R.id.txtName);
      viewHolder.number = view.findViewById(R.id.txtPhoneNumber);
      viewHolder.btnAddGuard = view.findViewById(R.id.btnAddGuard);
      viewHolder.btnAddGuard.setVisibility(View.INVISIBLE);
      viewHolder.btnAddGuard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Set limit to myContactList
          if(myContactList.size() < guardsLeft) {
            // Each accepted tap adds one contact and resends the whole picked list; with
            // guardsLeft at 2, taps are accepted while fewer than two contacts are picked.
            myContactList.add(contactsArrayList.get(position));
            addGuards(myContactList);
          } else {
            Toast.makeText(context, getString(R.string.you_have_picked_the_maximum_number_of_guards),
                Toast.LENGTH_SHORT).show();
          }
        }
      });


      viewHolder.btnInvite = view.findViewById(R.id.btnInvite);
      viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("sms:" + contactsArrayList.get(position).contactPhone));
          intent.putExtra("sms_body", getString(R.string.sms_invite_guard_text));
          startActivity(intent);
        }
      });
      viewHolder.name.setText(contactsArrayList.get(position).contactName);
      viewHolder.number.setText(String.valueOf(contactsArrayList.get(position).contactPhone));
      // An isRegistered of 0 shows only the invite button, and any other value shows only the add
      // button. Both buttons are set on every bind so recycled rows don't keep old states, and
      // INVISIBLE keeps their space in the row.
      if (contactsArrayList.get(position).isRegistered == 0) {
        viewHolder.btnInvite.setVisibility(View.VISIBLE);
        viewHolder.btnAddGuard.setVisibility(View.INVISIBLE);
      } else {
        viewHolder.btnInvite.setVisibility(View.INVISIBLE);
        viewHolder.btnAddGuard.setVisibility(View.VISIBLE);
      }
      return view;
    }

    public class ViewHolder {
      Button btnInvite;
      Button btnAddGuard;
      TextView name;
      TextView number;
    }
  }
}
