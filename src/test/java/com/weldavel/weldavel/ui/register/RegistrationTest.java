/*
 * Robolectric tests that walk RegisterActivity through its stages: terms, phone entry with a
 * country list, confirmation code, name, intro, permissions and finally the main tabs. Each test
 * puts the repository's account at a stage with setAccountTermsReady, setAccountName or
 * setAccountIntroReady, starts the activity, and checks which fragment fills fragment_container.
 * Progress is read back from the AccountEntity wait flags and from the test server. Server replies
 * arrive asynchronously, so tests settle after taps and poll with TestSupport.waitFor before
 * asserting screen changes.
 */
package com.weldavel.weldavel.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.matthewtamlin.sliding_intro_screen_library.indicators.DotIndicator;
import com.weldavel.weldavel.BasicApp;
import com.weldavel.weldavel.DataRepository;
import com.weldavel.weldavel.R;
import com.weldavel.weldavel.TestSupport;
import com.weldavel.weldavel.db.entity.AccountEntity;
import com.weldavel.weldavel.server.ApiServer;
import com.weldavel.weldavel.ui.MainActivity;
import com.weldavel.weldavel.ui.register.country.CountryListFragment;
import com.weldavel.weldavel.ui.register.intro.IntroActivity;
import com.weldavel.weldavel.ui.tabs.MainTabActivity;
import com.weldavel.weldavel.ui.webview.WebViewActivity;
import com.weldavel.weldavel.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    private ApiServer mServer;
    private DataRepository mRepository;
    /**
     * The controller is kept so the last test can destroy the activity while a request is still
     * pending.
     */
    private ActivityController<RegisterActivity> mController;
    private RegisterActivity mActivity;

    @Before
    public void setUp() {
        mServer = TestSupport.server();
        mRepository = BasicApp.getInstance().getRepository();
    }

    /**
     * Resets the server's country, which the terms test changes to AT.
     */
    @After
    public void tearDown() {
        mServer.setCountry("de");
    }

    private void start() {
        // Runs the full create, start and resume sequence; the settle lets the stage's first
        // fragment or started activity appear.
        mController = Robolectric.buildActivity(RegisterActivity.class).setup();
        mActivity = mController.get();
        TestSupport.settle();
    }

    private Fragment shown() {
        // Returns whichever fragment currently fills the container, or null before one is added.
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private <T extends View> T view(int id) {
        return mActivity.findViewById(id);
    }

    private void type(int id, String text) {
        this.<TextView>view(id).setText(text);
    }

    private void tap(int id) {
        // The settle after the click lets the fragment change or dialog it causes happen before
        // the next lookup.
        view(id).performClick();
        TestSupport.settle();
    }

    private AccountEntity account() {
        // The current value of the account LiveData, read without observing; it is null while
        // nothing has been loaded.
        return mRepository.getLiveDataAccount().getValue();
    }

    /** A TextView showing text anywhere in the window (the snackbars too). */
    private boolean shows(View v, String text) {
        // A depth-first search of the view tree that requires exact equality of the whole text,
        // not a substring. The loop runs only for ViewGroups, so a plain view ends the search at
        // itself.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private void waitForText(int resId) {
        String text = mActivity.getString(resId);
        // The search starts at the window's decor view, so text shown outside the fragment, such
        // as a snackbar, is found too.
        TestSupport.waitFor(() -> shows(mActivity.getWindow().getDecorView(), text));
    }

    /** Phone screen: the number, Continue, Yes in the confirm dialog; returns the dialog's title. */
    private String enterPhone(String number) {
        type(R.id.etPhoneNumber, number);
        tap(R.id.btnContinue);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is read before the dialog closes. It shows the full number with the dial code,
        // for example "015123450002" becomes "+4915123450002" with the leading zero dropped.
        String title = shadowOf(dialog).getTitle().toString();
        // In these tests the confirm dialog proceeds through its negative button, as the switch to
        // the code screen afterwards shows.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return title;
    }

    private void toCodeScreen(String number) {
        // With the terms already accepted, start opens the phone screen directly.
        mRepository.setAccountTermsReady();
        start();
        enterPhone(number);
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterCodeFragment);
    }

    @Test
    public void termsAcceptStoresCountryAndOpensPhone() {
        start();
        assertTrue(shown() instanceof TermsAndConditionsFragment);
        TextView terms = view(R.id.txtTerms);
        Spanned text = (Spanned) terms.getText();
        // The first clickable span covers exactly the active-link text. Clicking it opens
        // WebViewActivity with WEB_VIEW_URL set to the terms link.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(mActivity.getString(R.string.terms_active_link),
                text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        links[0].onClick(terms);
        Intent web = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(mActivity.getString(R.string.terms_link), web.getStringExtra("WEB_VIEW_URL"));

        // The server reports AT, so after Accept the stored flag name is lowercase "at" and the
        // dial code shown is +43.
        mServer.setCountry("AT");
        tap(R.id.btnAccept);
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterPhoneFragment);
        assertTrue(account().waitForRegistration());
        assertEquals("at", Utils.getFlagName(mActivity));
        assertEquals("+43", this.<TextView>view(R.id.etCountryCode).getText().toString());
    }

    @Test
    public void phoneDropsLeadingZerosAndOpensCodeScreen() {
        mRepository.setAccountTermsReady();
        start();
        assertEquals("+49", this.<TextView>view(R.id.etCountryCode).getText().toString());
        // Continue stays disabled while no number has been typed.
        assertFalse(view(R.id.btnContinue).isEnabled());
        assertEquals("+4915123450002", enterPhone("015123450002"));
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterCodeFragment);
        // Reaching the code screen means the server has issued a code for the normalised number.
        assertTrue(mServer.lastConfirmCode("+4915123450002") != null);
    }

    @Test
    public void countryListStoresChoiceAndPhoneShowsItsDialCode() {
        mRepository.setAccountTermsReady();
        start();
        tap(R.id.btnFlag);
        assertTrue(shown() instanceof CountryListFragment);
        Toolbar toolbar = view(R.id.toolbar);
        assertTrue(toolbar.getNavigationIcon() != null);
        // The toolbar's first child is the navigation button; clicking it returns from the list to
        // the phone screen.
        toolbar.getChildAt(0).performClick();
        TestSupport.settle();
        assertTrue(shown() instanceof RegisterEnterPhoneFragment);
        tap(R.id.btnFlag);
        // The list's first child holds the rows, and each row must show the check mark only for
        // the selected country, which is Germany here.
        ViewGroup rows = (ViewGroup) this.<ViewGroup>view(R.id.list).getChildAt(0);
        View austria = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.item_name)).getText().toString();
            String check = ((TextView) row.findViewById(R.id.item_check)).getText().toString();
            // The country name is the assertion message, so a failure names the row.
            assertEquals(name, name.equals("Germany") ? "\u2713" : "", check);
            if (name.equals("Austria")) austria = row;
        }
        austria.performClick();
        TestSupport.settle();
        assertTrue(shown() instanceof RegisterEnterPhoneFragment);
        assertEquals("at", Utils.getFlagName(mActivity));
        assertEquals("+43", this.<TextView>view(R.id.etCountryCode).getText().toString());
        // With +43 selected, "664123" is confirmed as "+43664123".
        assertEquals("+43664123", enterPhone("664123"));
    }

    @Test
    public void codeConfirmsAccountAndOpensName() {
        String phone = "+4915123450004";
        toCodeScreen("15123450004");
        // Asking for a new code disables the button and shows the resend note; 61 seconds of
        // looper time are enough for it to be enabled again.
        tap(R.id.btnNoCode);
        assertFalse(view(R.id.btnNoCode).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.resendInfo).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view(R.id.btnNoCode).isEnabled());

        String code = mServer.lastConfirmCode(phone);
        // Three digits of the code keep Continue disabled; only the full code enables it.
        type(R.id.txtPinEntry, code.substring(0, 3));
        assertFalse(view(R.id.btnContinue).isEnabled());
        type(R.id.txtPinEntry, code);
        tap(R.id.btnContinue);
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterNameFragment);
        ApiServer.Account server = mServer.account(phone);
        // The tokens that the server issued to the account are stored in the repository.
        assertEquals(server.userToken, mRepository.getUserToken());
        assertEquals(server.device, mRepository.getDeviceToken());
        assertTrue(account().waitForName());
        // the confirmation is logged without its tokens
        assertFalse(ShadowLog.getLogsForTag("ConfirmResponse").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ConfirmResponse")) {
            // The log message is the failure text, so the offending line is visible.
            assertFalse(item.msg, item.msg.contains(server.userToken) || item.msg.contains(server.device));
        }
        // The registration time from the server is saved in preferences; if it were missing, the
        // default 0 would fail the comparison.
        assertEquals(server.registered, mActivity.getSharedPreferences("SharedPreferencesSettings", 0)
                .getInt("registration_timestamp", 0));
    }

    @Test
    public void nameIsCheckedAsTypedAndSentBeforeIntro() {
        String phone = "+4915123450005";
        toCodeScreen("15123450005");
        type(R.id.txtPinEntry, mServer.lastConfirmCode(phone));
        tap(R.id.btnContinue);
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterNameFragment);
        // Earlier starts are cleared so the only started activity seen later is the intro.
        shadowOf(mActivity).clearNextStartedActivities();

        // A digit disables Continue and shows the special-characters message; a single letter also
        // keeps Continue disabled, while two words with a space are accepted.
        type(R.id.etName, "Ann4");
        assertFalse(view(R.id.btnContinue).isEnabled());
        assertEquals(mActivity.getString(R.string.no_special_charecters_allowed),
                this.<TextView>view(R.id.txtName).getText().toString());
        type(R.id.etName, "A");
        assertFalse(view(R.id.btnContinue).isEnabled());
        type(R.id.etName, "Anna Lena");
        assertTrue(view(R.id.btnContinue).isEnabled());
        tap(R.id.btnContinue);
        // Sending the name moves the account to the intro stage, and both the server and the
        // repository hold the name.
        TestSupport.waitFor(() -> account().waitForIntro());
        assertEquals("Anna Lena", mServer.account(phone).name);
        assertEquals("Anna Lena", mRepository.getUserName());
        assertEquals(IntroActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void introPagesAndCloseMarkIntroDone() {
        // An account at the name stage makes start launch IntroActivity at once.
        mRepository.setAccountName("Anna");
        start();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
        DotIndicator dots = intro.findViewById(R.id.dotIndicator);
        Button skip = intro.findViewById(R.id.btnSkip);
        Button next = intro.findViewById(R.id.btnNext);
        // Three pages. Two Next clicks reach index 2, the last page, where Skip is hidden and Next
        // reads Close.
        assertEquals(3, dots.getNumberOfItems());
        next.performClick();
        next.performClick();
        assertEquals(2, dots.getSelectedItem());
        assertEquals(View.GONE, skip.getVisibility());
        assertEquals(intro.getString(R.string.close), next.getText().toString());
        // Back on the last page returns to page 1 instead of finishing. The next two clicks are
        // Next and then Close, and only Close finishes.
        intro.onBackPressed();
        assertEquals(1, dots.getSelectedItem());
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertFalse(intro.isFinishing());
        next.performClick();
        next.performClick();
        assertTrue(intro.isFinishing());
        TestSupport.settle();
        // Closing the intro moves the account to the permissions stage, and the register screen
        // shows the permissions fragment.
        assertTrue(account().waitForPermissions());
        assertTrue(shown() instanceof RegisterPermissionsFragment);
    }

    @Test
    public void permissionsAskedThenMainTabs() {
        mRepository.setAccountIntroReady();
        start();
        assertTrue(shown() instanceof RegisterPermissionsFragment);
        tap(R.id.btnRequest);
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        // Contacts is requested first and fine location second. When both are granted, the
        // activity finishes, the account is logged in, and MainActivity is started, which then
        // starts MainTabActivity.
        assertEquals(Manifest.permission.READ_CONTACTS, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[1]);
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(mActivity.isFinishing());
        assertTrue(account().isLoggedIn());
        Intent main = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestSupport.settle();
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPhoneAndWrongCodeShowTheirMessages() {
        mRepository.setAccountTermsReady();
        start();
        // A number with a dash is refused with its message, and the phone screen stays.
        enterPhone("151-2345");
        waitForText(R.string.register_invalid_phone_number);
        assertTrue(shown() instanceof RegisterEnterPhoneFragment);

        enterPhone("15123450009");
        TestSupport.waitFor(() -> shown() instanceof RegisterEnterCodeFragment);
        String code = mServer.lastConfirmCode("+4915123450009");
        // Only the first digit is changed, by adding 1 modulo 10: a code starting with 9 is sent
        // starting with 0, so it always differs from the real code.
        type(R.id.txtPinEntry, (char) ('0' + (code.charAt(0) - '0' + 1) % 10) + code.substring(1));
        tap(R.id.btnContinue);
        waitForText(R.string.register_invalid_code);
        assertTrue(shown() instanceof RegisterEnterCodeFragment);
        // A refused code leaves the account still waiting for registration.
        assertTrue(account().waitForRegistration());

        // the wrong code again, refused after the user has left the screen
        view(R.id.btnContinue).performClick();
        // Destroyed without a settle, so the server's reply arrives only after the activity is
        // gone; the account stage must stay unchanged.
        mController.pause().stop().destroy();
        TestSupport.settle();
        assertTrue(account().waitForRegistration());
    }
}
