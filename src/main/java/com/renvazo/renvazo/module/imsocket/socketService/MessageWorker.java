/*
 * Runs as a one-shot sender thread that drains a queue of packets, writing each through the
 * WorkerInterface callback. A successful heartbeat write notifies the RxBus heartbeat check. A
 * failed write or a thrown exception closes the socket and reports the packet's sequence number
 * through onError. The thread stops as soon as the queue is empty.
 */
package com.renvazo.renvazo.module.imsocket.socketService;

import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Socket工作线程.
 */
public class MessageWorker extends Thread {
    private static final String TAG = "MessageWorker";

    /**
     * LinkedBlockingQueue lets other threads call addPacket while run polls from this thread.
     */
    private final Queue<byte[]> sendQueue;//数据发送队列
    private RxBus rxBus;//心跳检测事件总线
    private WorkerInterface worker;//Socket写入与错误回调接口
    /**
     * True only while run is executing, so callers can tell whether queued packets will still be
     * drained.
     */
    private AtomicBoolean isRunning;//数据发送标记

    protected MessageWorker(WorkerInterface worker) {
        this.worker = worker;
        sendQueue = new LinkedBlockingQueue<>();
        rxBus = RxBus.get();
        isRunning = new AtomicBoolean(false);
    }

    /**
     * 加入发送队列
     *
     * @param data 数据
     * @return 是否加入队形成功
     */
    public boolean addPacket(byte[] data) {
        // Non-blocking; with no capacity given the queue is effectively unbounded, so this fails
        // only on a full queue.
        return sendQueue.offer(data);
    }

    /**
     * 判断是否发送线程在运行
     *
     * @return boolean
     */
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void run() {
        //发送消息线程开始
        isRunning.set(true);
        YRLog.e(TAG, "==sendQueue.isEmpty() " + (sendQueue.isEmpty()));
        YRLog.e(TAG, "=+currentThreadtId()" + (Thread.currentThread().getId()));
        // The loop exits once the queue is seen empty, so packets offered afterwards are not sent
        // by this thread, and a Thread cannot be started twice.
        while (!sendQueue.isEmpty()) {
            boolean isOk = true;
            byte[] data = sendQueue.poll();
            try {
                boolean writeData = worker.writeBuf(data);
                if (writeData) {//发送数据
                    int cmd = PacketUtils.bytesToCmd(data);//读取cmd
                    if (cmd == PacketUtils.CMD_HEARTBEAT) {//心跳包
                        YRLog.e("发送心跳", "发送成功 " + Arrays.toString(data));
                        rxBus.checkHeartHeat();
                    }else{
                        YRLog.iOpen("发生数据成功");
                        YRLog.e("发送数据", "发送成功 "+Arrays.toString(data));
                    }
                } else {//发送失败,socket断开,关闭资源,等待重连
                    YRLog.e("发送数据", "==发送数据失败==");
                    isOk = false;
                }
                // A successful write skips the close-and-report block below.
                if (isOk) {
                    continue;
                }
            } catch (Exception e) {
                YRLog.e(" 中断异常 =",""+e.toString());
                e.printStackTrace();
                try {
                    worker.closeSocket();
                    // The sequence number is read as an int starting at byte offset 12 of the
                    // packet.
                    int seq = PacketUtils.bytesToInt(data, 12);
                    worker.onError(seq," 异常 ");
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }
                // After a failure the loop still goes on to poll and write the remaining packets.
                continue;
            }
            // 写入失败:关闭socket并回调错误
            try {
                worker.closeSocket();
                int seq = PacketUtils.bytesToInt(data, 12);
                // A null message distinguishes a false write result from the exception path above.
                worker.onError(seq, null);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        isRunning.set(false);
        YRLog.e(TAG, "==线程结束=");
    }

}
