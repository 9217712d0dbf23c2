/*
 * Runs a small HTTP/1.0 file server inside a Service. onCreate opens the listening socket and
 * starts a daemon accept loop. Each connection gets its own daemon thread, which answers one
 * request and closes the connection. onDestroy closes the listening socket, and that ends the
 * loop.
 */
package com.renvazo.renvazo.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvazo.renvazo.app.BaoLeApplication;
import com.renvazo.renvazo.utils.YRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * Serves the downloaded firmware (BaoLeApplication.firpath()) over HTTP on the phone, port
 * setting renvazo.phone.port (8080), so the robot can fetch http://&lt;phone ip&gt;:8080/&lt;file&gt;
 * while the phone is on its hotspot. Only GET of a file name in that folder is answered.
 */
public class HttpService extends Service {
    private static final String TAG = "HttpService";

    private ServerSocket serverSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            serverSocket = new ServerSocket(Integer.getInteger("renvazo.phone.port", 8080));
        } catch (IOException e) {
            YRLog.e(TAG, "固件服务启动失败 " + e);
            // Without a socket no thread is started, so the service stays alive but answers
            // nothing, for example when the port is already taken.
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                accept(serverSocket);
            }
        }, TAG);
        thread.setDaemon(true);
        thread.start();
    }

    private void accept(ServerSocket server) {
        // accept blocks until a client connects. Once onDestroy closes the socket, accept throws,
        // the error is logged, and the closed check ends the loop.
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        answer(socket);
                    }
                }, TAG);
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                YRLog.e(TAG, "固件服务结束 " + e);
            }
        }
    }

    private void answer(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line = reader.readLine();
            String header = line;
            // Headers are read up to the blank line and ignored; only the first line, such as GET
            // /fw.bin HTTP/1.1, decides the answer.
            while (header != null && !header.isEmpty()) {
                header = reader.readLine();
            }
            OutputStream out = socket.getOutputStream();
            File file = null;
            String[] parts = line == null ? new String[0] : line.split(" ");
            if (parts.length >= 2 && "GET".equals(parts[0])) {
                String path = URLDecoder.decode(parts[1], "UTF-8");
                File dir = new File(BaoLeApplication.firpath());
                // Only the text after the last '/' is kept, so /a/b/fw.bin and /fw.bin both name
                // fw.bin in the firmware folder.
                File wanted = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                // The file's canonical parent must be the folder itself, so a symbolic link that
                // leads elsewhere gets a 404 instead of a file.
                if (wanted.isFile() && wanted.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
                    file = wanted;
                }
            }
            YRLog.e(TAG, "固件请求 " + line + " -> " + file);
            if (file == null) {
                out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("UTF-8"));
            } else {
                // Content-Length is the file size at this moment, and Connection: close tells the
                // client that the socket ends with the body.
                out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
                        + file.length() + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                try {
                    // Copies in 8 KB chunks, so a large firmware file is never held whole in
                    // memory.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    in.close();
                }
            }
            out.flush();
        } catch (IOException e) {
            YRLog.e(TAG, "固件发送失败 " + e);
        } finally {
            // The socket is closed in every case, including after a failed write, so each
            // connection thread ends after one reply.
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
