package com.weldavel.weldavel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
        TestSupport.settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newInstallOpensRegistration() {
        TestSupport.server();
        assertEquals(RegisterActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInAccountOpensMainTabs() {
        TestSupport.loggedIn("+4917000000001", "Anna");
        assertEquals(MainTabActivity.class.getName(), launch().getComponent().getClassName());
    }
}
