package com.renvazo.renvazo.module.imsocket;

import java.nio.charset.Charset;

/**
 * Framing of the IM link (TCP, both directions use the same frame).
 *
 * <pre>
 * offset size  field
 *   0     2    magic 'Y' 'R' (0x59 0x52)
 *   2     1    version, 1
 *   3     1    reserved, 0
 *   4     4    cmd   (int, big-endian)
 *   8     4    body length in bytes (int, big-endian)
 *  12     4    seq   (int, big-endian)
 *  16     n    body: a UTF-8 JSON object (n may be 0)
 * </pre>
 *
 * Commands and bodies:
 * <ul>
 * <li>{@link #CMD_LOGIN} 4097, app to server: {"userId","token","imei","terminalType":131073}.
 *     Answer: same cmd and seq, {"result":"0"} or {"result":"1","msg":"why"}.</li>
 * <li>{@link #CMD_HEARTBEAT} 256, app to server right after log-in and then every 30 s, body {}.
 *     Answer: same cmd and seq, {}. The app drops the link after 90 s without any frame and
 *     connects again (3 s later, and every 3 s while that fails).</li>
 * <li>{@link #CMD_TRANSIT} 4099, app to server: {"control":{"targetId","authCode","deviceIp",
 *     "devicePort"},"value":{"transitCmd":"98",...}}; the server relays value to the robot
 *     targetId. Answer: same cmd and seq, {"result":"0","msg":"...","control":{...},
 *     "value":{...the robot's reply...}}; a result other than "0" (robot offline, refused) is
 *     an error whose msg the app shows.</li>
 * <li>{@link #CMD_CHECK_STATE} 4101, app to server: {"value":{"appKey","authCode","deviceId",
 *     "deviceType"}}. Answer: same cmd and seq, {"result":"0","control":{"targetId"},"value":{the
 *     robot's status: workState, battery, fan, waterTank, workMode, clearComponent, ...}}.</li>
 * <li>{@link #CMD_PUSH} 4103, server to app, seq 0: {"control":{"targetId":deviceId},
 *     "value":{"noteCmd":"102",...}} (value may also be that object as a JSON string).</li>
 * <li>{@link #CMD_KICKED} 4135, server to app, seq 0, body {}: the account logged in elsewhere.</li>
 * </ul>
 * The app answers a request it has not had an answer to within 15 s with an error. cmd -2 never
 * goes on the wire: it is the app's own link notice (seq -1 logged in, -2 link lost, -3 connect
 * failed, -4 log-in refused).
 */
public class PacketUtils {

    public static final int HEAD_LENGTH = 16;
    public static final byte MAGIC_0 = 0x59;
    public static final byte MAGIC_1 = 0x52;
    public static final byte VERSION = 1;

    public static final int CMD_NOTICE = -2;
    public static final int CMD_HEARTBEAT = 256;
    public static final int CMD_LOGIN = 4097;
    public static final int CMD_TRANSIT = 4099;
    public static final int CMD_CHECK_STATE = 4101;
    public static final int CMD_PUSH = 4103;
    public static final int CMD_KICKED = 4135;

    /**
     * 客户端类型
     */
    public static final int TERMINAL_TYPE = 131073;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Builds one frame.
     */
    public static byte[] buildPacket(int cmd, int seq, String body) {
        byte[] data = body == null ? new byte[0] : body.getBytes(UTF_8);
        byte[] packet = new byte[HEAD_LENGTH + data.length];
        packet[0] = MAGIC_0;
        packet[1] = MAGIC_1;
        packet[2] = VERSION;
        packet[3] = 0;
        intToBytes(cmd, packet, 4);
        intToBytes(data.length, packet, 8);
        intToBytes(seq, packet, 12);
        System.arraycopy(data, 0, packet, HEAD_LENGTH, data.length);
        return packet;
    }

    /**
     * The cmd of a frame (or of a frame head).
     */
    public static int bytesToCmd(byte[] packet) {
        return bytesToInt(packet, 4);
    }

    /**
     * The seq of a frame (or of a frame head).
     */
    public static int bytesToSeq(byte[] packet) {
        return bytesToInt(packet, 12);
    }

    /**
     * The body length written in a frame head.
     */
    public static int bytesToLength(byte[] head) {
        return bytesToInt(head, 8);
    }

    /**
     * Whether a frame head starts with the magic bytes.
     */
    public static boolean isHead(byte[] head) {
        return head.length >= HEAD_LENGTH && head[0] == MAGIC_0 && head[1] == MAGIC_1;
    }

    /**
     * The body of a whole frame as text.
     */
    public static String bytesToBody(byte[] body) {
        return new String(body, UTF_8);
    }

    /**
     * Big-endian int at offset.
     */
    public static int bytesToInt(byte[] b, int offset) {
        return ((b[offset] & 0xff) << 24)
                | ((b[offset + 1] & 0xff) << 16)
                | ((b[offset + 2] & 0xff) << 8)
                | (b[offset + 3] & 0xff);
    }

    /**
     * Writes value big-endian at offset.
     */
    public static void intToBytes(int value, byte[] b, int offset) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }
}
