package com.priterel.edu.two;

import stubs.server.YunosPayGateway;

/**
 * Starts and stops the stand-ins of stubs/ that the app talks to (see README).
 */
public class StandIns {

    public static void start() throws Exception {
        YunosPayGateway.start();
    }

    public static void stop() {
        YunosPayGateway.stop();
    }
}
