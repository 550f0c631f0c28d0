// Stand-in for the SMS verification SDK (cn.smssdk.SMSSDK), written from the app's calls, not the
// vendor's code. No SMS is sent: the code is printed to System.out and the Android log.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
    /** Last code sent, per phone number. */
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Random random = new Random();

    /**
     * Ignores all three arguments and checks nothing, so the other calls work without it; the real
     * SDK registers the app key and secret here before any request.
     */
    public static void initSDK(Context context, String appKey, String appSecret) {
    }

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Makes a 4-digit code for the phone and logs it in place of the SMS. */
    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(phone, code);
        }
        String line = "SMS code for +" + country + " " + phone + ": " + code;
        System.out.println(line);
        Log.i(TAG, line);
        dispatch(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
    }

    /** Completes when the code matches the last one sent to the phone, else reports an error. */
    public static void submitVerificationCode(String country, String phone, String code) {
        String expected;
        synchronized (codes) {
            expected = codes.get(phone);
        }
        if (expected != null && expected.equals(code)) {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            dispatch(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
                    new Throwable("verification code mismatch for " + phone));
        }
    }

    /** Calls every registered handler on a new thread, as the SDK does. */
    private static void dispatch(final int event, final int result, final Object data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        }).start();
    }
}
