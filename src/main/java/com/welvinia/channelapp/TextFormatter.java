/*
 * Builds strings from templates: replacePlaceholders walks a pattern's matches in order and
 * splices in a replacement for each, and isEmpty treats null and "" alike.
 */
package com.welvinia.channelapp;

import java.util.function.Function;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatter {
    /**
     * Replaces each match of pattern in text by what replacer gives for it.
     */
    public static String replacePlaceholders(String text, Pattern pattern,
                                             Function<MatchResult, String> replacer) {
        Matcher matcher = pattern.matcher(text);
        StringBuilder builder = new StringBuilder();
        // Marks where the previous match ended; for "a%X%b" with "%X%" matched at 1 to 4, the
        // builder gets "a", the replacement, then "b" from the tail step.
        int position = 0;
        while (matcher.find()) {
            builder.append(text, position, matcher.start()).append(replacer.apply(matcher.toMatchResult()));
            position = matcher.end();
        }
        return builder.append(text, position, text.length()).toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
