/*
 * Mutable state record with public fields, created with fresh telemetry and settings objects and
 * the group state set to FIRST. Two nested classes define int constants 1 to 3 for group and task
 * states, so groupState holds one of these plain ints rather than an enum value.
 */
package com.garrobex.mobile.sdk;

public final class VrmState {
    public String type;
    public String value;
    public String message;
    public String label;
    public String name;
    public String id;
    public Exception error;
    public int groupState;
    public long timestamp;
    public VrmTelemetry telemetry;
    public VrmSettings settings;
    public int count;

    public VrmState() {
        telemetry = new VrmTelemetry();
        settings = new VrmSettings();
        groupState = GroupProcessingState.FIRST;
    }

    public static final class GroupProcessingState {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        /**
         * Holds the states in ascending order, 1 to 3.
         */
        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        /**
         * Returns a copy of all group processing states.
         */
        public static int[] values() {
            // Cloning on each call keeps callers from changing the shared array.
            return VALUES.clone();
        }

        protected GroupProcessingState() {
        }
    }

    public static final class TaskState {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
        public static final int THIRD = 3;
        private static final int[] VALUES = {FIRST, SECOND, THIRD};

        protected TaskState() {
        }
    }
}
