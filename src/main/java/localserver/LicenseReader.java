/*
 * Binds to a local license service when constructed and reads named licenses through it. The
 * connection callback stores the binder interface and opens the latch. getLicense waits on that
 * latch, calls execute, and parses the returned XML with LicenseXmlHandler. release unbinds.
 * onServiceConnected is delivered on the main thread, so a getLicense made from that thread before
 * the connection arrives waits the full five seconds and returns null.
 */
package localserver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import selnolix.xmlData;

/**
 * @desc reads the device license from the local license service
 */
public class LicenseReader {
  public static final String TAG = "LicenseReader";
  public static final String SERVICE = "com.selnolix.localserver.service.aidl.LocalServer";

  public Context context;
  public ILocalServer server;
  public boolean bound;
  /**
   * The latch is counted down once, on the first connection. After a disconnect it stays open
   * while server is null, so getLicense then returns null at once without waiting.
   */
  public CountDownLatch connected = new CountDownLatch(1);

  public ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
      server = ILocalServer.Stub.asInterface(binder);
      connected.countDown();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      server = null;
    }
  };

  public LicenseReader(Context context) {
    this.context = context;
    // bound records whether bindService accepted the request. When it is false, every getLicense
    // returns null without waiting.
    bound = context.bindService(new Intent(SERVICE).setPackage("com.selnolix.localserver"), connection, Context.BIND_AUTO_CREATE);
  }

  public String getCntv4License() {
    return getLicense("cntv4");
  }

  public String getCntv5License() {
    return getLicense("cntv5");
  }

  /**
   * Asks the service for the named license; null when the service is missing or refuses.
   */
  public String getLicense(String key) {
    try {
      // Checked in order: the bind was accepted, the connection arrived within 5 seconds, and the
      // binder is still present.
      if (!bound || !connected.await(5, TimeUnit.SECONDS) || server == null) {
        return null;
      }
      xmlData xml = new xmlData();
      int ret = server.execute(key, key.length(), 1, xml);
      // A nonzero ret, or no content, is logged as refused and gives null. Only ret 0 with content
      // goes on to parsing.
      if (ret != 0 || xml.getContent() == null) {
        Log.e(TAG, key + " license refused: " + ret);
        return null;
      }
      LicenseXmlHandler handler = new LicenseXmlHandler(1);
      Xml.parse(xml.getContent(), handler);
      return handler.getLicense();
    } catch (Exception e) {
      Log.e(TAG, key + " license failed: " + e);
      return null;
    }
  }

  public void release() {
    // Clearing bound first keeps a second release from calling unbindService again, which the
    // platform rejects for a connection that is not bound.
    if (bound) {
      bound = false;
      context.unbindService(connection);
    }
  }
}
