package com.parse;

/**
 * Parse keeps static state while Robolectric makes a new Application for each test: this clears
 * it, so that the next test's Application can initialise Parse again.
 */
public class ParseTestReset {
    public static void reset() {
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
