package com.priterel.edu.two;

/**
 * Starts and stops the stand-ins of stubs/ that the app talks to (see README).
 */
public class StandIns {

    public static void start() throws Exception {
        stubs.server.TvPayServer.start();
    }

    public static void stop() {
        stubs.server.TvPayServer.stop();
    }
}
