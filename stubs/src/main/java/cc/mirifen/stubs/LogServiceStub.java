package cc.mirifen.stubs;

import com.aliyun.openservices.log.common.Logs;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.StringJoiner;

import net.jpountz.lz4.LZ4Factory;

/**
 * Stand-in for Aliyun's log service (SLS), as the aliyun-log-producer reaches it through a proxy
 * address: it takes each POST /logstores/{logstore}/shards/lb, decompresses the log group (lz4 or
 * none), decodes it and prints one line per log item ("SLS {logstore} key=value, ..."). It keeps
 * nothing.
 * Start: mvn -pl stubs compile exec:exec -Dstub=LogServiceStub (port: sls.port in stubs.properties)
 */
public class LogServiceStub {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/logstores/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String compressType = exchange.getRequestHeaders().getFirst("x-log-compresstype");
            if ("lz4".equals(compressType)) {
                int rawSize = Integer.parseInt(exchange.getRequestHeaders().getFirst("x-log-bodyrawsize"));
                body = LZ4Factory.fastestInstance().fastDecompressor().decompress(body, rawSize);
            }
            String logstore = exchange.getRequestURI().getPath().split("/")[2];
            for (Logs.Log log : Logs.LogGroup.parseFrom(body).getLogsList()) {
                StringJoiner line = new StringJoiner(", ", "SLS " + logstore + " ", "");
                log.getContentsList().forEach(content -> line.add(content.getKey() + "=" + content.getValue()));
                System.out.println(line);
            }
            Stubs.reply(exchange, 200, "application/json", "");
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Stubs.port("sls.port");
        start(port);
        System.out.println("Log service stand-in on 127.0.0.1:" + port);
    }
}
