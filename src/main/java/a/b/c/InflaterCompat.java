package a.b.c;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View and text helpers shared by the screens.
 */
public class InflaterCompat {

    public static View inflate(View parent, int layoutRes, ViewGroup root, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, root, attachToRoot);
    }

    /**
     * The field's text, trimmed; never null.
     */
    public static String textOf(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static String getText(EditText editText) {
        return textOf(editText);
    }

    public static String formatMessage(String message, String value) {
        return message + value;
    }

    public static void setFormattedText(String format, Object[] args, String prefix, TextView target) {
        target.setText(prefix + String.format(format, args));
    }

    public static void appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
    }
}
