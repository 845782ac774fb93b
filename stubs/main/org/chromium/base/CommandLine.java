// Small stand-in for the Chromium base class of this name, which no registry serves.
package org.chromium.base;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The process's command line switches, installed once at start. */
public abstract class CommandLine {
    public static final AtomicReference<CommandLine> sCommandLine = new AtomicReference<>();

    public void destroy() {}

    /** A command line held in Java: the program name followed by its switches. */
    public static class JavaCommandLine extends CommandLine {
        public final List<String> mArgs;

        public JavaCommandLine(String[] args) {
            mArgs = Arrays.asList(args == null ? new String[0] : args.clone());
        }
    }
}
