package com.skyworth.framework.skysdk.ipc;

/**
 * Stand-in of the TV vendor SDK's application class (the real SDK is not available); only its
 * connector listener type, whose a() names the listener, is used by app.ipc.
 */
public class SkyApplication {

    public interface d_2 {
        String a();
    }
}
