package com.priterel.edu.two;

/**
 * Starts and stops the stand-ins of stubs/ that the app talks to (see README).
 */
public class StandIns {

    public static void start() throws Exception {
    }

    public static void stop() {
    }
}
