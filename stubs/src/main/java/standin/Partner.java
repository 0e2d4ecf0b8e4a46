/*
 * Stand-in server: the partner's fixed address 203.0.113.10 on port 443, which the code calls both
 * as plain HTTP (http://203.0.113.10:443/...) and as HTTPS (https://203.0.113.10/...). A connection that opens
 * with a TLS handshake goes to an HTTPS server (a self-signed certificate made with the JDK's keytool), any other
 * to the plain server on 127.0.0.1:443. Only used when this machine carries the address (see SERVER.md).
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Partner {

    private Partner() {
    }

    static void listen(StandInServer s, InetAddress address) throws IOException {
        final int https;
        try {
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(context(s.dir)));
            s.serve(server, 443);
            https = server.getAddress().getPort();
        } catch (Exception e) {
            throw new IOException("no HTTPS for the partner's address", e);
        }
        final ServerSocket front = new ServerSocket(443, 50, address);
        daemon(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    daemon(() -> route(client, https));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void route(Socket client, int https) {
        try (Socket c = client) {
            PushbackInputStream in = new PushbackInputStream(c.getInputStream(), 1);
            int first = in.read();
            if (first < 0) {
                return;
            }
            in.unread(first);
            try (Socket backend = new Socket("127.0.0.1", first == 0x16 ? https : 443)) {
                daemon(() -> pump(in, backend));
                pump(backend.getInputStream(), c);
            }
        } catch (IOException e) {
            // the connection ended
        }
    }

    private static void pump(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0;) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stand-in partner");
        t.setDaemon(true);
        t.start();
    }

    /** A TLS context with a self-signed certificate for the partner's address, made once in the server's folder. */
    private static SSLContext context(File dir) throws Exception {
        File store = new File(dir, "partner.p12");
        if (!store.isFile()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "partner",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", "standin", "-dname", "CN=" + StandInServer.PARTNER_IP, "-ext", "SAN=ip:" + StandInServer.PARTNER_IP)
                    .redirectErrorStream(true).start();
            p.getInputStream().readAllBytes();
            p.waitFor();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }
}
