package com.zallenor.utils;

/**
 * Helpers that look at the calling frame of the current thread.
 */
public class ThreadUtils {
    /** frames above the caller: getStackTrace, callerFrame, the public method */
    private static final int CALLER = 3;

    private static StackTraceElement callerFrame() {
        // Only valid when callerFrame is called directly from a public method of this class;
        // another call depth picks the wrong frame.
        return Thread.currentThread().getStackTrace()[ CALLER ];
    }

    public static StackTraceElement getCurrentStackElement() {
        return callerFrame();
    }

    public static String getCurrentClassName() {
        return callerFrame().getClassName();
    }

    public static String getCurrentMethodName() {
        return callerFrame().getMethodName();
    }

    public static void sleepQuietly( long millis ) {
        try {
            Thread.sleep( millis );
        } catch ( InterruptedException e ) {
            // Restores the interrupt flag so callers still see it; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }
}
