/*
 * Immutable payload pairing a session id with a start time and an end time, both stored as longs.
 */
package com.garrobex.mobile.sdk;

public final class VrmStatisticsData {
    public final String sessionId;
    public final long startTime;
    public final long endTime;

    public VrmStatisticsData(String sessionId, long startTime, long endTime) {
        this.sessionId = sessionId;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
