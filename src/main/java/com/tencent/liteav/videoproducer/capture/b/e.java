package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;

/**
 * 将拍摄请求转交给回调对象的Task
 */
final class e implements Runnable {
    private final a$4                         callback;
    private final CaptureRequest              request;

    /**
     * 构造函数
     *
     * @param callback 接收拍摄请求的回调对象
     * @param request  摄像头拍摄数据请求
     */
    private e(a$4 callback, CaptureRequest request) {
        this.callback = callback;
        this.request = request;
    }

    /**
     * 创建转交拍摄请求的Task
     *
     * @param callback 接收拍摄请求的回调对象
     * @param request  摄像头拍摄数据请求
     * @return 转交拍摄请求的Task
     */
    public static Runnable create(a$4 callback, CaptureRequest request) {
        // Each call builds a new task; arguments are stored without null checks.
        return new e(callback, request);
    }

    @Override
    public final void run() {
        // Passes only the request; no capture result is involved here.
        a$4.access$21700(callback, request);
    }
}
