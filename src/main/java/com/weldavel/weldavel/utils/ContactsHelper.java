/*
 * Reads the device's phone contacts into ContactModel lists and keeps the latest list in a static
 * cache, which the getContactName lookups search to swap a stored name for the address-book name.
 * Either loader must run before a lookup can find anything; until then the lookups return the name
 * passed in. Both loaders normalize numbers the same way, but only loadContacts drops duplicates.
 * The JSON helpers turn contact lists into Gson strings.
 */
package com.weldavel.weldavel.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;
import com.weldavel.weldavel.db.entity.GuardianEntity;
import com.weldavel.weldavel.model.contacts.ContactModel;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import java.util.ArrayList;
import java.util.List;

public class ContactsHelper {

    private static final String TAG = "ContactsHelper";
    public static final int REGISTER_STATUS_NOT_REGISTERED = 0;
    public static final int REGISTER_STATUS_REGISTERED = 1;
    public static final int REGISTER_STATUS_UNKNOWN = -1;

    /**
     * Created lazily on the first getContactName call, under the class lock, and reused
     * afterwards.
     */
    private static PhoneNumberUtil phoneNumberUtil;
    /**
     * Written only through setContacts and read by both getContactName overloads; all three
     * synchronize on the class, so a lookup never walks the list while it is being replaced.
     */
    private static ArrayList<ContactModel> arrContacts = new ArrayList<ContactModel>();

    /**
     * Serializes each contact to its own JSON object string; if serialization throws, the loop
     * stops and the strings built so far are returned.
     */
    public static ArrayList<String> convertContactsToJSONString(List<ContactModel> contacts) {

        Gson gson = new Gson();
        ArrayList<String> JSONStr = new ArrayList<>();

        try {
            for (ContactModel contactModel : contacts) {
                JSONStr.add(gson.toJson(contactModel));
                Log.w("GSON string", gson.toJson(contactModel));
            }
        } catch (Exception e) {
            Log.v(TAG, "Error: " + e.getMessage());
        }

        return JSONStr;
    }

    /**
     * Produces one JSON array of the contacts' phone strings, e.g. two contacts give
     * ["+4917012345","017012345"]; an exception while collecting stops the loop and the numbers
     * gathered so far are still encoded.
     */
    public static String convertContactsNumberToJsonString(List<ContactModel> contacts) {

        Gson gson = new Gson();
        ArrayList<String> numbers = new ArrayList<>();

        try {

            for (ContactModel contact : contacts)
                numbers.add(contact.contactPhone);
        } catch (Exception e) {
            Log.v(TAG, "Error: " + e.getMessage());
        }

        String str = gson.toJson(numbers);
        Log.w("JSON string", gson.toJson(str));

        return str;
    }


    /**
     * Keeps only digits and plus signs, e.g. "+49 (170) 123-45" becomes "+4917012345".
     */
    public static String normalizedPhoneNumber(String phoneNumber) {
        return phoneNumber.replaceAll("[^0-9+]", "");
    }

    public synchronized static String getContactName(Context context, GuardianEntity guardianEntity) {

        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        }
        String contactNameToReturn = guardianEntity.getGuardName();

        try {

            String number = guardianEntity.getGuardPhone();
            // With no default region the parser only accepts numbers in international form
            // starting with "+"; anything else throws and the guardian's own name is kept.
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(number, null);
            // Builds the domestic spelling too, e.g. "+4917012345" has national number 17012345,
            // giving "017012345", so cached numbers saved either way can match.
            String leadingZero = "0" + numberProto.getNationalNumber();

            for (ContactModel contactModel : arrContacts) {

                // The first matching cache entry wins; the guardian's number is compared as
                // stored, without normalization.
                if (contactModel.contactPhone.equals(number) || contactModel.contactPhone.equals(leadingZero)) {

                    contactNameToReturn = contactModel.contactName;
                    break;
                }
            }
        } catch (NumberParseException e) {
            // unparsable number: keep the guardian's own name
        }

        return contactNameToReturn;

    }

    /**
     * Same lookup as the GuardianEntity overload, with the fallback name and the number passed in
     * directly.
     */
    public synchronized static String getContactName(Context context, String contactNameToReturn, String phoneNumber) {

        if (phoneNumberUtil == null) {
            phoneNumberUtil = PhoneNumberUtil.createInstance(context);
        }
        try {
            Phonenumber.PhoneNumber numberProto = phoneNumberUtil.parse(phoneNumber, null);
            String leadingZero = "0" + numberProto.getNationalNumber();

            for (ContactModel contactModel : arrContacts) {

                if (contactModel.contactPhone.equals(phoneNumber) || contactModel.contactPhone.equals(leadingZero)) {

                    contactNameToReturn = contactModel.contactName;
                    break;
                }
            }
        } catch (NumberParseException e) {
            // unparsable number: keep the given name
        }

        return contactNameToReturn;
    }

    private synchronized static void setContacts(List<ContactModel> arr) {
        // Clear and refill happen under the class lock, so a lookup never sees a mix of two loads.
        arrContacts.clear();
        arrContacts.addAll(arr);
    }

    public static ArrayList<ContactModel> loadContacts(Context context) {

        // This local list shadows the static cache; setContacts copies its entries into the cache.
        ArrayList<ContactModel> arrContacts = new ArrayList<ContactModel>();

        // LOAD CONTACTS
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

            // The cache is only replaced when the query returns rows, so with zero rows the
            // previous cache stays as it was.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    number = normalizedPhoneNumber(number);

                    // Every entry starts with an empty third field and REGISTER_STATUS_UNKNOWN.
                    ContactModel contactModel = new ContactModel(name, number, "", REGISTER_STATUS_UNKNOWN);
                    // Skips an entry equal to one already added, as decided by ContactModel's
                    // equals.
                    if (!arrContacts.contains(contactModel)) {

                        arrContacts.add(contactModel);
                        Log.d("TEST", contactModel.contactName);
                    }
                }

                setContacts(arrContacts);
            }

            cur.close();
        }
        return arrContacts;
    }

    /**
     * Runs the same query and normalization as loadContacts but keeps duplicate rows; every row
     * becomes an entry with REGISTER_STATUS_UNKNOWN, and the list also replaces the cache.
     */
    public static ArrayList<ContactModel> getContactsWithStatus(Context context) {

        ArrayList<ContactModel> arrContacts = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String name = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    String number = cur.getString(cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                    number = normalizedPhoneNumber(number);

                    ContactModel contactModel = new ContactModel(name, number, "", REGISTER_STATUS_UNKNOWN);
                    arrContacts.add(contactModel);
                }

                setContacts(arrContacts);
            }

            cur.close();
        }
        return arrContacts;

    }
}
