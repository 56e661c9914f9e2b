/*
 * Stand-in for SimpleText (com.jaychang.st), which no registry serves: a range [from, to) of the
 * text.
 */
package com.jaychang.st;

public class Range {

    public final int from;
    public final int to;

    public Range(int from, int to) {
        this.from = from;
        this.to = to;
    }
}
