/*
 * Base class for the app's Robolectric tests. It provides one StubServer on port 18080 shared by
 * every test, and after each test it resets the static fields of the listed classes. Subclasses
 * drive the app, use waitFor to let replies from HTTP threads reach the main looper, and use
 * nextStarted to read which activity a screen launched.
 */
package com.quadania.uscreen;

import android.app.Activity;
import android.content.Intent;

import com.quadania.uscreen.adcache.ContextHolder;
import com.quadania.uscreen.adcache.HttpUtils;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.adcache.ToastUtils;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.service.LockScreenService;
import com.quadania.uscreen.storage.PhoneLocator;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server stand-in on the port of server_url, and a fresh start of the app's
 * singletons for each test (Robolectric keeps static fields between tests, the platform would not).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Static, so one server runs for the whole JVM; resetSingletons never touches it.
     */
    protected static StubServer server;

    /**
     * Only these classes are reset. Static state anywhere else, such as fields of other activities
     * or fragments, must be cleared by the test that sets it.
     */
    private static final Class<?>[] SINGLETONS = {HttpUtils.class, ContextHolder.class, ToastUtils.class,
            PhoneUtils.class, UserManager.class, SettingsStore.class, PhoneLocator.class, AdManager.class,
            LockScreenService.class, MainActivity.class};

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(18080);
        }
    }

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Final fields are skipped because reflection cannot assign them. Every other
                // static field becomes 0 if it is an int and null otherwise. The listed classes
                // may therefore hold only int or reference statics, since setting null into
                // another primitive type throws.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == int.class ? (Object) 0 : null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds: HTTP replies arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for at most ten seconds, running the tasks queued on the main looper
        // in each round.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle and check after the loop, so a condition that became true right at the
        // deadline still passes.
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The activity the given one started last, or null. */
    protected static String nextStarted(Activity activity) {
        // Consumes the intent, so a second call will not return it again.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
