package com.weldavel.weldavel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.weldavel.weldavel.net.DataTypeAdapterFactory;
import com.weldavel.weldavel.net.register.ConfirmResponse;
import com.weldavel.weldavel.net.register.PhoneResponse;
import com.weldavel.weldavel.server.ApiServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the server stand-in on a free port, and waiting for the app's threads. */
public final class TestSupport {

    private static ApiServer sServer;

    private TestSupport() {}

    /** The server stand-in, started once; the app's base URL (system property server.url) points at it. */
    public static synchronized ApiServer server() {
        if (sServer == null) {
            try {
                // Port 0 lets the system pick a free port. The real one is in url().
                sServer = ApiServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set once, together with the server start. Only code that reads server.url after this
            // sees it.
            System.setProperty("server.url", sServer.url());
        }
        return sServer;
    }

    /** Runs the main looper until the condition holds, letting network and database threads work. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s. fail throws, so the loop ends there.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The main looper runs before each check so posted callbacks land. The 20 ms sleep
            // lets background threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the app's threads finish what they started: the main looper runs for a short while. */
    public static void settle() {
        // About 400 ms of looper runs. It never fails, since 400 ms is well under the 10 s limit.
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Registers phone on the server stand-in and takes the app's account through its steps as the
     * registration screens do, up to logged in; returns the server's account.
     */
    public static ApiServer.Account loggedIn(String phone, String name) {
        ApiServer server = server();
        // The app's DataTypeAdapterFactory is registered so these replies parse into the same
        // response classes the app uses.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new DataTypeAdapterFactory()).create();
        PhoneResponse phoneResponse = data(gson, server.call("register_phone", "uuid", "test", "platform", "android",
                "country_code", "49", "phone", phone, "language", "en"), PhoneResponse.class);
        // lastConfirmCode gives the code the server issued for this phone.
        ConfirmResponse confirm = data(gson, server.call("register_confirm",
                "confirm_token", phoneResponse.getConfirmToken(),
                "confirm_code", server.lastConfirmCode(phone)), ConfirmResponse.class);
        DataRepository repository = BasicApp.getInstance().getRepository();
        repository.setAccountTermsReady();
        repository.setAccountFromConfirm(confirm);
        repository.setAccountName(name);
        // Set directly on the server's account, without a request, so both sides hold the same
        // name.
        server.account(phone).name = name;
        // After the name come the intro and then the permissions, the order the screens take.
        repository.setAccountIntroReady();
        repository.setAccountPermissionsReady();
        settle();
        return server.account(phone);
    }

    private static <T> T data(Gson gson, ApiServer.Reply reply, Class<T> type) {
        // A non-200 reply stops the setup with the body as the message, instead of being parsed as
        // data.
        if (reply.code != 200) {
            throw new IllegalStateException(reply.body);
        }
        return gson.fromJson(reply.body, type);
    }
}
