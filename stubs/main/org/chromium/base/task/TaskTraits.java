// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base.task;

/** How a posted task may run. */
public class TaskTraits {
    public static final TaskTraits BEST_EFFORT_MAY_BLOCK = new TaskTraits();
}
