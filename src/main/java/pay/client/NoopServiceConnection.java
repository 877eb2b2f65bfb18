/*
 * Gives checkAvailable a ServiceConnection to bind and unbind with. The constructor ignores its
 * argument, and both callbacks do nothing.
 */
package pay.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class NoopServiceConnection implements ServiceConnection {

    public NoopServiceConnection(PayClient payClient) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
