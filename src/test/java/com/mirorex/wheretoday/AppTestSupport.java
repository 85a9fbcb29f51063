package com.mirorex.wheretoday;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.SignInActivity;
import com.mirorex.wheretoday.MainWork.SplashScreen;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import listings.ListingsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the listings replacement as the JVM's HTTP proxy, and the app's own ways
 * from the start to a screen.
 */
public final class AppTestSupport {

    /**
     * Started once and reused by every test run while this field lives.
     */
    private static ListingsServer server;

    private AppTestSupport() {
    }

    /** Starts the listings replacement once and points the JVM's HTTP proxy at it. */
    public static ListingsServer server() {
        if (server == null) {
            server = ListingsServer.startAsProxy();
        }
        return server;
    }

    /**
     * Runs the main looper with short sleeps until the condition holds: requests wait on a
     * background thread for Volley's reply, which Volley hands over on the main looper.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked before each pass, so a condition that never holds fails the test instead of
            // looping.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        // Runs anything the reply queued after it made the condition true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sets the listings replacement back to answering, and lets requests still under way finish,
     * so that no background thread waits past a test.
     */
    public static void finishRequests() {
        // Clears every fault mode, so the next test starts with a server that answers normally.
        if (server != null) {
            server.answerError(false);
            server.fail(false);
            server.drop(0);
            server.hold(false);
        }
        long end = System.currentTimeMillis() + 20000;
        // Unlike waitFor, running out of time here does not fail the test. It just stops waiting.
        while (requestRunning() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Every request runs in an AsyncTask on AsyncTask's serial executor, and its reply comes
     * through the main looper: a request is under way while that executor holds a task, or while
     * the main looper has a message due that may start the next one.
     */
    private static boolean requestRunning() {
        try {
            Object serial = AsyncTask.SERIAL_EXECUTOR;
            // Reads private fields of the platform's serial executor by name. If they are renamed,
            // this throws and every wait fails.
            Field tasks = serial.getClass().getDeclaredField("mTasks");
            Field active = serial.getClass().getDeclaredField("mActive");
            tasks.setAccessible(true);
            active.setAccessible(true);
            // Both fields are read under the executor's lock, so the queue and the active task
            // come from one consistent state.
            synchronized (serial) {
                if (active.get(serial) != null || !((Collection<?>) tasks.get(serial)).isEmpty()) {
                    return true;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The executor can be empty while a posted reply is still due that may queue the next
        // request.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts the app as its launcher does and lets the splash run until the login choices show. */
    public static SplashScreen startSplash() {
        server();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Advances the paused main looper 2 s, running the splash's delayed work due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent it returns, so each call takes a different
        // one.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return (T) Robolectric.buildActivity(expected, next).setup().get();
    }

    /** From the start, as a guest: Skip on the login choices opens the home screen. */
    public static HomeActivity skipToHome() {
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_skip).performClick();
        HomeActivity home = startNext(splash, HomeActivity.class);
        waitFor("home screen's requests", () -> !requestRunning());
        return home;
    }

    /**
     * From the start, signed in with Google: the sign-in screen's result carries the account (as
     * only a test can supply it), then login.php of the listings replacement saves the user.
     */
    public static HomeActivity signInToHome(String email, String displayName) {
        SplashScreen splash = startSplash();
        splash.findViewById(R.id.tv_gm_text).performClick();
        // Robolectric records a start-for-result in both lists. The second call drops the plain
        // copy so startNext later finds HomeActivity.
        Intent signIn = shadowOf(splash).getNextStartedActivityForResult().intent;
        shadowOf(splash).getNextStartedActivity();
        // The id is derived from the email, so each test address is a distinct account.
        Intent account = new Intent()
                .putExtra(SignInActivity.EXTRA_ID, "g-" + email)
                .putExtra(SignInActivity.EXTRA_EMAIL, email)
                .putExtra(SignInActivity.EXTRA_DISPLAY_NAME, displayName);
        shadowOf(splash).receiveResult(signIn, Activity.RESULT_OK, account);
        waitFor("login.php", () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = startNext(splash, HomeActivity.class);
        waitFor("home screen's requests", () -> !requestRunning());
        return home;
    }

    /** Taps the category's tile on the home grid, as a user does, and starts the screen it opens. */
    public static <T extends Activity> T openTile(HomeActivity home, String category, Class<T> screen) {
        layOut(home);
        RecyclerView grid = home.findViewById(R.id.recycler_view_category);
        // Only laid-out children are searched, so the tile must be visible in the 1080x1920
        // window.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (category.equals(((TextView) tile.findViewById(R.id.category_name)).getText().toString())) {
                tile.findViewById(R.id.rl_single_category).performClick();
                return startNext(home, screen);
            }
        }
        throw new AssertionError("no tile " + category);
    }

    /** Taps a row of the home screen's drawer. */
    public static void openDrawerRow(HomeActivity home, int position) {
        layOut(home);
        RecyclerView drawer = home.findViewById(R.id.recycler_view_drawer);
        // The row must already be bound by layOut, or findViewHolderForAdapterPosition returns
        // null.
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_single_drawer_row).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays out the window so that RecyclerViews bind their rows. */
    public static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // A fixed 1080x1920 window, so the same rows are bound in every test.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        // Runs what layout posts, such as binding, within 50 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lays the window out as layOut does, but runs nothing queued: a request this starts has no reply yet. */
    public static void layOutOnly(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    public static int itemCount(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        // A list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
