/*
 * Launches LoginActivity under Robolectric with the test server running. It checks that the
 * username, password and sign-in views are visible, then draws the window into a bitmap and saves
 * it as a PNG under target/screenshots. Native graphics mode is what makes the drawing produce
 * real pixels.
 */
package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.daltenor.maties.activity.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the app's launcher screen under Robolectric against the API stand-in and
 * writes a screenshot of it (README: mvn -q test -Dtest=AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsOnTheSignInScreen() throws Exception {
        TestSupport.startServer();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets pending work queued by setup() run before the visibility checks.
        TestSupport.idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_password).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_button).getVisibility());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size from setup(). createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/login.png");
        // Creates target/screenshots if it is absent, since the output stream cannot create
        // directories.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when encoding fails, which fails the test. PNG is lossless,
            // so the quality value of 100 has no effect.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot of the first screen: " + png.getAbsolutePath());
    }
}
