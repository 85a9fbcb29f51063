/*
 * Robolectric tests of signing in from the splash screen's login choices. Each test starts the app
 * through AppTestSupport and hands the splash a prepared result from the Facebook or Google
 * sign-in screen. It waits for the login.php reply from the listings replacement to start
 * HomeActivity, then checks what SharedPrefUtils holds. Error and network-failure cases are
 * produced by switching the server's answerError and fail flags. tearDown resets those flags and
 * lets requests still under way finish before the next test.
 */
package com.mirorex.wheretoday.MainWork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.mirorex.wheretoday.R;
import com.mirorex.wheretoday.Utils.SharedPrefUtils;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import listings.ListingsServer;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.openDrawerRow;
import static com.mirorex.wheretoday.AppTestSupport.server;
import static com.mirorex.wheretoday.AppTestSupport.signInToHome;
import static com.mirorex.wheretoday.AppTestSupport.skipToHome;
import static com.mirorex.wheretoday.AppTestSupport.startNext;
import static com.mirorex.wheretoday.AppTestSupport.startSplash;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The application context reads the same private prefs file that the app writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        finishRequests();
    }

    @Test
    public void facebookSignInSavesUserAndOpensHome_cancelStaysOnChoices() {
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_fb_text).performClick();
        ShadowActivity.IntentForResult cancelled = shadowOf(splash).getNextStartedActivityForResult();
        // A for-result start is also recorded in the plain started list. Draining it here lets
        // later peekNextStartedActivity calls see only what happens afterwards.
        shadowOf(splash).getNextStartedActivity();
        shadowOf(splash).receiveResult(cancelled.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled result starts nothing, and the login choices stay on screen.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNotNull("login choices", splash.findViewById(R.id.tv_fb_text));

        splash.findViewById(R.id.tv_fb_text).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(splash).getNextStartedActivityForResult();
        shadowOf(splash).getNextStartedActivity();
        // The request code shows that the result is routed back through Facebook's LoginManager.
        assertEquals(LoginManager.REQUEST_CODE, signIn.requestCode);
        // These account extras are id, email, names and picture URL. The assertions below expect
        // them saved unchanged.
        Intent account = new Intent()
                .putExtra(com.facebook.login.SignInActivity.EXTRA_ID, "fb-signin-1")
                .putExtra(com.facebook.login.SignInActivity.EXTRA_EMAIL, "fb.signin@example.com")
                .putExtra(com.facebook.login.SignInActivity.EXTRA_FIRST_NAME, "Ravi")
                .putExtra(com.facebook.login.SignInActivity.EXTRA_LAST_NAME, "Menon")
                .putExtra(com.facebook.login.SignInActivity.EXTRA_PICTURE_URL, "http://graph.example/ravi.jpg");
        shadowOf(splash).receiveResult(signIn.intent, Activity.RESULT_OK, account);
        // The login.php reply arrives through Volley on the main looper. waitFor keeps running the
        // looper until the splash has started its next activity.
        waitFor("login.php", () -> shadowOf(splash).peekNextStartedActivity() != null);

        startNext(splash, HomeActivity.class);
        // The splash finishes itself after starting home, so pressing back does not return to it.
        assertTrue(splash.isFinishing());
        // The saved userId must be present and must not be "0", the value a guest who skips gets.
        assertFalse("0".equals(SharedPrefUtils.getString(context, "userId")));
        assertNotNull(SharedPrefUtils.getString(context, "userId"));
        assertNotNull(SharedPrefUtils.getString(context, "sessionToken"));
        assertEquals("fb.signin@example.com", SharedPrefUtils.getString(context, "email"));
        assertEquals("Ravi", SharedPrefUtils.getString(context, "firstName"));
        assertEquals("Menon", SharedPrefUtils.getString(context, "lastName"));
        assertEquals("http://graph.example/ravi.jpg", SharedPrefUtils.getString(context, "photoUrl"));
    }

    @Test
    public void googleDisplayNameSplitsAtFirstSpace_failedResultClosesProgress() {
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_gm_text).performClick();
        // Tapping Google shows a progress dialog. It is captured before any result arrives so the
        // test can check that the failed result closes it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // A null email makes googleResult send RESULT_CANCELED with no data, which is the failed
        // case.
        googleResult(splash, null, null);
        assertFalse(progress.isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNotNull("login choices", splash.findViewById(R.id.tv_gm_text));

        splash.findViewById(R.id.tv_gm_text).performClick();
        // "Asha Rao Kumar" is split at the first space only, giving first name "Asha" and last
        // name "Rao Kumar".
        googleResult(splash, "split.signin@example.com", "Asha Rao Kumar");
        waitFor("login.php", () -> shadowOf(splash).peekNextStartedActivity() != null);
        startNext(splash, HomeActivity.class);
        assertEquals("Asha", SharedPrefUtils.getString(context, "firstName"));
        assertEquals("Rao Kumar", SharedPrefUtils.getString(context, "lastName"));

        // Clearing the prefs removes the saved user, so the next splash shows the login choices
        // again instead of going straight home.
        SharedPrefUtils.clearAll(context);
        SplashScreen again = startSplash();
        again.findViewById(R.id.tv_gm_text).performClick();
        // A one-word display name is saved as first name "Cher" with an empty, not null, last
        // name.
        googleResult(again, "single.signin@example.com", "Cher");
        waitFor("login.php", () -> shadowOf(again).peekNextStartedActivity() != null);
        startNext(again, HomeActivity.class);
        assertEquals("Cher", SharedPrefUtils.getString(context, "firstName"));
        assertEquals("", SharedPrefUtils.getString(context, "lastName"));
        assertEquals("single.signin@example.com", SharedPrefUtils.getString(context, "email"));
    }

    @Test
    public void googleAccountWithoutDisplayNameSignsInWithEmptyNames() {
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_gm_text).performClick();
        // An account with a null display name still signs in, and both names are saved as empty
        // strings.
        googleResult(splash, "noname.signin@example.com", null);
        waitFor("login.php", () -> shadowOf(splash).peekNextStartedActivity() != null);
        startNext(splash, HomeActivity.class);
        assertEquals("noname.signin@example.com", SharedPrefUtils.getString(context, "email"));
        assertEquals("", SharedPrefUtils.getString(context, "firstName"));
        assertEquals("", SharedPrefUtils.getString(context, "lastName"));
    }

    @Test
    public void signedInUserGoesStraightHomeWithLogOutRow_guestHasLogin() {
        HomeActivity guestHome = skipToHome();
        // For a guest, drawer row 7 reads "Login".
        assertEquals("Login", lastDrawerRow(guestHome));

        signInToHome("return.signin@example.com", "Meera Shah");
        // With a user already saved, the splash shows no login choices and is already finishing,
        // having started home.
        SplashScreen splash = startSplash();
        assertNull("no login choices", splash.findViewById(R.id.tv_fb_text));
        assertTrue(splash.isFinishing());
        HomeActivity home = startNext(splash, HomeActivity.class);
        assertEquals("Log Out", lastDrawerRow(home));
    }

    @Test
    public void logOutFromDrawerClearsUserAndReturnsToSplash() {
        HomeActivity home = signInToHome("logout.signin@example.com", "Kiran Das");
        // For a signed-in user, row 7 is "Log Out", and tapping it brings up a confirm dialog.
        openDrawerRow(home, 7);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirming "Yes" sits on the negative button, so the test checks its label before
        // pressing it.
        assertEquals("Yes", confirm.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After confirming, the user's id, token and email are gone from the prefs, home finishes,
        // and the next started activity is the splash.
        assertNull(SharedPrefUtils.getString(context, "userId"));
        assertNull(SharedPrefUtils.getString(context, "sessionToken"));
        assertNull(SharedPrefUtils.getString(context, "email"));
        assertTrue(home.isFinishing());
        SplashScreen splash = startNext(home, SplashScreen.class);
        // Two seconds let the new splash run until its login choices show, as startSplash also
        // allows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("login choices", splash.findViewById(R.id.tv_fb_text));
    }

    @Test
    public void loginErrorShowsMessage_networkFailureShowsRetryThatSignsIn() {
        ListingsServer server = server();
        // With answerError set, the app shows a "Something went wrong" snackbar, starts nothing
        // and saves no userId.
        server.answerError(true);
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_gm_text).performClick();
        googleResult(splash, "error.signin@example.com", "Error Case");
        waitFor("error snackbar", () -> snackbarView(splash, android.support.design.R.id.snackbar_text) != null);
        assertEquals("Something went wrong, please try again later.",
                snackbarView(splash, android.support.design.R.id.snackbar_text).getText().toString());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertNull(SharedPrefUtils.getString(context, "userId"));
        // Reset here as well as in tearDown, so the failure part below is not also affected by the
        // error answer.
        server.answerError(false);

        // With fail set, the snackbar instead offers a "Retry" action, and again nothing starts.
        server.fail(true);
        SplashScreen failed = startSplash();
        failed.findViewById(R.id.tv_gm_text).performClick();
        googleResult(failed, "retry.signin@example.com", "Retry Case");
        waitFor("retry snackbar", () -> snackbarView(failed, android.support.design.R.id.snackbar_action) != null);
        TextView retry = snackbarView(failed, android.support.design.R.id.snackbar_action);
        assertEquals("Retry", retry.getText().toString());
        assertNull(shadowOf(failed).peekNextStartedActivity());
        // Turned off before Retry is pressed, so the repeated request succeeds and home opens with
        // the retried account's email saved.
        server.fail(false);

        retry.performClick();
        waitFor("login.php on retry", () -> shadowOf(failed).peekNextStartedActivity() != null);
        startNext(failed, HomeActivity.class);
        assertEquals("retry.signin@example.com", SharedPrefUtils.getString(context, "email"));
    }

    /** Hands the Google sign-in screen's result to the splash: an account, or none (failed). */
    private static void googleResult(SplashScreen splash, String email, String displayName) {
        Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).getNextStartedActivity();
        // A null email stands for a failed sign-in: the result is RESULT_CANCELED with no data.
        // Otherwise the result is RESULT_OK carrying id "g-" plus the email, the email, and the
        // display name, which may be null.
        Intent data = email == null ? null : new Intent()
                .putExtra(SignInActivity.EXTRA_ID, "g-" + email)
                .putExtra(SignInActivity.EXTRA_EMAIL, email)
                .putExtra(SignInActivity.EXTRA_DISPLAY_NAME, displayName);
        shadowOf(splash).receiveResult(signIn, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
    }

    private static TextView snackbarView(Activity activity, int id) {
        // The lookup searches the whole window's decor view and returns null until a snackbar is
        // shown. The waits above poll for exactly that.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    private static String lastDrawerRow(HomeActivity home) {
        // Lays out the window first so the drawer binds its rows; row 7 is where "Login" or "Log
        // Out" appears.
        layOut(home);
        RecyclerView drawer = home.findViewById(R.id.recycler_view_drawer);
        return ((TextView) drawer.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.tv_drawer)).getText().toString();
    }
}
