/*
 * Holds a single job priority constant for the job queue's Params.
 */
package com.branetra.news.utils.cache;

public final class Priority {
    public static final int MID = 5;
}
