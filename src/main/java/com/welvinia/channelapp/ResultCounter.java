package com.welvinia.channelapp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the results a wait for several tasks has collected; a failure sets it below zero for good.
 */
public class ResultCounter extends AtomicInteger {
}
