// Stands in for the storage box's client SDK (README, "Stand-ins"): the box's thumbnail server, a JDK
// HTTP server on this machine's loopback address (a free port) that serves a box file's picture,
// shrunk to fit 200 pixels for THUMBNAIL_200, else as it is.
package com.nordenix.library.appmodule;

import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class ThumbnailServer {
    private static final List<BoxStore> BOXES = new ArrayList<>();
    private static HttpServer server;

    /** The picture's address, http://host:port/box/type/fid; the first call starts the server. */
    static synchronized String url(BoxStore store, String fid, ThumbnailType type) {
        try {
            if (server == null) start();
            if (!BOXES.contains(store)) BOXES.add(store);
            InetSocketAddress at = server.getAddress();
            return "http://" + at.getHostString() + ":" + at.getPort() + "/" + BOXES.indexOf(store) + "/" + type + "/"
                    + URLEncoder.encode(fid, "UTF-8");
        } catch (IOException e) {
            throw new YHSdkException(e.getMessage());
        }
    }

    private static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ThumbnailServer::serve);
        // started from a daemon thread, so that its dispatcher thread is one too and ends with the app
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** 200 with the picture, 404 when the box has no such file. */
    private static void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        try {
            body = picture(exchange.getRequestURI().getRawPath().split("/", 4));
        } catch (IOException | RuntimeException e) {
            status = 404;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] picture(String[] parts) throws IOException {
        BoxStore store;
        synchronized (ThumbnailServer.class) {
            store = BOXES.get(Integer.parseInt(parts[1]));
        }
        byte[] bytes = Files.readAllBytes(store.file(store.existing(URLDecoder.decode(parts[3], "UTF-8"))).toPath());
        return ThumbnailType.valueOf(parts[2]) == ThumbnailType.THUMBNAIL_200 ? shrink(bytes, 200) : bytes;
    }

    /** The picture scaled to fit size x size, as PNG; a small one, or one ImageIO can't read, as it is. */
    private static byte[] shrink(byte[] bytes, int size) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
        if (image == null || Math.max(image.getWidth(), image.getHeight()) <= size) return bytes;
        double scale = (double) size / Math.max(image.getWidth(), image.getHeight());
        int width = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int height = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "png", out);
        return out.toByteArray();
    }
}
