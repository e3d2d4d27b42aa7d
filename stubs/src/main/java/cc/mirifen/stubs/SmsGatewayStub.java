package cc.mirifen.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the SMS gateway that SmsUtil posts to (MongateSendSubmit). It accepts the form
 * post and answers an XML string holding a new message id, or the error code -1 when the mobile
 * number (pszMobis) or the message (pszMsg) is missing. Nothing is sent anywhere.
 * Start: mvn -pl stubs compile exec:exec -Dstub=SmsGatewayStub (port: sms.port in stubs.properties)
 */
public class SmsGatewayStub {

    static final String PATH = "/MWGate/wmgw.asmx/MongateSendSubmit";

    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            Map<String, String> params = Stubs.params(exchange);
            String mobile = params.get("pszMobis");
            String msg = params.get("pszMsg");
            String result = mobile == null || mobile.isEmpty() || msg == null || msg.isEmpty()
                    ? "-1" : String.valueOf(nextId.incrementAndGet());
            System.out.println("SMS " + params + " -> " + result);
            Stubs.reply(exchange, 200, "text/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + result + "</string>");
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = Stubs.port("sms.port");
        start(port);
        System.out.println("SMS gateway stand-in on http://127.0.0.1:" + port + PATH);
    }
}
