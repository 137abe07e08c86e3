/*
 * Static helpers that build text by chaining StringBuilder appends. Each one returns the same
 * builder or its final string, so calls can nest, e.g. appendField(newBuilder(label), value, ',',
 * nextLabel). The builder passed in is changed in place; no copy is made.
 */
package app.res.text.builder;

import com.caldedor.calendar.model.SpecialDay;

/**
 * StringBuilder shorthands for the notice and share texts.
 */
public class TextUtil {

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends the value, the character that closes it and the label that follows it.
     */
    public static StringBuilder appendField(StringBuilder builder, String value, char close, String nextLabel) {
        return builder.append(value).append(close).append(nextLabel);
    }

    /**
     * The builder's text followed by the day's end time, e.g. "उद्या " gives "उद्या 10:30".
     */
    public static String appendEndTime(SpecialDay day, StringBuilder builder) {
        return builder.append(day.getEndTime()).toString();
    }

    /**
     * Plain concatenation: a null argument becomes the text "null".
     */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * With no parts, the builder's current text is returned unchanged.
     */
    public static String appendAll(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
