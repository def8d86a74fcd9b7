/*
 * Stand-in for the maker's promote server, which can't be had here. It serves GET /hahaweb/splashwindow
 * over HTTPS on 127.0.0.1:8080: the promotion that its JSON file (package name -> promotion) holds for the
 * request's pn, or 0 where the file has none. stubs/hosts points www.promote.example at it; its key and
 * certificate come from the JVM's javax.net.ssl.keyStore, which the build makes with keytool.
 */
package com.dralavel.server;

import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public class PromoteServer {

    public static HttpServer start(final File promotions) throws IOException, GeneralSecurityException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/hahaweb/splashwindow", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String reply = "0";
                try {
                    String pn = Uri.parse(exchange.getRequestURI().toString()).getQueryParameter("pn");
                    JSONObject all = new JSONObject(new String(Files.readAllBytes(promotions.toPath()), StandardCharsets.UTF_8));
                    if (pn != null && all.has(pn)) {
                        reply = all.getJSONObject(pn).toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                byte[] body = reply.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
