/*
 * Static helpers used across the app: text checks, short and long toasts, posting a notification,
 * Gson parsing that yields null on bad input, and formatting of amounts, money and times. The date
 * formatters all go through toDate, which accepts epoch seconds, epoch milliseconds or
 * dash-separated date text, and then reformat the result with a pattern; text they cannot read is
 * passed through.
 */
package support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.tallanex.driver.R;
import com.tallanex.driver.model.BaseModel;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Text checks, toasts, JSON parsing and number/date formatting shared by the whole app.
 */
public final class StringUtils {

    private static final Gson GSON = new Gson();

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    public static boolean isNotBlank(CharSequence s) {
        // Unlike isEmpty, this treats a string of only spaces as blank, so "  " is not empty but
        // still fails this check.
        return s != null && s.toString().trim().length() > 0;
    }

    /** Digits only, so callers may hand the value to Integer.valueOf. */
    public static boolean isNumeric(String s) {
        // The pattern allows only ASCII digits, with no sign or spaces; parseInt then rejects
        // values beyond int, so "2147483648" returns false.
        if (s == null || !s.matches("\\d+")) {
            return false;
        }
        try {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context ctx, int resId) {
        Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context ctx, String msg) {
        showToast(ctx, msg);
    }

    public static void showTip(Context ctx, String msg) {
        showToast(ctx, msg);
    }

    public static void showErrorToast(Context ctx, String msg) {
        showToast(ctx, msg);
    }

    public static void showLongToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    /** Posts an auto-cancelling notification with the default sound under a random id. */
    public static void showNotification(Context ctx, PendingIntent intent, String title, String text) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            // On API 26 and above a notification needs a channel, so the channel id push is
            // created on every call before the builder uses it.
            nm.createNotificationChannel(new NotificationChannel("push", "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            b = new Notification.Builder(ctx, "push");
        } else {
            b = new Notification.Builder(ctx);
        }
        b.setSmallIcon(R.drawable.logo).setContentTitle(title).setContentText(text).setContentIntent(intent)
                .setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND);
        // A random id means each call normally posts a new notification instead of updating an
        // earlier one.
        nm.notify(new Random().nextInt(Integer.MAX_VALUE), b.build());
    }

    /** Gson conversion; null for null or malformed JSON. */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            // Gson returns null for null input; syntax errors are JsonParseException subclasses,
            // so they also end up as null here.
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        return fromJson(json, cls);
    }

    /** The response envelope with data converted to cls; null for null or malformed JSON. */
    public static <T> BaseModel<T> parseModel(String json, Class<T> cls) {
        try {
            // Building the BaseModel<cls> type at runtime lets Gson convert the type parameter to
            // cls; with the raw BaseModel.class it would fill it with generic maps and lists.
            return GSON.fromJson(json, TypeToken.getParameterized(BaseModel.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> BaseModel<T> parseBaseModel(String json, Class<T> cls) {
        return parseModel(json, cls);
    }

    /** At most two decimals, trailing zeros dropped: "217.5" stays, "435.0" gives "435". */
    public static String formatAmount(String s) {
        try {
            // parseDouble throws NullPointerException for null and NumberFormatException for other
            // text; the catch handles both and returns the input as it was, null included.
            return formatDecimal(Double.parseDouble(s));
        } catch (RuntimeException e) {
            return s;
        }
    }

    public static String formatDecimal(double d) {
        // Locale.US keeps a point as the decimal separator whatever the device locale; with 0.##
        // and HALF_UP, 12.3456 gives "12.35" and 3.0 gives "3".
        DecimalFormat f = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(d);
    }

    public static String formatDistance(double d) {
        return formatDecimal(d);
    }

    /** Two decimals; "0.00" for null or non-numeric text. */
    public static String formatMoney(String s) {
        try {
            // E.g. "5" gives "5.00"; the US locale keeps a point as the separator.
            return String.format(Locale.US, "%.2f", Double.parseDouble(s));
        } catch (RuntimeException e) {
            return "0.00";
        }
    }

    public static String formatTime(String s) {
        return format(s, "yyyy-MM-dd HH:mm");
    }

    public static String formatDate(String s) {
        return format(s, "yyyy-MM-dd");
    }

    public static String formatAvailableTime(String s) {
        return format(s, "yyyy-MM-dd");
    }

    public static String formatDateLabel(String s) {
        return format(s, "MM-dd");
    }

    public static boolean isValidTime(String s) {
        return toDate(s) != null;
    }

    /** Codes that callers compare with ==: equal ids give equal codes. */
    public static int operatorCode(String s) {
        // Trimming first makes " 12 " and "12" give the same code; null maps to Integer.MIN_VALUE.
        return s == null ? Integer.MIN_VALUE : s.trim().hashCode();
    }

    public static int driverCode(String s) {
        return operatorCode(s);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Views whose layout params carry no margins are left unchanged; requestLayout makes new
        // margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    /** The date in pattern; text that is no date comes back unchanged, null as "". */
    private static String format(String s, String pattern) {
        Date d = toDate(s);
        return d != null ? new SimpleDateFormat(pattern, Locale.CHINA).format(d) : (s == null ? "" : s);
    }

    /** Epoch seconds (10 digits) or millis (13), or "yyyy-MM-dd[ HH:mm[:ss]]"; null otherwise. */
    private static Date toDate(String s) {
        // "0" counts as no time, just like null and blank text, so the formatters pass "0" through
        // unformatted.
        if (s == null || (s = s.trim()).isEmpty() || "0".equals(s)) {
            return null;
        }
        if (s.matches("\\d{10}|\\d{13}")) {
            long t = Long.parseLong(s);
            // A 10-digit value is in seconds and is multiplied by 1000, while a 13-digit value is
            // already in milliseconds; digit strings of other lengths go on to the patterns.
            return new Date(s.length() == 10 ? t * 1000 : t);
        }
        // Longest pattern first: parse ignores text after a match, so trying yyyy-MM-dd first
        // would accept a full time and drop its hours and minutes.
        for (String p : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(s);
            } catch (ParseException e) {
                // try the next, shorter pattern
            }
        }
        return null;
    }
}
