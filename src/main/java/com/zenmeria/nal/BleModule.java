/*
 * Exposes connectBle to JavaScript as NALBleModule. The method ignores its map argument, waits one
 * second on a pool thread, then resolves the promise with a JSON string holding result "0" and
 * data "Success". The JSON object is shared by every call.
 */
package com.zenmeria.nal;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BleModule extends ReactContextBaseJavaModule {
    private static final String TAG = "BleModule";
    private JSONObject resultPara;
    /**
     * Three core threads, up to five in total, and extra threads end after one idle second.
     * Threads beyond three start only once the 50-slot queue is full, and execute rejects a task
     * past that point.
     */
    final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor( //线程池
            3,
            5, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(50));

    public BleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        resultPara = new JSONObject();
    }

    @Override
    public String getName() {
        return "NALBleModule";
    }

    @ReactMethod
    public void connectBle(ReadableMap map, final Promise promise) {
        try {
            Runnable connectTask=new Runnable(){
                @Override
                public void run(){
                    try {
                        Thread.sleep(1000);
                        // The lock covers both puts and toString, so concurrent tasks can't
                        // interleave writes and each serialised string matches the values just
                        // written.
                        synchronized (resultPara) {
                            resultPara.put("result","0");
                            resultPara.put("data","Success");
                            promise.resolve(resultPara.toString());
                        }
                    }catch (Exception e){

                    }
                }
            };
            threadPoolExecutor.execute(connectTask);//传入实现runnable的实例对象
        }catch (Exception e) {
        }
    }
}
