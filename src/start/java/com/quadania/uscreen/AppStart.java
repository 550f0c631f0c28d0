/*
 * Runs the app under Robolectric as a single test and prints what the first real screen shows. It
 * starts StubServer on port 18080 only when that port is free, then launches the welcome activity.
 * It advances the main looper two seconds so the welcome screen's delayed start fires, builds
 * whichever activity was started using that intent, and prints its view tree.
 */
package com.quadania.uscreen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadania.uscreen.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric, its host here: the launcher activity, then the screen it opens after its
 * two seconds, printed as the views it shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // When the port is taken nothing is started, and server stays null so nothing is stopped
        // at the end.
        StubServer server = portFree(18080) ? StubServer.start(18080) : null;
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("== " + welcome.getClass().getSimpleName());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Assumes the welcome screen started an activity within those two seconds; the intent's
        // component names the class to build.
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // Lets the new screen's queued work run before its views are printed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("== " + screen.getSimpleName());
        print(shown.getWindow().getDecorView(), "");
        if (server != null) {
            server.stop();
        }
    }

    private static boolean portFree(int port) {
        // Binding and at once closing the socket only probes the port; try-with-resources releases
        // it before StubServer.start binds it.
        try (ServerSocket socket = new ServerSocket(port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Views without an id report a non-positive id, so they print no name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
