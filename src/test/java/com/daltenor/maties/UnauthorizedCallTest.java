package com.daltenor.maties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.daltenor.maties.api.ProfileController;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A call whose token the API does not know is answered 401, and that reaches the error listener.
 */
@RunWith(RobolectricTestRunner.class)
public class UnauthorizedCallTest {

    @Test
    public void badTokenReachesTheErrorListener() throws Exception {
        TestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PreferencesManager(activity).setValue(MATIES_PREFERENCES.USER_AUTH_TOKEN, "not-a-token");
        final AtomicReference<Object> answer = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();

        // answer::set is the success callback, and it runs only if a profile arrives.
        ProfileController.profile(activity, answer::set, new DaltenorErrorListener(activity) {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The default handling still runs, so this test also covers it against a real 401
                // response.
                super.onErrorResponse(e);
                error.set(e);
            }
        });
        // Volley answers on the main looper, so waitFor idles that looper between checks and fails
        // after ten seconds.
        TestSupport.waitFor(() -> error.get() != null);
        assertEquals(401, error.get().networkResponse.statusCode);
        assertNull(answer.get());
    }
}
