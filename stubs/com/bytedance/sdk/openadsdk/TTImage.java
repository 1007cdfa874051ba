// Stand-in for the Pangle (穿山甲) ad SDK's ad image. Its address, one of its own for each image, is a
// solid-colour PNG of the ad's size, which the stand-in serves itself from a small server on loopback
// (127.0.0.1).
package com.bytedance.sdk.openadsdk;

import com.weltaria.adsapi.ApiAdServerStandIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TTImage {

    private static ServerSocket server;
    private static int images;

    private final String imageUrl;

    public TTImage(int width, int height, int rgb) {
        imageUrl = nextAddress() + "/" + width + "x" + height + "/"
                + Integer.toHexString(rgb & 0xffffff) + ".png";
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The server's address and a number of this image's own; the server starts on first use. */
    private static synchronized String nextAddress() {
        if (server == null) {
            try {
                server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        serve();
                    }
                }
            }, "TTImage server");
            thread.setDaemon(true);
            thread.start();
        }
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + (++images);
    }

    /** Answers one request for /NUMBER/WIDTHxHEIGHT/RRGGBB.png. */
    private static void serve() {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String[] path = in.readLine().split(" ")[1].split("[/x.]");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // the headers are read to their end before the answer
            }
            byte[] png = ApiAdServerStandIn.png(Integer.parseInt(path[2]), Integer.parseInt(path[3]), Integer.parseInt(path[4], 16));
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            out.write(png);
            out.flush();
        } catch (Exception e) {
            // a request that names no image gets no answer
        }
    }
}
