/*
 * Carries one long duration value; getCurrentDur returns the public field as stored.
 */
package com.priterel.edu.two.model;

public class PlayedEvent {
    public long currentdur;
    public PlayedEvent(final long duration){
        currentdur = duration;
    }

    public long getCurrentDur(){
        return currentdur;
    }
}
