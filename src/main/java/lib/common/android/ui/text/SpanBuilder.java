package lib.common.android.ui.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds styled text from format strings: the fixed parts of a format keep the text view's
 * colour, while each filled-in argument is drawn in the colour given by setColor.
 */
public class SpanBuilder {

    private static final Pattern SPECIFIER = Pattern.compile("%(\\d+\\$)?([-#+ 0,(<]*\\d*(?:\\.\\d+)?[a-zA-Z%])");

    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private Integer color;

    /**
     * Colour of the arguments filled in by later format calls.
     */
    public SpanBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public SpanBuilder append(CharSequence plain) {
        text.append(plain);
        return this;
    }

    /**
     * Appends the format with its %s-style specifiers (also numbered, %1$s) replaced by args.
     */
    public SpanBuilder format(String format, Object... args) {
        if (format == null) {
            return this;
        }
        Matcher m = SPECIFIER.matcher(format);
        int last = 0;
        int next = 0;
        while (m.find()) {
            text.append(format, last, m.start());
            last = m.end();
            String conversion = m.group(2);
            if ("%".equals(conversion) || "n".equals(conversion)) {
                text.append("%".equals(conversion) ? "%" : "\n");
                continue;
            }
            int index = m.group(1) != null ? Integer.parseInt(m.group(1).substring(0, m.group(1).length() - 1)) - 1 : next++;
            Object arg = args != null && index >= 0 && index < args.length ? args[index] : null;
            String value = String.format(Locale.getDefault(), "%" + conversion, arg);
            int start = text.length();
            text.append(value);
            if (color != null) {
                text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        text.append(format, last, format.length());
        return this;
    }

    public SpanBuilder appendFormat(String format, Object[] args) {
        return format(format, args);
    }

    public CharSequence build() {
        return new SpannableStringBuilder(text);
    }
}
