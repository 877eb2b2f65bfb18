/*
 * Starts the local servers of stubs.server that the app's code calls, feeding ApiServer and
 * PayProducts their data from files under stubs/, and stops them again. PayTest calls start once
 * per class run and stop after its last test.
 */
package com.priterel.edu.two;

import java.io.File;

import stubs.server.ApiServer;
import stubs.server.YunosPayGateway;

/**
 * Starts and stops the stand-ins of stubs/ that the app talks to (see README).
 */
public class StandIns {

    public static void start() throws Exception {
        ApiServer.start(new File("stubs/api-data.json"), new File("stubs/files"));
        stubs.server.TvPayServer.start();
        stubs.server.SignInPush.start();
        YunosPayGateway.start();
        stubs.server.GameApiServer.start();
        stubs.server.PayProducts.start(new File("stubs/pay-products.json"));
    }

    public static void stop() {
        ApiServer.stop();
        stubs.server.TvPayServer.stop();
        stubs.server.SignInPush.stop();
        YunosPayGateway.stop();
        stubs.server.GameApiServer.stop();
    }
}
