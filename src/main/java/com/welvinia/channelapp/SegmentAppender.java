package com.welvinia.channelapp;

import java.util.function.Function;

/**
 * Takes a price: appends text[from, to) and then the price to the builder, and gives the builder.
 */
public final class SegmentAppender implements Function {
    public final StringBuilder builder;
    public final String text;
    public final int from;
    public final int to;

    public SegmentAppender(StringBuilder builder, String text, int from, int to) {
        this.builder = builder;
        this.text = text;
        this.from = from;
        this.to = to;
    }

    @Override
    public Object apply(Object price) {
        return builder.append(text, from, to).append(price);
    }
}
