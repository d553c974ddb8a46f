package com.evritor.utils;

/**
 * The sweep-code status of a game on a channel: nonzero when play is restricted.
 */
public class SweepCodeEntry {
    public int codestatus;
}
