/*
 * Serializable holder for a single integer state. toString prints it in a bracketed form for
 * logging.
 */
package com.obrilor.sdk.internal.response;

import java.io.Serializable;

public class FunStateResponse implements Serializable {
    public int state;

    public FunStateResponse(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "FunStateResponse: ["
                + "state=" + state
                + "]";
    }
}
