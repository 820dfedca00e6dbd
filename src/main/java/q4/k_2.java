package q4;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the results a wait for several tasks has collected; a failure sets it below zero for good.
 */
public class k_2 extends AtomicInteger {
}
