/*
 * Checks where MainActivity sends the user and that the account outlives its repository. launch
 * builds and starts MainActivity, lets the app's threads settle so the account LiveData can emit,
 * and returns the next started activity. The third test writes account steps through the app's
 * repository and reads them back through a newly constructed DataRepository.
 */
package com.weldavel.weldavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weldavel.weldavel.db.entity.AccountEntity;
import com.weldavel.weldavel.net.register.ConfirmResponse;
import com.weldavel.weldavel.ui.MainActivity;
import com.weldavel.weldavel.ui.register.RegisterActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private Intent launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without settling, the account may not have arrived yet and no activity would have been
        // started.
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newInstallOpensRegistration() {
        // Started so the app's base URL is set even though no account is registered.
        TestSupport.server();
        assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInAccountOpensMainTabs() {
        TestSupport.loggedIn("+4917000000001", "Anna");
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void accountStateSurvivesRestart() {
        DataRepository repository = BasicApp.getInstance().getRepository();
        repository.setAccountTermsReady();
        repository.setAccountFromConfirm(new ConfirmResponse("device-1", "user-1", null, "1234", 1, 0, 0, null, null));
        repository.setAccountName("Anna");
        // a new start of the app reads the account back
        AccountEntity account = new DataRepository(BasicApp.getInstance()).getLiveDataAccount().getValue();
        assertTrue(account.waitForIntro());
        assertEquals("Anna", account.getUserName());
        assertEquals("user-1", account.getUserToken());
        assertEquals("device-1", account.getDeviceToken());
        assertEquals("1234", account.getPasscode());
    }
}
