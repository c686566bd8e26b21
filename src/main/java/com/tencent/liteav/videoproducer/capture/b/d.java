package com.tencent.liteav.videoproducer.capture.b;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * 拍摄完成Task
 */
final class d implements Runnable {
    private final CaptureRequest              request;
    private final a$4                         callback;
    private final TotalCaptureResult          result;

    /**
     * 构造函数
     *
     * @param callback 接收拍摄结果的回调对象
     * @param request  摄像头拍摄数据请求
     * @param result   摄像头拍摄结果
     */
    private d(a$4 callback, TotalCaptureResult result,
              CaptureRequest request) {
        this.callback = callback;
        this.result = result;
        this.request = request;
    }

    /**
     * 创建拍摄完成Task
     *
     * @param callback 接收拍摄结果的回调对象
     * @param request  摄像头拍摄数据请求
     * @param result   摄像头拍摄结果
     * @return 拍摄完成Task
     */
    public static Runnable create(a$4 callback, TotalCaptureResult result,
                                  CaptureRequest request) {
        // Each call builds a new task. Arguments are stored as given, with no null check.
        return new d(callback, result, request);
    }

    @Override
    public final void run() {
        // Passes the result and request held at construction to the callback; the fields are
        // final, so each task always delivers the values it was created with.
        a$4.access$21800(callback, result, request);
    }
}
