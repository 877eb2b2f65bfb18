/*
 * Binds to the payment service on a background pool thread and hands the bound interface to the
 * subclass's onBound. Outcomes reach the per-instance PayFuture, which callers receive from
 * startAsync. The binding is dropped right after onBound returns or throws. Later results arrive
 * through the callback binder, while a disconnect before completion fails the future.
 */
package pay.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.xiaomi.mitv.osspay.sdk.exception.PayServiceException;
import pay.ipc.IPaySsoService;
import pay.ipc.PaySsoServiceStub;

/**
 * 增加异步调用
 * 使用executor.execute
 */
public abstract class PayServiceConnection implements ServiceConnection, Runnable {
    /**
     * Static, so one pool is shared by every connection in the process.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();
    public IPaySsoService service;
    /**
     * Created in the constructor, so each instance supports one request only.
     */
    public PayFuture future;
    public Context context;
    public final String action;

    public PayServiceConnection(Context context) {
        this(context, "com.xiaomi.mitv.action.PAYMENT_OSSTHIRDPARTY");
    }

    public PayServiceConnection(Context context, String action) {
        this.context = context;
        this.action = action;
        future = new PayFuture();
    }

    /**
     * The future is returned before binding starts. Callers must wait on it, not on this method.
     */
    public final PendingResult startAsync() {
        executor.execute(this);
        return future;
    }

    public void bind() {
        Intent intent = new Intent(action);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setPackage("com.xiaomi.mitv.pay");
        }

        // This instance is the ServiceConnection, so onServiceConnected and onServiceDisconnected
        // below receive the outcome.
        boolean result = context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        if (!result) {
            future.setException(new PayServiceException("bind to service failed"));
            unbind();
            Log.i("PayServiceManager", "bind service failed");
        }
    }

    public void unbind() {
        // Unbind is reached from several paths, and a repeated or unregistered unbind throws.
        // Swallowing the exception lets every path call it.
        try {
            Log.i("PayServiceManager", "unbind service called.");
            context.unbindService(this);
        } catch (Exception e) {
            // do nothing...
        }
    }

    //  ServiceConnection 方法
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.d("PayServiceManager", "onServiceConnected");
        try {
            this.service = PaySsoServiceStub.asInterface(service);
            // onBound must send its request here, because the finally block unbinds right after it
            // returns.
            onBound();// 由继承者写
        } catch (RemoteException e) {
            future.setException(e);
        } finally {
            unbind();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.w("PayServiceManager", "onServiceDisconnected");

        // 如果连接解除，而任务还未完成, exception
        if (!future.isDone()) {
            Log.e("PayServiceManager", "service disconnected, but task is not completed");
            future.setException(new PayServiceException("active pay service exits unexpectedly"));
        }
        unbind();
        service = null;
    }

    public abstract void onBound() throws RemoteException;

    @Override
    public void run() {
        bind();
    }
}
