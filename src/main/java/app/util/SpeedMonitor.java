package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class SpeedMonitor {

    // Message code sent to the handler; -101011010 means none was set
    public int what = -101011010;

    // Execute the first delay of this task
    public long delay = 1000;

    // Time interval between timing tasks
    public long period = 1000;

    public SpeedTask task;

    public Timer timer;

    public Context context;

    public TrafficMeter meter;

    public Handler handler;

    public SpeedMonitor(Context context, TrafficMeter meter, Handler handler) {
        super();
        this.context = context;
        this.meter = meter;
        this.handler = handler;
    }

    public SpeedMonitor setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public SpeedMonitor setPeriod(long period) {
        this.period = period;
        return this;
    }

    /**
     * Start a timer that periodically sends the current speed to the handler
     */
    public void start() {
        timer = new Timer();
        task = new SpeedTask(context, meter, handler, what);
        timer.schedule(task, delay, period);
    }

    /**
     * Stop speed monitoring timer
     */
    public void stop() {
        if(task != null) task.cancel();
        if(timer != null) timer.cancel();
    }

    /**
     * Timer task that reads the current speed and sends it to the handler.
     */
    public static class SpeedTask extends TimerTask {

        public Context context;

        public TrafficMeter meter;

        public Handler handler;

        // Message code sent to the handler
        public int what;
        
        public SpeedTask(Context context, TrafficMeter meter, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.meter = meter;
            this.what = what;
        }

        @Override
        public void run() {
            // Receive a meter or handler is empty, then simply return
            if(meter == null || handler == null) return ;

            // Packaging sent to the UI thread message
            Message message = handler.obtainMessage();
            
            if(what != -101011010) message.what = what;
            else message.what = 101010;

            // Current receive speed
            message.obj = meter.getSpeed(context.getApplicationInfo().uid);

            // Send message
            this.handler.sendMessage(message);
        }
    }
}
