/*
 * Connects one transport to a Router. A request from onRequest is routed at once on the calling
 * thread, and the reply envelope is encoded back to header and body bytes. A notification goes
 * straight to a CmdDeliverer looked up by the header's a() text, or into the CmdQueue when a() is
 * empty. From the queue a background CmdWorker routes envelopes one by one, and when the header's
 * g() is true it sends the router's reply to the session recorded in sourceMap. The constructor
 * registers on the transport and starts the worker, and onNotify drops everything while no router
 * is set.
 */
package app.ipc;

import com.skyworth.framework.skysdk.schema.SkyCmdByte;
import com.skyworth.framework.skysdk.schema.SkyCmdHeader;

import app.codec.CmdCodec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Hashtable;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 命令分发
 */
public class CmdDispatcher implements Transport.TransportListener {
    public CmdQueue queue;
    /**
     * Links a queued envelope to the session that sent it; it is filled only when g() is true and
     * emptied by CallableTask. CmdEnvelope keeps Object's equality, so a lookup works only with
     * the very instance that was queued.
     */
    public Hashtable<CmdEnvelope, Integer> sourceMap;
    public Transport transport;
    public Router listener;
    /**
     * Keyed by the header's a() as text, and a notification whose key has no entry is dropped.
     */
    public Hashtable<String, CmdDeliverer> handlers;

    public CmdDispatcher(int sessionId) {
        this.transport = TransportFactory.create(sessionId);
        this.transport.setListener(this);
        this.queue = new CmdQueue();
        this.sourceMap = new Hashtable<>();
        this.handlers = new Hashtable<>();

        startWorker();
    }

    @Override
    public SkyCmdByte onRequest(int sessionId, byte[] cmdheader, byte[] cmdbody) {
        byte[] headerBytes = null;
        byte[] bodyBytes = null;
        SkyCmdHeader header = CmdCodec.fromBytes(cmdheader, SkyCmdHeader.CREATOR);
        CmdEnvelope env = new CmdEnvelope(header, cmdbody);
        CmdEnvelope response = this.listener.route(env);
        if (response != null) {
            headerBytes = CmdCodec.toBytes(response.getHeader());
            // ByteBuffer copies and flip leave array() as the full backing array, so the result is
            // exactly the header and body bytes, with a null body sent as zero length.
            ByteBuffer buff = ByteBuffer.allocate(headerBytes.length);
            buff.put(headerBytes);

            bodyBytes = response.getBody();

            if (bodyBytes == null) {
                bodyBytes = new byte[0];
            }

            ByteBuffer body = ByteBuffer.allocate(bodyBytes.length);
            body.put(bodyBytes);
            ((Buffer) buff).flip();
            ((Buffer) body).flip();
            return new SkyCmdByte(buff.array(), body.array());
        } else {
            return null;
        }
    }

    @Override
    public void onNotify(int sessionId, byte[] cmdheader, byte[] cmdbody) {
        SkyCmdHeader header = CmdCodec.fromBytes(cmdheader, SkyCmdHeader.CREATOR);

        if (this.listener != null) {
            // A non-empty a() means direct delivery on the caller's thread, while an empty one
            // sends the envelope through the queue.
            if (header.a().length() > 0) {
                String cmdType = header.a().toString();
                CmdDeliverer deliverer = this.handlers.get(cmdType);
                CmdEnvelope env = null;

                // An empty body is stored as null, while IpcTransport turns a null body into an
                // empty array.
                if (cmdbody == null || cmdbody.length <= 0) {
                    env = new CmdEnvelope(header, null);
                } else {
                    env = new CmdEnvelope(header, cmdbody);
                }

                if (deliverer != null) {
                    deliverer.deliver(env);
                }
            } else {
                CmdEnvelope env = null;

                if (cmdbody == null || cmdbody.length <= 0) {
                    env = new CmdEnvelope(header, null);
                } else {
                    env = new CmdEnvelope(header, cmdbody);
                }

                // When h() is true, queued envelopes with the same b() are removed first, so only
                // this newest one stays waiting.
                if (header.h()) {
                    this.queue.removeByName(header.b().toString());
                }

                // This must happen before enqueue, because the worker may take the envelope at
                // once and CallableTask expects the entry to be there.
                if (header.g()) {
                    this.sourceMap.put(env, Integer.valueOf(sessionId));
                }

                this.queue.enqueue(env);
            }
        }
    }

    public final void send(int targetId, CmdEnvelope env) {
        SkyCmdHeader header = env.getHeader();

        // Passes this side's own session id, as text, to the header's c() before the header is
        // encoded and sent to targetId.
        header.c(String.valueOf(this.transport.getSessionId()));

        env.setHeader(header);
        this.transport.sendCommand(targetId, CmdCodec.toBytes(header), env.getBody());
    }

    public final void startWorker() {
        CmdDispatcher.CmdWorker worker = new CmdDispatcher.CmdWorker();
        worker.start();
    }

    public int getNextId() {
        return this.transport.getSessionId();
    }

    public void setListener(Router listener) {
        this.listener = listener;
    }

    public interface CmdDeliverer {

        /**
         * 传送指令
         * @param env           {@link CmdEnvelope} 命令信封
         */
        void deliver(CmdEnvelope env);

    }
    
    public interface Router {

        /**
         * 发送指令
         * @param env           {@link CmdEnvelope} 命令信封
         * @return              {@link CmdEnvelope} 命令信封
         */
        CmdEnvelope route(CmdEnvelope env);

    }

    public class CmdWorker implements Runnable {
        /**
         * A single thread, so envelopes are routed strictly one after another in queue order.
         */
        public ExecutorService executor = Executors.newSingleThreadExecutor();
        public Thread thread;

        public CmdWorker() {
            this.thread = new Thread(this);
        }

        @Override
        public void run() {
            while (true) {
                CmdEnvelope env;

                try {
                    // An empty queue returns null, and the loop then sleeps 50 ms before polling
                    // again.
                    env = CmdDispatcher.this.queue.dequeue();

                    if (env == null) {
                        Thread.sleep(50L);
                    } else {
                    	CallableTask callableTask = new CallableTask(env);
                    	Future<String> future = this.executor.submit(callableTask);
                    	// Waits at most 5 seconds; on timeout the task keeps running on the single
                    	// executor thread, so the next envelope waits behind it.
                    	String result = (String) future.get(5, TimeUnit.SECONDS);
                        System.out.println("process cmd ==" + result);
                    }
                } catch (InterruptedException e) {
                	System.out.println("skycmdhandler bad news ! cmd handler on received catch interrupt exception!");
                    e.printStackTrace();

                } catch (ExecutionException e) {
                	System.out.println("skycmdhandler bad news ! cmd handler on received catch excution exception!");
                    e.printStackTrace();
                } catch (TimeoutException e1) {
                	System.out.println("skycmdhandler bad news ! cmd handler on received cmd time out!");
                	e1.printStackTrace();
				}
            }
        }

        public void start() {
            this.thread.start();
        }

        public class CallableTask
        implements Callable<String>
        {
          public CmdEnvelope command;
          
          public CallableTask(CmdEnvelope command)
          {
            this.command = command;
          }
          
          @Override
          public String call()
          {
            CmdEnvelope response = CmdDispatcher.this.listener.route(this.command);
            if ((this.command.getHeader().g()) && (response != null))
            {
              SkyCmdHeader respHeader = response.getHeader();
              // The request's c() value is passed to the response header's a() before the reply
              // goes out.
              respHeader.a(this.command.getHeader().c());
              response.setHeader(respHeader);
              // The sender's session id is taken out of sourceMap here, so each recorded entry is
              // used once.
              CmdDispatcher.this.send(((Integer)CmdDispatcher.this.sourceMap.remove(this.command)).intValue(), response);
            }
            return this.command.getHeader().b().toString();
          }
        }
    }
}
