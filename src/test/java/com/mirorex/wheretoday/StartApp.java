/*
 * Drives the app from its launcher splash screen to the home screen the way a user would, saving a
 * screenshot at each stop. start taps skip on the splash, waits for home's featured slider, lets
 * pending work settle, and captures home. If the ad frame is showing, it closes it and captures
 * home once more. screenshot renders the activity's decor view into a bitmap and writes it as a
 * PNG under target/screens, a path relative to the working directory.
 */
package com.mirorex.wheretoday;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mirorex.wheretoday.MainWork.SplashScreen;
import com.mirorex.wheretoday.newActivitiesV2.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static com.mirorex.wheretoday.AppTestSupport.finishRequests;
import static com.mirorex.wheretoday.AppTestSupport.layOut;
import static com.mirorex.wheretoday.AppTestSupport.startNext;
import static com.mirorex.wheretoday.AppTestSupport.startSplash;
import static com.mirorex.wheretoday.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README, not a test: starts the app at its launcher activity under
 * Robolectric with the listings replacement running, and writes a PNG of each screen it reaches to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        SplashScreen splash = startSplash();
        screenshot(splash, "1-splash.png");

        splash.findViewById(R.id.tv_skip).performClick();
        HomeActivity home = startNext(splash, HomeActivity.class);
        waitFor("featured slider", () -> home.findViewById(R.id.rl_featured).getVisibility() == View.VISIBLE);
        finishRequests();
        // Advances the main looper's clock by one second so that work posted with a delay of up to
        // a second runs before the screenshot. finishRequests is called both before and after this
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        finishRequests();
        screenshot(home, "2-home.png");
        // The ad frame does not always show, so the third screen is written only when it is
        // visible.
        if (home.findViewById(R.id.framelayout_ads).getVisibility() == View.VISIBLE) {
            home.findViewById(R.id.ll_ads_close).performClick();
            screenshot(home, "3-home-ad-closed.png");
        }
    }

    private static void screenshot(Activity activity, String name) throws IOException {
        layOut(activity);
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor's laid-out size, which is why layOut runs first: createBitmap
        // throws if the width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written: " + new File(dir, name).getAbsolutePath());
    }
}
