package com.daltenor.maties;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import apistandin.ApiServer;

import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: a fresh API stand-in on the app's port, and waiting for Volley's answers,
 * which reach the app on the main looper.
 */
final class TestSupport {

    static ApiServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in with its seed data on the port of R.string.apiBaseUrl, and forgets the
     * app's request queues of earlier tests.
     */
    static synchronized ApiServer startServer() {
        // Each Robolectric sandbox (e.g. AppStartTest's native graphics) has its own copy of this
        // class, so the running stand-in's stop is kept where all of them see it.
        Object running = System.getProperties().remove("maties.apiServer.stop");
        if (running != null) {
            ((Runnable) running).run();
        }
        server = ApiServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.apiBaseUrl)).getPort());
        System.getProperties().put("maties.apiServer.stop", (Runnable) server::stop);
        reset("com.daltenor.maties.api.service.ApiService");
        reset("com.daltenor.maties.api.service.LoginApiService");
        return server;
    }

    private static void reset(String service) {
        try {
            Field instance = Class.forName(service).getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores what a sign-in of this seeded user leaves behind (token, flag, profile, app version),
     * so a test can start behind the sign-in screen, and grants the phone-state permission.
     */
    @SuppressWarnings("unchecked")
    static void signIn(String username) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        java.util.Map<String, Object> user = server.user(username);
        PreferencesManager preferences = new PreferencesManager(app);
        preferences.setValue(MATIES_PREFERENCES.USER_AUTH_TOKEN, user.get("token"));
        preferences.setValue(MATIES_PREFERENCES.USER_HAS_SIGNED_IN, true);
        preferences.setValue(MATIES_PREFERENCES.APP_VERSION, 1);
        preferences.setValue(MATIES_PREFERENCES.PROFILE_NAME, user.get("name"));
        preferences.setValue(MATIES_PREFERENCES.PROFILE_ROLE, user.get("role"));
        preferences.setValue(MATIES_PREFERENCES.PROFILE_NUMBER, user.get("student_number"));
        preferences.setValue(MATIES_PREFERENCES.PROFILE_PHOTO, "");
        preferences.setValue(MATIES_PREFERENCES.PROFILE_BARCODE, "");
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for a while, for answers that nothing can be seen waiting for. */
    static void idle() throws Exception {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
