/*
 * Static helpers for dialog code: inflating layouts, setting a dialog window's gravity and
 * animation, reading trimmed EditText text and starting StringBuilders. Many methods are aliases
 * that forward unchanged to setupWindow, getText or newBuilder, so they behave identically.
 */
package shared.ui.view.util;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.tallanex.driver.BaseApplication;

/**
 * Layout inflation, dialog window setup, EditText reading and StringBuilder helpers used by the
 * dialogs and screens.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static View inflate(int layoutId, ViewGroup root) {
        // Uses the application context, so callers need no Activity; with a non-null root the new
        // view is attached to it and the root is returned instead of the new view.
        return LayoutInflater.from(BaseApplication.getInstance()).inflate(layoutId, root);
    }

    public static View inflateView(int layoutId, ViewGroup root) {
        return inflate(layoutId, root);
    }

    /** Sets the dialog window's gravity and animation style and returns the window. */
    public static Window setupWindow(Dialog dialog, int gravity, int animStyle) {
        // The window is returned so callers can go on setting size or other attributes on it.
        Window w = dialog.getWindow();
        w.setGravity(gravity);
        w.setWindowAnimations(animStyle);
        return w;
    }

    public static Window setBottomWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window setDialogWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window setupDialogWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window configureWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window prepareWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window getStyledWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    public static Window initWindow(Dialog dialog, int gravity, int animStyle) {
        return setupWindow(dialog, gravity, animStyle);
    }

    /** The trimmed text of the field. */
    public static String getText(EditText edit) {
        // Leading and trailing spaces are dropped, so a field holding only spaces reads as empty.
        return edit.getText().toString().trim();
    }

    public static String getEditText(EditText edit) {
        return getText(edit);
    }

    public static String getInputText(EditText edit) {
        return getText(edit);
    }

    /** A builder holding s, as string concatenation would start it ("null" for null). */
    public static StringBuilder newBuilder(String s) {
        // String.valueOf turns null into the text null instead of failing.
        return new StringBuilder(String.valueOf(s));
    }

    public static StringBuilder toBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder toStringBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder startBuilder(String s) {
        return newBuilder(s);
    }

    public static StringBuilder prefixed(String s) {
        return newBuilder(s);
    }

    public static StringBuilder concat(String a, String b) {
        // E.g. concat(null, "x") gives a builder holding "nullx".
        return newBuilder(a).append(b);
    }

    public static String concat(StringBuilder sb, String a, String b) {
        // Appends to the caller's builder, which keeps a and b afterwards, and returns the
        // builder's whole content, not just a plus b.
        return sb.append(a).append(b).toString();
    }
}
