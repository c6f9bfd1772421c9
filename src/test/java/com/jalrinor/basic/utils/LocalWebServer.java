/*
 * Runs an in-process HTTP server on a free loopback port and answers every path from one handler,
 * which picks the status and headers by path and sends the same small HTML body each time. Tests
 * build addresses with url(), use closedUrl() for an unreachable one, and must call close() to
 * stop the server.
 */
package com.jalrinor.basic.utils;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

/**
 * A small web server on 127.0.0.1 for the tests: /page answers 200, /xframe 200 with
 * X-Frame-Options DENY, /redirect 302 to /page, /https-redirect 302 to httpsUrl, anything
 * else 404.
 */
public class LocalWebServer implements AutoCloseable
{
    private final HttpServer server;

    /**
     * An https address on this machine where nothing listens.
     */
    public final String httpsUrl = closedUrl().replace("http:", "https:");

    public LocalWebServer() throws IOException
    {
        // Port 0 lets the system pick a free port; url() reads it back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url(String path)
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * An address on this machine where nothing listens.
     */
    public static String closedUrl() throws IOException
    {
        // Binds a free port only to learn its number, then closes the socket on return so nothing
        // listens there.
        try (ServerSocket socket = new ServerSocket(0))
        {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/page";
        }
    }

    private void answer(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        if (path.equals("/xframe"))
        {
            exchange.getResponseHeaders().add("X-Frame-Options", "DENY");
        }
        else if (path.equals("/redirect"))
        {
            status = 302;
            // A relative Location, which clients resolve against this same server.
            exchange.getResponseHeaders().add("Location", "/page");
        }
        else if (path.equals("/https-redirect"))
        {
            status = 302;
            exchange.getResponseHeaders().add("Location", httpsUrl);
        }
        else if (!path.equals("/page"))
        {
            status = 404;
        }
        byte[] body = "<html><body>test</body></html>".getBytes("UTF-8");
        // The exact body length is announced, so the response is sent with a fixed length rather
        // than chunked.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(body);
        }
    }

    @Override
    public void close()
    {
        server.stop(0);
    }
}
