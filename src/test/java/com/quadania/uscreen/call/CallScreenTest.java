/*
 * Drives PhoneCallActivity through the phone broadcasts that reach the app while LockScreenService
 * exists. Each test starts with the service created and the phone ringing. broadcast sends a
 * ringing or dialling intent and returns the activity intent the app started; call builds that
 * activity, and layer, caller and texts read its views. Telecom records answer and hang-up
 * requests in order so tests can assert them. signInWithAds logs in against StubServer and fetches
 * two phone ads, and waitForRequest checks that the server received a request after a given point.
 */
package com.quadania.uscreen.call;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadania.uscreen.AppTestCase;
import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser;
import com.quadania.uscreen.app_lockscreen.WebViewActivity;
import com.quadania.uscreen.app_phonecall.PhoneCallActivity;
import com.quadania.uscreen.app_user.session.LoginActivity;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.service.LockScreenService;
import com.quadania.uscreen.storage.SettingsStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The call screens, started by LockScreenService on a call. */
@Config(shadows = CallScreenTest.Telecom.class)
public class CallScreenTest extends AppTestCase {

    /** Records what the app asks of the telecom service. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static, so the shadow instances and the tests share it; it is cleared before each test.
         */
        static final List<String> asked = new ArrayList<String>();

        @Implementation
        public boolean endCall() {
            asked.add("end");
            // Reports success to the caller.
            return true;
        }

        @Implementation
        protected void acceptRingingCall() {
            asked.add("answer");
        }
    }

    private static final String COME_AD = "6f1c2a10-0003-4c5e-9a51-000000000003";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void serviceRunsAndPhoneRings() {
        Telecom.asked.clear();
        // The service must exist for the phone broadcasts to reach the app.
        Robolectric.buildService(LockScreenService.class).create();
        callState(TelephonyManager.CALL_STATE_RINGING);
    }

    @After
    public void resetCall() {
        // PhoneCallActivity is not in AppTestCase's reset list, so its static ad and hands-free
        // flag are cleared here.
        ReflectionHelpers.setStaticField(PhoneCallActivity.class, "currentAd", null);
        ReflectionHelpers.setStaticField(PhoneCallActivity.class, "handsFree", false);
    }

    private void callState(int state) {
        // Changes the state that TelephonyManager reports; the offhook test flips it to move the
        // screen through answered and ended.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
    }

    private static Intent ringing(String number) {
        // Tests override EXTRA_STATE on this intent to send a later stage of the same call.
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE,
                TelephonyManager.EXTRA_STATE_RINGING).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    }

    private static Intent dialing(String number) {
        return new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
    }

    /** Sends the broadcast and returns the activity intent it started, or null. */
    private Intent broadcast(Intent intent) {
        // Clearing first makes the returned intent belong to this broadcast alone, and makes it
        // null when the broadcast started nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(intent);
        // Delivers the broadcast to its receivers.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the call screen the broadcast starts. */
    private PhoneCallActivity call(Intent intent) {
        return Robolectric.buildActivity(PhoneCallActivity.class, broadcast(intent)).setup().get();
    }

    /** The activity's layers: [background, incoming, outgoing], or [background, outgoing] for a dialled call. */
    private static View layer(PhoneCallActivity activity, int index) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(index);
    }

    private static List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static List<String> caller(PhoneCallActivity activity) {
        return texts(layer(activity, 1), R.id.txt_name, R.id.txt_number, R.id.tv_phonearea);
    }

    private static int icon(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static boolean hasAdBackground(PhoneCallActivity activity) {
        return activity.findViewById(R.id.background).getBackground() instanceof BitmapDrawable;
    }

    /** Drags the GlowPad's handle from its centre onto target i of its five and lets go. */
    private static void drag(View pad, int i) {
        // For example, a 400 × 600 pad at density 2 has its centre at (200, 300) and a ring radius
        // of 200 − 64 = 136, so target 0 is released at (336, 300).
        float cx = pad.getWidth() / 2f, cy = pad.getHeight() / 2f;
        float ring = Math.min(cx, cy) - 32 * pad.getResources().getDisplayMetrics().density;
        // Targets are 72° apart, counter-clockwise from the right. y subtracts the sine because
        // screen y grows downwards, which puts target 3 at 216°, below and left of the centre.
        double angle = 2 * Math.PI * i / 5;
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx, cy, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                cx + ring * (float) Math.cos(angle), cy - ring * (float) Math.sin(angle), 0));
    }

    /** Signs in through the login screen and fetches the ads (with their pictures) into the user's database. */
    private static void signInWithAds() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.bt_login).performClick();
        // The login screen finishing marks a successful sign-in.
        waitFor(login::isFinishing);
        AdManager.fetchAds();
        // Two PHONE rows in the signed-in user's database mean both ads, with their pictures, are
        // in place.
        waitFor(() -> AdParser.queryAds(UserManager.getInstance().getDatabase(), "PHONE", 1).size() == 2);
    }

    /** Waits for a request after the first {@code from} ones that starts with the prefix and has the parameters. */
    private static void waitForRequest(int from, String prefix, String... params) throws InterruptedException {
        // Only requests logged at or after index from count, and every parameter must appear
        // somewhere in the request line.
        waitFor(() -> server.requests().subList(from, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith(prefix) && Arrays.stream(params).allMatch(r::contains)));
    }

    @Test
    public void ringingAndDialingStartTheScreenOncePerCallWhenSwitchedOn() {
        Intent in = broadcast(ringing("13505712345"));
        assertEquals(PhoneCallActivity.class.getName(), in.getComponent().getClassName());
        // The screen is launched from a receiver, hence a new task.
        assertTrue((in.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("13505712345", in.getStringExtra("phone_number"));
        assertFalse("out_call".equals(in.getStringExtra("phone_call")));
        // The offhook stage of a call that is already shown starts no second screen.
        assertNull(broadcast(ringing("13505712345").putExtra(TelephonyManager.EXTRA_STATE,
                TelephonyManager.EXTRA_STATE_OFFHOOK)));

        Intent out = broadcast(dialing("01012345678"));
        assertEquals("01012345678", out.getStringExtra("phone_number"));
        assertEquals("out_call", out.getStringExtra("phone_call"));

        // With both call switches off, neither direction starts the screen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("screen_setting_in_call", false)
                .putBoolean("screen_setting_out_call", false).commit();
        assertNull(broadcast(ringing("13505712345")));
        assertNull(broadcast(dialing("01012345678")));
    }

    @Test
    public void incomingCallShowsCallerAndAdAndTheGlowPadAnswersOrTextsBack() throws Exception {
        signInWithAds();
        // Mode 1 is the layout with the GlowPad.
        SettingsStore.getInstance().setInCallMode(1);
        // Requests up to this point are ignored by waitForRequest, so only those caused by this
        // call count.
        int sent = server.requests().size();
        PhoneCallActivity in = call(ringing("13505712345"));
        View incoming = layer(in, 1);
        assertEquals(Arrays.asList("陌生号码", "13505712345", "[浙江杭州]"), caller(in));
        assertTrue(hasAdBackground(in));
        // The ad shown for an incoming call is reported with ad_type=1.
        waitForRequest(sent, "/api/v1/advertisings", "ad_type=1");

        // Target 0 answers: the incoming layer hides and the answered layer behind it shows.
        drag(incoming.findViewById(R.id.glow_pad_view), 0);
        assertEquals(Arrays.asList("answer"), Telecom.asked);
        assertEquals(View.INVISIBLE, incoming.getVisibility());
        assertEquals(View.VISIBLE, layer(in, 2).getVisibility());

        // The ad shown less than a minute ago stays, even when the database has none left.
        UserManager.getInstance().getDatabase().delete("ads_info", null, null);
        // A last-shown time far in the future means the app never sees a minute pass since it.
        SettingsStore.getInstance().putString("in_call_last_time", "9999-12-31 23:59");
        PhoneCallActivity next = call(ringing("13505712345"));
        assertTrue(hasAdBackground(next));
        // Target 3 rejects the call with a text message: the call is ended and an SMS compose
        // intent for the caller's number is started.
        drag(layer(next, 1).findViewById(R.id.glow_pad_view), 3);
        Intent sms = shadowOf(next).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13505712345", sms.getDataString());
        assertEquals(Arrays.asList("answer", "end"), Telecom.asked);
        assertTrue(next.isFinishing());
    }

    @Test
    public void incomingButtonsFavouriteBrowseAnswerHangUpAndClose() throws Exception {
        signInWithAds();
        // Mode 0 is the layout with separate buttons.
        SettingsStore.getInstance().setInCallMode(0);
        PhoneCallActivity in = call(ringing("13505712345"));
        View incoming = layer(in, 1);
        incoming.findViewById(R.id.ib_favorite).performClick();
        assertEquals(R.drawable.btn_favorite_red_normal, icon(incoming, R.id.ib_favorite));
        // The favourite is stored on the server under the signed-in account.
        waitFor(() -> server.favorites("13800138000").contains(COME_AD));

        // Marks where the browse click's request will appear in the server log.
        int sent = server.requests().size();
        incoming.findViewById(R.id.ib_browser).performClick();
        Intent page = shadowOf(in).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The ad's page URL is passed to the web view screen, and the click is reported with
        // screen_type=1 and the ad's uuid.
        assertEquals("http://127.0.0.1:18080/pages/ad3.html", page.getStringExtra("page_url"));
        waitForRequest(sent, "/api/v1/advertising_clicks", "screen_type=1", COME_AD);

        // Answering by button shows the answered layer, as the GlowPad does.
        incoming.findViewById(R.id.ib_hang_on).performClick();
        assertEquals(View.VISIBLE, layer(in, 2).getVisibility());
        incoming.findViewById(R.id.ib_hang_up).performClick();
        assertEquals(Arrays.asList("answer", "end"), Telecom.asked);
        assertTrue(in.isFinishing());

        // Close and dialer only dismiss the screen; the count of telecom requests stays at the two
        // made above.
        for (int button : new int[] {R.id.ib_close, R.id.ib_dialer}) {
            PhoneCallActivity other = call(ringing("13505712345"));
            layer(other, 1).findViewById(button).performClick();
            assertTrue(other.isFinishing());
        }
        assertEquals(2, Telecom.asked.size());
    }

    @Test
    public void outgoingCallTogglesHandsFreeAndHangsUp() throws Exception {
        signInWithAds();
        int sent = server.requests().size();
        PhoneCallActivity out = call(dialing("01012345678"));
        View outgoing = layer(out, 1);
        // The outgoing layer shows the name, the number, the bracketed area and a dialling state.
        assertEquals(Arrays.asList("陌生号码", "01012345678", "[北京]", "正在拨号…"),
                texts(outgoing, R.id.txt_name, R.id.txt_number, R.id.tv_phonearea, R.id.txt_state));
        assertTrue(hasAdBackground(out));
        // Outgoing calls report their ad with ad_type=2.
        waitForRequest(sent, "/api/v1/advertisings", "ad_type=2");

        View handsFree = outgoing.findViewById(R.id.ib_handsfree);
        handsFree.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.hands_free_on, icon(outgoing, R.id.ib_handsfree));
        handsFree.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.hands_free_off, icon(outgoing, R.id.ib_handsfree));

        // The speaker is left on before hanging up, to check that ending the call turns it off.
        handsFree.performClick();
        outgoing.findViewById(R.id.ib_hang_up).performClick();
        assertEquals(Arrays.asList("end"), Telecom.asked);
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(out.isFinishing());
    }

    @Test
    public void offHookRunsTheTimerAndIdleEndsTheScreen() throws InterruptedException {
        // There is no sign-in here, so the screen runs without ads.
        PhoneCallActivity in = call(ringing("13505712345"));
        View answered = layer(in, 2);
        // Going offhook shows the answered layer, which runs a call timer.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, answered.getVisibility());
        // The timer text reaches one second only after real time has also passed, so the test
        // sleeps before idling again.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Only the minutes and seconds are matched.
        assertTrue(texts(answered, R.id.txt_state).get(0).endsWith(":00:01"));

        answered.findViewById(R.id.ib_handsfree).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        // Going idle ends the call: the state text changes, the speaker turns off and the screen
        // finishes.
        callState(TelephonyManager.CALL_STATE_IDLE);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("通话结束"), texts(answered, R.id.txt_state));
        assertFalse(audio.isSpeakerphoneOn());
        assertTrue(in.isFinishing());
    }

    @Test
    public void namesShowContactStrangerOrUnknownAndAreasInBrackets() {
        SettingsStore.getInstance().setInCallMode(2);
        // A missing incoming number fills only the name with the unknown label; an empty number
        // also gets that label as its area.
        assertEquals(Arrays.asList("未知号码", "", ""), caller(call(ringing(null))));
        assertEquals(Arrays.asList("未知号码", "", "[未知号码]"), caller(call(ringing(""))));
        // For a dialled call with no number, the unknown label moves to the number field and the
        // name stays empty.
        assertEquals(Arrays.asList("", "未知号码", ""), caller(call(dialing(null))));

        // Every contact lookup now returns this cursor. BaseCursor's own methods throw, so the
        // ones the lookup uses, close included, are overridden.
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return "张三";
            }

            @Override
            public void close() {
            }
        });
        // A contact match replaces the stranger label with the contact's name.
        assertEquals(Arrays.asList("张三", "13505712345", "[浙江杭州]"), caller(call(ringing("13505712345"))));
    }
}
