package com.welvinia.channelapp;

import java.util.function.Function;

/**
 * Ignores its input: appends the text from "from" on to the builder and gives the built string.
 */
public final class TailAppender implements Function {
    public final StringBuilder builder;
    public final String text;
    public final int from;

    public TailAppender(StringBuilder builder, String text, int from) {
        this.builder = builder;
        this.text = text;
        this.from = from;
    }

    @Override
    public Object apply(Object input) {
        return builder.append(text, from, text.length()).toString();
    }
}
