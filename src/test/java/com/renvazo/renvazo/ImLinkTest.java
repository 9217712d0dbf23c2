/*
 * Checks the IM link's wire rules against a loopback ServerSocket that the test drives by hand.
 * The test reads frames whose fixed-length head carries the body length at byte 8 and the sequence
 * number at byte 12, and answers with frames built by PacketUtils. The client's three
 * FrameListener callbacks each become a line of text on one queue, so each test asserts the events
 * in the order they arrive, using a timed poll. The tests cover the log-in handshake, a reply
 * split across two writes, a push, a send with no link, reconnect after a drop, no retry after a
 * refused log-in, and how IMSocket hands pushes to notice listeners.
 */
package com.renvazo.renvazo;

import android.os.Looper;

import com.renvazo.renvazo.module.imsocket.IMSocket;
import com.renvazo.renvazo.module.imsocket.PacketUtils;
import com.renvazo.renvazo.module.imsocket.YRPushManager;
import com.renvazo.renvazo.module.imsocket.bean.ImMessage;
import com.renvazo.renvazo.module.imsocket.socketService.IMClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the rules the IM link rests on, against a bare socket peer: framing, send errors, reconnect. */
@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {
    /**
     * Holds entries such as "frame 4103 0 {...}", "notice -1" or "error 42". Tests take them with
     * poll and a timeout, so a missing event returns null and fails the assert instead of blocking
     * the test.
     */
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own client and
     * its own queue.
     */
    private final IMClient client = new IMClient(new IMClient.FrameListener() {
        @Override
        public void onFrame(int cmd, int seq, String body) {
            got.add("frame " + cmd + " " + seq + " " + body);
        }

        @Override
        public void onNotice(int seq) {
            got.add("notice " + seq);
        }

        @Override
        public void onSendError(int seq, String msg) {
            // Only the seq is kept and the message text is dropped, so the tests can compare exact
            // strings.
            got.add("error " + seq);
        }
    });

    @After
    public void tearDown() {
        client.logout();
        AppHost.endProcess();
    }

    /** Reads one frame's head and body; returns the head. */
    private static byte[] read(DataInputStream in, StringBuilder body) throws Exception {
        byte[] head = new byte[PacketUtils.HEAD_LENGTH];
        in.readFully(head);
        // The body length is read from bytes 8 to 11 of the head. readFully blocks until every
        // byte has arrived, or until the socket's read timeout throws. A zero length gives an
        // empty body.
        byte[] data = new byte[PacketUtils.bytesToInt(head, 8)];
        in.readFully(data);
        body.append(new String(data, StandardCharsets.UTF_8));
        return head;
    }

    /** Accepts the app, checks its log-in frame and answers it with result. */
    private static Socket logIn(ServerSocket server, String result) throws Exception {
        Socket s = server.accept();
        // With a 10 s read timeout, a client that never sends makes the read throw, so the test
        // fails instead of hanging.
        s.setSoTimeout(10000);
        StringBuilder body = new StringBuilder();
        byte[] head = read(new DataInputStream(s.getInputStream()), body);
        assertEquals(PacketUtils.CMD_LOGIN, PacketUtils.bytesToCmd(head));
        assertEquals("{\"userId\":\"U1\"}", body.toString());
        // The reply reuses the seq from byte 12 of the request. A result of "0" leads to notice -1
        // and a heartbeat, and "1" leads to notice -4, as the tests below show.
        s.getOutputStream().write(PacketUtils.buildPacket(PacketUtils.CMD_LOGIN, PacketUtils.bytesToInt(head, 12),
                "{\"result\":\"" + result + "\"}"));
        return s;
    }

    @Test
    public void framesCarryMagicCmdLengthAndSeqAndArriveWholeWhenSplit() throws Exception {
        // Port 0 lets the system pick a free port. The client is then pointed at that port on
        // loopback.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            client.login("127.0.0.1", server.getLocalPort(), "{\"userId\":\"U1\"}", true);
            Socket s = server.accept();
            s.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(s.getInputStream());
            StringBuilder body = new StringBuilder();
            byte[] head = read(in, body);
            assertEquals('Y', head[0]);
            assertEquals('R', head[1]);
            assertEquals(PacketUtils.CMD_LOGIN, PacketUtils.bytesToCmd(head));
            assertEquals("{\"userId\":\"U1\"}", body.toString());

            OutputStream out = s.getOutputStream();
            byte[] reply = PacketUtils.buildPacket(PacketUtils.CMD_LOGIN, PacketUtils.bytesToInt(head, 12), "{\"result\":\"0\"}");
            // Sending 7 bytes, pausing 200 ms and then sending the rest makes the client first see
            // part of a head. It must wait for the whole frame before it reports anything.
            out.write(reply, 0, 7);
            out.flush();
            Thread.sleep(200);
            out.write(reply, 7, reply.length - 7);
            // After an accepted log-in the client reports notice -1 and then writes a heartbeat
            // frame, which the next line reads.
            assertEquals("notice -1", got.poll(5, SECONDS));
            assertEquals(PacketUtils.CMD_HEARTBEAT, PacketUtils.bytesToCmd(read(in, new StringBuilder())));

            // The body holds non-ASCII characters, so the expected string in the next line also
            // checks UTF-8 decoding. The 4103 in that string is the value the client reports for
            // CMD_PUSH.
            out.write(PacketUtils.buildPacket(PacketUtils.CMD_PUSH, 0, "{\"msg\":\"\u72b6\u6001\"}"));
            assertEquals("frame 4103 0 {\"msg\":\"\u72b6\u6001\"}", got.poll(5, SECONDS));
            s.close();
        }
    }

    @Test
    public void aFrameThatCannotBeWrittenReportsTheSeqFromByteTwelve() throws Exception {
        // No login was made, so there is no link to write to. The client reports the failure with
        // the seq taken from byte 12 of the packet, which is 42 here.
        client.send(PacketUtils.buildPacket(PacketUtils.CMD_TRANSIT, 42, "{}"));
        assertEquals("error 42", got.poll(5, SECONDS));
    }

    /** The next link notice, passing over the heartbeat that the closed link could not write. */
    private String notice(int seconds) throws InterruptedException {
        // Returns the first entry that is not an "error", or null if nothing else arrives within
        // the timeout.
        String next;
        do {
            next = got.poll(seconds, SECONDS);
        } while (next != null && next.startsWith("error"));
        return next;
    }

    @Test
    public void aDroppedLinkConnectsAgainButARefusedLogInIsNotRetried() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            client.login("127.0.0.1", server.getLocalPort(), "{\"userId\":\"U1\"}", true);
            // The log-in is accepted with "0" and the socket is closed at once, which drops the
            // link. The client then reports notice -1 for the log-in and notice -2 for the drop.
            logIn(server, "0").close();
            assertEquals("notice -1", notice(5));
            assertEquals("notice -2", notice(5));
            // The client connects again to the same server. This time the log-in is refused with
            // "1", which the client reports as notice -4.
            Socket again = logIn(server, "1");
            assertEquals("notice -4", notice(10));
            // Any accept within 5 s would mean the client tried again and fails the test. The
            // SocketTimeoutException is the passing case.
            server.setSoTimeout(5000);
            try {
                server.accept().close();
                fail("connected again after a refused log-in");
            } catch (SocketTimeoutException expected) {
                again.close();
            }
        }
    }

    @Test
    public void aPushWithoutItsRobotOrNoteStillReachesTheOtherListeners() {
        List<ImMessage<String>> seen = new CopyOnWriteArrayList<>();
        YRPushManager.NoticeListening mine = m -> {
            seen.add(m);
            return false;
        };
        // The listener returns false after recording each message. idle then runs the tasks queued
        // on the main looper, so any delivery posted there happens before the asserts.
        IMSocket.addNoticeLing(mine);
        // The first push has only a value, the second only a control, and the third is not JSON.
        // The asserts expect the first two in that order and nothing for the third.
        IMSocket.getInstance().onFrame(PacketUtils.CMD_PUSH, 0, "{\"value\":{\"noteCmd\":\"100\"}}");
        IMSocket.getInstance().onFrame(PacketUtils.CMD_PUSH, 0, "{\"control\":{\"targetId\":\"RV0001\"}}");
        IMSocket.getInstance().onFrame(PacketUtils.CMD_PUSH, 0, "not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        // getValue gives the "value" object as raw JSON text.
        assertEquals("{\"noteCmd\":\"100\"}", seen.get(0).getValue());
        assertEquals("RV0001", seen.get(1).getControl().getTargetId());
    }
}
