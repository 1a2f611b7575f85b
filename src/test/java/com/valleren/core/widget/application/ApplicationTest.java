/*
 * Checks that an account set on the running Application is stored where a fresh Application finds
 * it. After a restart the login state, the id, the renamed user name and the full avatar address
 * are still there. Clearing the account removes it for the next start. restart builds the second
 * instance on the same base context, so both instances see the same files.
 */
package com.valleren.core.widget.application;

import android.content.Context;
import android.content.ContextWrapper;

import com.valleren.core.config.Constants;
import com.valleren.core.model.AccountInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    /** a second Application on the same files, as after a restart of the process */
    private static Application restart(Application running) {
        Application fresh = new Application();
        // attachBaseContext is protected on ContextWrapper, so it is called by reflection. Passing
        // the running base context gives the new instance the same files directory.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, running.getBaseContext()));
        // onCreate is called only after the context is attached, matching the order the platform
        // uses.
        fresh.onCreate();
        return fresh;
    }

    @Test
    public void accountSavedThroughTheApplicationSurvivesARestart() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        assertSame(app, Application.getInstance());
        assertEquals("journey-map-key", Constants.BAIDU_MAP_AK);
        assertFalse(app.isLogin());

        // The photo path in this reply is relative; the assertion below expects it to come back
        // prefixed with Constants.DOMAIN_PIC.
        JSONObject login = new JSONObject("{\"ok\":1,\"data\":{\"apiCode\":\"c1\",\"id\":42,\"name\":\"\","
                + "\"username\":\"wang\",\"photo\":\"upload/a.jpg\"}}");
        app.setAccountInfo(new AccountInfo(app, "wang", "secret", login));
        // The rename comes after setAccountInfo, so the restarted instance shows 小王 only if the
        // rename itself was saved.
        app.updateUserName("小王");

        Application second = restart(app);
        assertTrue(second.isLogin());
        assertEquals(42, second.getAccountId());
        assertEquals("小王", second.getName());
        assertEquals(Constants.DOMAIN_PIC + "upload/a.jpg", second.getLogo());

        second.clearAccountInfo();
        assertFalse(restart(second).isLogin());
    }
}
