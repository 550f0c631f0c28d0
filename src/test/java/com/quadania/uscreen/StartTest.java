/*
 * Follows the launch path. The welcome screen chooses between the guide and the main screen from
 * the stored start count, the guide's last page enters main, and main sends a user with no session
 * to login. startFromLauncher pins the welcome delay between one and two seconds of looper time
 * and returns the class it launched.
 */
package com.quadania.uscreen;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.quadania.uscreen.activity.GuideActivity;
import com.quadania.uscreen.activity.WelcomeActivity;
import com.quadania.uscreen.app_user.MainActivity;
import com.quadania.uscreen.app_user.discovery.DiscoveryFragment;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

    private String startFromLauncher() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Nothing may start during the first second.
        assertNull(nextStarted(welcome));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // By two seconds the welcome screen has finished and launched the next screen.
        assertTrue(welcome.isFinishing());
        return nextStarted(welcome);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageEntersMain() {
        assertEquals(GuideActivity.class.getName(), startFromLauncher());
        // A first run leaves the count at 1; later runs add one, as the change from 3 to 4 below
        // shows.
        assertEquals(1, SettingsStore.getInstance().getInt("start_count"));

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.vp_content);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, where the enter button is used.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.ib_comein).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
    }

    @Test
    public void laterRunsOpenMainWhichAsksForLoginWithoutSession() {
        SettingsStore.getInstance().putInt("start_count", 3);
        assertEquals(MainActivity.class.getName(), startFromLauncher());
        assertEquals(4, SettingsStore.getInstance().getInt("start_count"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
    }

    @Test
    public void tabsSwitchTheShownFragmentAndTheMyTabNeedsLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Discards the login screen that main starts when there is no session, so the later check
        // sees only what the fourth tab starts.
        nextStarted(main);
        main.findViewById(R.id.ll_tab3).performClick();
        ShadowLooper.idleMainLooper();
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only the discovery fragment may be visible after tapping the third tab.
            assertEquals(fragment instanceof DiscoveryFragment, fragment.isVisible());
        }
        // The selected tab's label takes the highlight colour while the others stay grey.
        assertEquals(0xFFFF3300, ((TextView) main.findViewById(R.id.tv_tab3)).getCurrentTextColor());
        assertEquals(0xFFA1A1A1, ((TextView) main.findViewById(R.id.tv_tab1)).getCurrentTextColor());

        main.findViewById(R.id.ll_tab4).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main));
        // The third tab's label is still shown after login is requested.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_tab3).getVisibility());
    }
}
