package com.weldavel.weldavel.ui.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.device.ContactsStandIn;
import com.weldavel.weldavel.server.ApiServer.Account;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the tab tests: a logged-in user with permissions, guard links, contacts, the started services. */
public final class TabsFixture {

    /**
     * Replaced by each me() call. contacts() throws NullPointerException if me() has not run
     * first.
     */
    private static ContactsStandIn sContacts;

    private TabsFixture() {}

    /** The user, logged in, with contacts and location allowed and an empty address book. */
    public static Account me(String phone) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Registered under ContactsContract.AUTHORITY, so the app's contact queries reach this
        // provider.
        sContacts = Robolectric.buildContentProvider(ContactsStandIn.class).create(ContactsContract.AUTHORITY).get();
        return TestSupport.loggedIn(phone, "Anna");
    }

    /** child asks guard to be its guard (add_guards on the server). */
    public static void invite(Account child, Account guard) {
        assertEquals(200, TestSupport.server().call("add_guards", "user_token", child.userToken,
                "device_token", child.device, "guards[]", "{\"phone\":\"" + guard.phone + "\"}").code);
    }

    /** guard answers child's invitation: accept_invitation or reject_invitation. */
    public static void answer(Account guard, Account child, String endpoint) {
        assertEquals(200, TestSupport.server().call(endpoint, "user_token", guard.userToken,
                "device_token", guard.device, "child_token", child.token).code);
    }

    /** Adds name/phone pairs to the phone's address book (the device stand-in's provider). */
    public static void contacts(String... namePhone) {
        // Arguments come in name/phone pairs. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < namePhone.length; i += 2) {
            sContacts.add(namePhone[i], namePhone[i + 1]);
        }
    }

    /** Runs the services the app started: IntentServices on a worker thread, others get onStartCommand. */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Loops until the queue is empty, so services started while others run are run too.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Class<?> cls = Class.forName(i.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                IntentService s = Robolectric.buildIntentService(cls.asSubclass(IntentService.class), i).create().get();
                // onHandleIntent is protected, so it is reached by reflection.
                Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                handle.setAccessible(true);
                Intent intent = i;
                // Runs off the main thread, as IntentService does. The join makes each intent
                // finish before the next starts.
                Thread t = new Thread(() -> {
                    try {
                        handle.invoke(s, intent);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                t.start();
                t.join();
            } else {
                // Other services get create and one onStartCommand (flags 0, start id 1). They are
                // never destroyed here.
                Robolectric.buildService(cls.asSubclass(Service.class), i).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Depth-first: the root comes before its children, and children come in index order.
     */
    public static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> found = new ArrayList<>();
        if (cls.isInstance(root)) {
            found.add(cls.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), cls));
            }
        }
        return found;
    }

    /** The first TextView showing text, or null. */
    public static TextView text(View root, String text) {
        for (TextView v : views(root, TextView.class)) {
            // contentEquals compares characters, so styled text still matches a plain String.
            if (text.contentEquals(v.getText())) {
                return v;
            }
        }
        return null;
    }

    /** The item views of a RecyclerView, in adapter order. */
    public static List<View> rows(RecyclerView list) {
        // Assumes the first child is a ViewGroup holding the rows. An empty list throws
        // NullPointerException.
        ViewGroup holder = (ViewGroup) list.getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < holder.getChildCount(); i++) {
            rows.add(holder.getChildAt(i));
        }
        return rows;
    }
}
