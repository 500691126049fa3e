// Stand-in for MobTech SMSSDK's cn.smssdk.SMSSDK (SMS verification service). It makes a random 4-digit code per
// phone, "sends" it as a logcat line with tag "SMSSDK":
//     SMS to +<zone> <phone> (template <tpl>): verification code <code>
// checks it on submit (a code is used up once it matched), and reports every outcome to the registered
// EventHandlers, posted to the main thread. Errors come as a Throwable whose message is JSON
// {"status": n, "detail": text, "description": text}.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the real SDK, whose service sends and checks each code, every step here stays in process:
 * a code lives only in the static map until it matches, never expires, is lost when the process
 * ends, and a new request for the same zone and phone replaces the earlier code.
 */
public class SMSSDK {
    public static final int RESULT_ERROR = 0;
    public static final int RESULT_COMPLETE = -1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    static final String TAG = "SMSSDK";

    private static final List<EventHandler> handlers = new ArrayList<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    // {country name, zone code, country id}, looked up by mobile country code (the first 3 digits of an operator).
    private static final String[][] COUNTRIES = {
            {"中国", "86", "42", "460"},
            {"中国香港", "852", "43", "454"},
            {"中国澳门", "853", "44", "455"},
            {"中国台湾", "886", "45", "466"},
            {"美国", "1", "1", "310"},
            {"美国", "1", "1", "311"},
            {"日本", "81", "2", "440"},
            {"韩国", "82", "3", "450"},
            {"英国", "44", "4", "234"},
    };

    public static void registerEventHandler(EventHandler handler) {
        synchronized (handlers) {
            if (handler != null && !handlers.contains(handler)) handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        synchronized (handlers) {
            handlers.remove(handler);
        }
    }

    public static void getVerificationCode(String tempCode, String country, String phone) {
        String zone = zone(country);
        if (phone == null || !phone.matches("\\d{5,15}") || ("86".equals(zone) && !phone.matches("1\\d{10}"))) {
            report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        synchronized (codes) {
            codes.put(zone + " " + phone, code);
        }
        Log.i(TAG, "SMS to +" + zone + " " + phone + " (template " + tempCode + "): verification code " + code);
        // The data is always Boolean.FALSE here; the real SDK can report true for this event,
        // which this stub never does.
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        String zone = zone(country);
        String key = zone + " " + phone;
        String sent;
        synchronized (codes) {
            sent = codes.get(key);
            if (sent != null && sent.equals(code)) codes.remove(key);
        }
        if (sent == null) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(466, "请先获取验证码"));
        } else if (!sent.equals(code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "验证码错误"));
        } else {
            HashMap<String, Object> data = new HashMap<>();
            data.put("country", zone);
            data.put("phone", phone);
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
        }
    }

    /**
     * Only the MCCs listed in COUNTRIES are known and any other gives null, while the real SDK
     * covers far more countries.
     */
    public static String[] getCountryByMCC(String mcc) {
        if (mcc == null || mcc.length() < 3) return null;
        String prefix = mcc.substring(0, 3);
        for (String[] c : COUNTRIES) {
            if (c[3].equals(prefix)) return new String[]{c[0], c[1]};
        }
        return null;
    }

    public static String[] getCountry(String id) {
        for (String[] c : COUNTRIES) {
            if (c[2].equals(id)) return new String[]{c[0], c[1]};
        }
        return null;
    }

    private static String zone(String country) {
        if (country == null) return "86";
        String z = country.trim();
        return z.startsWith("+") ? z.substring(1) : z;
    }

    private static Throwable error(int status, String text) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("detail", text);
            json.put("description", text);
        } catch (JSONException ignored) {
        }
        return new Throwable(json.toString());
    }

    private static void report(final int event, final int result, final Object data) {
        final List<EventHandler> targets;
        synchronized (handlers) {
            targets = new ArrayList<>(handlers);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler h : targets) {
                    synchronized (handlers) {
                        if (!handlers.contains(h)) continue;
                    }
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
