/*
 * Bound service that raises a refresh callback on the main thread every 30 seconds. A client
 * binds, gets a MsgBinder, registers a CallBack through getService().setCallBack and calls
 * startLoopMsg. A worker HandlerThread then handles one message per DURATION_TIME, posts
 * onMessageRefreshed to the main looper and schedules the next message. Unbinding quits the worker
 * thread, which ends the loop.
 */
package com.dorronor.waimai.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class MyMsgLooperService extends Service {

    private static final String TAG = "jyw";
    /**
     * Delay in milliseconds between ticks, so the first refresh comes 30 seconds after
     * startLoopMsg, not at once.
     */
    private final int DURATION_TIME = 30000;

    private Handler mWorkHandler; //工作线程的Handler
    private HandlerThread mHandlerThread;

    private Handler mHandler; //主线程中的Handler

    /**
     * Read on every tick, so a callback set after the loop has started is picked up on the next
     * tick.
     */
    private CallBack callBack;

    /**
     * 注册刷新回调
     *
     * @param callBack
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public MyMsgLooperService() {
    }


    public interface CallBack {
        void onMessageRefreshed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: 消息服务创建...");
    }


    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: 消息服务绑定方法执行...");
        return new MsgBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind: 解绑服务的被调用了");
        // Dereferences mHandlerThread, so startLoopMsg must have run before the service is
        // unbound; quitting drops the pending delayed message.
        mHandlerThread.quit();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: 销毁当前的msg service");
    }

    public class MsgBinder extends Binder {


        public void startLoopMsg() {
            Log.d(TAG, "startLoopMsg: 开始循环获取消息..." + Thread.currentThread().getName());

            mHandlerThread = new HandlerThread("handlerThread");
            mHandler = new Handler(Looper.getMainLooper());
            mHandlerThread.start();
            mWorkHandler = new Handler(mHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Log.d(TAG, "handleMessage: 处理消息...");
                    if (callBack != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onMessageRefreshed();
                            }
                        });
                    }
                    // Re-arms itself after each tick; this self-scheduling keeps the loop running
                    // until the thread quits.
                    mWorkHandler.sendEmptyMessageDelayed(1, DURATION_TIME);
                }
            };
            mWorkHandler.sendEmptyMessageDelayed(1, DURATION_TIME);
        }

        public MyMsgLooperService getService() {
            return MyMsgLooperService.this;
        }

    }
}
