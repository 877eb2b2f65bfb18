/*
 * Carries a single int event type; the field is public, so it can also be rewritten after
 * construction.
 */
package com.priterel.edu.two.model;

public class MsgEvent {
    public int mEventType;
    public MsgEvent(final int eventType){
        mEventType = eventType;
    }

    public int getEventType(){
        return mEventType;
    }
}
