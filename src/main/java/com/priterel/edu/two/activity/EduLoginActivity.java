/*
 * Runs a QR-code login screen: it fetches a login code and a QR link over HTTP, draws the QR
 * image, then opens a TCP socket that sends the code and waits for a JSON login result. Control
 * passes from requestLoginCode through handler message 1 to connectSocket. That method starts one
 * thread that connects, writes the code and sends a heartbeat every 5 seconds, and one thread that
 * reads replies. A reply carrying an id is copied into the user fields and posted as message 2.
 * Message 2 saves the fields to preferences, starts fetchPayVideoStatus and closes the screen.
 */
package com.priterel.edu.two.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import c.g.a.a.network.ServerAddress;
import app.util.ApiClient;
import app.util.ApiResult;
import app.util.FileUtils;
import app.util.RequestParams;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.priterel.edu.two.R;
import com.priterel.edu.two.model.LoginResponModel;
import com.priterel.edu.two.model.LoginUrlModel;
import com.priterel.edu.two.model.PayVideoCheckModel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EduLoginActivity extends AppCompatActivity {

    //二维码图片
    public ImageView mQrCodeIV;
    //logo图片
    public ImageView mAiLogo;
    /**
     * Link to encode in the QR image, taken from the login-code response; the QR is drawn only
     * when this is non-null.
     */
    public String mQrUrl;
    //图片二维码宽度
    private final int QR_WIDTH = 380;
    //图片二维码高度
    private final int QR_HEIGHT = 380;

    /** Set by the connecting thread and read by the reading thread, so volatile. */
    public volatile Socket socket = null;
    /**
     * Created at the end of onCreate and used only by connectSocket, which runs after the
     * asynchronous login-code reply arrives.
     */
    public ExecutorService executor ;
    public Gson gson;
    public ProgressBar mProgressbar;

    /**
     * The fields in this group are written on the socket-reading thread and read on the main
     * thread when message 2 is handled; loginCode is set from the HTTP callback.
     */
    public String userId;
    public String nickname;
    public String loginCode;
    public String avatarUrl;
    public String token;
    public String deadline;
    
    /**
     * Stream objects shared by the two socket threads; closeStreams closes them and the socket
     * only when out, mDataInput and socket are all non-null.
     */
    public OutputStream out;
    public InputStream input;
    public DataInputStream mDataInput;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    mProgressbar.setVisibility(View.GONE);

                    if (mQrUrl != null) {
                        // 生成新的不带logo二维码
                        Bitmap qrBitmap = createQrBitmap(mQrUrl, QR_WIDTH, QR_HEIGHT);
                        mQrCodeIV.setImageBitmap(qrBitmap);
                    }
                    //开启线程连接用户中心，登录
                    connectSocket();
                    break;
                case 2:
                    // Stored under the "userinfo" preferences before finishing, so the values
                    // outlive this activity; commit writes them synchronously.
                    MyApplication.getInstance().setUserId(userId);
                    //拿到数据，存起来
                    SharedPreferences.Editor edit = getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
                    edit.putString("username",nickname);
                    edit.putString("url",avatarUrl);
                    edit.putString("id",userId);
                    edit.putString("token",token);
                    edit.putString("deadline",deadline);
                    edit.commit();

                    // The status request is sent before finish; its callback writes only to the
                    // application object, not to this activity.
                    fetchPayVideoStatus();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Nested checks mean nothing is closed unless all three are non-null; setting socket to null
     * lets the reading thread tell a deliberate close from a live connection.
     */
    public void closeStreams() {
        try {
            if (out!=null)
                if (mDataInput != null)
                    if (socket != null) {
                    out.close();
                    mDataInput.close();
                    socket.close();
                    socket = null;
                    }
        } catch (IOException e) {
        }
    }

    /**
     * Any non-200 reply closes the screen, since without a code there is nothing to show or send.
     */
    public void requestLoginCode(){
        try {
            RequestParams params = new RequestParams(this.getApplicationContext());
            String url = "http://login.learning.example/edu/login/login_code_url";
            ApiClient.getInstance().login(url, params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        Gson gson = EduLoginActivity.this.gson;
                        LoginUrlModel loginUrlModel = gson.fromJson(result.getData().toString(), LoginUrlModel.class);
                        mQrUrl = loginUrlModel.data.wxurl;
                        loginCode = loginUrlModel.data.unicode;
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else{
                        try {
                            EduLoginActivity.this.finish();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Copies each non-null field of the pay-check reply into the application object; nothing is
     * written when data.free is null.
     */
    public void fetchPayVideoStatus(){
        try {
            RequestParams params = new RequestParams(this);
            String host = "http://api.learning.example/pay/videocheck";
            ApiClient.getInstance().postPlain(host, params, new ApiClient.ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.getCode() == 200) {
                        Gson gson = EduLoginActivity.this.gson;
                        PayVideoCheckModel payVideoCheckModel = gson.fromJson(result.getData().toString(), PayVideoCheckModel.class);
                        if (payVideoCheckModel != null){
                            if (payVideoCheckModel.data.free != null){
                                if (payVideoCheckModel.data.free != null)
                                    MyApplication.getInstance().setFree(payVideoCheckModel.data.free);

                                if (payVideoCheckModel.data.count != null){
                                    MyApplication.getInstance().setCountValue(payVideoCheckModel.data.count);
                                }
                                if (payVideoCheckModel.data.duration != null){
                                    MyApplication.getInstance().setDuration(payVideoCheckModel.data.duration);
                                }
                                if (payVideoCheckModel.data.curtime != null){
                                    MyApplication.getInstance().setCurTime(payVideoCheckModel.data.curtime);
                                }
                                if (payVideoCheckModel.data.gradelist.size() > 0){
                                    MyApplication.getInstance().setGradeList(payVideoCheckModel.data.gradelist);
                                }
                                // An empty grade list is stored as null rather than as an empty
                                // list, so readers see null in that case.
                                if (payVideoCheckModel.data.gradelist.size() == 0){
                                    MyApplication.getInstance().setGradeList((ArrayList) null);
                                }
                            }
                        }
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts two tasks on the cached pool: a reader and a connector/heartbeat writer. Both tasks
     * call this method again after a failure, which starts a fresh pair.
     */
    public void connectSocket(){
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Loops with no wait while socket is still null, until the connector task
                        // assigns it.
                        while(true){
                            if (socket != null) {
                                input = socket.getInputStream();
                                mDataInput = new DataInputStream(input);
                                byte[] bufferData = new byte[10000];//buffer用于保存读取的数据，缓存大小
                                int readSize = 0;
                                // One read of up to 10000 bytes is treated as one whole message; a
                                // result of -1 means the server closed the stream and is turned
                                // into an IOException.
                                readSize = mDataInput.read(bufferData); //把数据读取到buffer中
                                if (readSize < 0) {
                                    throw new IOException("Connection closed by server");
                                }
                                if (readSize > 0) {
                                    String jsonData = new String(bufferData, 0, readSize,"utf-8");
                                    // The server's "L" and "H" replies are ignored; any other text
                                    // is parsed as a login result.
                                    if(jsonData.equals("L")){

                                    }else if(jsonData.equals("H")){

                                    }else {
                                        //登录接口请求成功后返回的json数据
                                        LoginResponModel loginResponModel = gson.fromJson(jsonData, LoginResponModel.class);
                                        String nickname1 = loginResponModel.nickname;
                                        String avatarurl = loginResponModel.avatarurl;
                                        // A reply with no id is skipped, so the loop keeps waiting
                                        // for a real login.
                                        if (loginResponModel.id != null){
                                            token = loginResponModel.token;
                                            avatarUrl = avatarurl;
                                            nickname = nickname1;
                                            userId = loginResponModel.id;
                                            deadline = loginResponModel.deadline;
                                            Message msg = new Message();
                                            msg.what = 2;
                                            handler.sendMessage(msg);
                                            // For example, a deadline of "0" or "" leaves the free
                                            // state unchanged, while any other value sets it to 1.
                                            if (!deadline.isEmpty() && !deadline.equals("0")){
                                                MyApplication.getInstance().setFreeState(1);
                                            }
                                        }

                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // The socket is captured before reconnecting: a reset, or an error while
                        // the socket is still open, reconnects. After closeStreams has set socket
                        // to null (as in onStop) the task just ends.
                        String errorString = e.toString();
                        Socket current = socket;
                        if (errorString.contains("Connection reset")) {
                            closeStreams();
                            connectSocket();
                        } else if (current != null && !current.isClosed()) {
                            closeStreams();
                            connectSocket();
                        }
                    }
                }
            });

            // Connects, then sends a type L frame with the login code; every frame ends in a
            // newline.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ServerAddress serverAddress = new ServerAddress();
                        socket = new Socket(serverAddress.ip,9501);
                                out = socket.getOutputStream();  //获取socket输出流，->socket 读入流
                                String content = "{\"type\":\"L\",\"body\":\""+loginCode+"\"}\n";//获取需要发送的数据
                                out.write(content.getBytes("utf-8")); //将数据输出  ，utf-8格式
                                out.flush();
                        while (true) {

                            try {
                                // A heartbeat frame of type H follows every 5 seconds until a
                                // write fails.
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            String content1 = "{\"type\":\"H\"}\n";//获取需要发送的数据
                            out.write(content1.getBytes("utf-8")); //将数据输出  ，utf-8格式
                            out.flush();
                        }
                    } catch (IOException e) {
                        // Only a "Connection reset" error reconnects from this task; other IO
                        // errors end it, leaving any reconnect to the reader task.
                        String errorString = e.toString();
                        if (errorString.contains("Connection reset")) {
                            closeStreams();
                            connectSocket();
                        }

                    }
                }
            });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edu_login);
        // HTML escaping is turned off in the shared parser used for all replies.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        //初始化各组件
        mAiLogo = findViewById(R.id.ai_logo_iv);
        mQrCodeIV = findViewById(R.id.qr_code_iv);
        mProgressbar = findViewById(R.id.progress_bar);
        mProgressbar.setVisibility(View.VISIBLE);
        mAiLogo.setImageBitmap(FileUtils.decodeRawBitmap(this,R.drawable.ic_edu));

        // The request returns at once; its callback comes later and relies on executor, which the
        // next line creates.
        requestLoginCode();
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        closeStreams();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Closes the connection when the screen is hidden; onRestart opens it again.
        closeStreams();
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Reconnects only when a code was already received, since the first frame needs it.
        if (loginCode != null) {
            connectSocket();
        }
    }

    /**
     * 生成二维码要编码的
     * @return 生成的二维码的Bitmap
     */
    public final Bitmap createQrBitmap(String url, int width, int height) {
        try {
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // Sets UTF-8 for the text and a 1-module quiet border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, 1);
            // 生成二维码
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
            // The pixel array is filled row by row: the pixel at x=5, y=2 with width 380 goes to
            // index 2*380+5=765.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become black and clear ones white; RGB_565 has no alpha
                        // channel, so 0x00000000 shows as black.
                        pixels[y * width + x] = 0x00000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns null when encoding fails; callers pass the result straight to setImageBitmap.
        return null;
    }

}
