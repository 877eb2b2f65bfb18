package com.priterel.edu.two;

import java.io.File;

import stubs.server.ApiServer;

/**
 * Starts and stops the stand-ins of stubs/ that the app talks to (see README).
 */
public class StandIns {

    public static void start() throws Exception {
        ApiServer.start(new File("stubs/api-data.json"), new File("stubs/files"));
        stubs.server.TvPayServer.start();
        stubs.server.SignInPush.start();
    }

    public static void stop() {
        ApiServer.stop();
        stubs.server.TvPayServer.stop();
        stubs.server.SignInPush.stop();
    }
}
