package forumserver;

import static forumserver.ForumServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The common dialogs: collecting a page (Account.collections: key, cat_name, title, link, pic),
 * reports, replies to a thread, and paying an order.
 *
 * <p>Orders are made by the forum's web pages, so they sit in the data file: data()'s "orders",
 * each {orderNum, unionOrderNum, money, paid}. payOrder gives the trade for the chosen way (1 WeChat
 * Pay: an object with data()'s "wx_appid", 2 Alipay: the order string, 5 wallet: the code for walletPay); only walletPay,
 * from the current user's Account.wallet, marks an order paid here (no WeChat Pay or Alipay can
 * answer this server); checkOrderPaySuccess tells paycode "1" paid, else "0". The app calls these
 * over https: see HttpsTunnel.
 */
final class CommonApi {

    private CommonApi() {
    }

    static void register(ForumServer s) {
        HttpsTunnel.open(s);
        s.route("user/v1/User/isCollect", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("isCollect", collection(r.requireUser(), r.param("key", "")) != null);
            return ok(data);
        });

        s.route("user/v1/User/userCollectAdd", r -> {
            Account a = r.ownAccount(r.param("to_user_id"));
            String key = r.required("key", "缺少收藏标识");
            if (collection(a, key) != null) {
                throw new ForumServer.Fail("1", "已收藏");
            }
            JsonObject c = new JsonObject();
            c.addProperty("key", key);
            c.addProperty("cat_name", r.param("cat_name", ""));
            c.addProperty("title", r.param("title", ""));
            c.addProperty("link", r.required("link", "缺少收藏链接"));
            c.addProperty("pic", r.param("pic", ""));
            a.collections.add(c);
            return ok();
        });

        s.route("user/v1/User/cancelCollect", r -> {
            Account a = r.requireUser();
            if (!a.collections.remove(collection(a, r.param("key", "")))) {
                throw new ForumServer.Fail("1", "未收藏");
            }
            return ok();
        });

        s.route("user/v1/User/userReport", r -> {
            Map<String, String> report = new HashMap<>();
            report.put("user_id", r.requireUser().userId);
            report.put("type", r.required("type", "缺少举报类型"));
            report.put("type_value", r.param("type_value", ""));
            report.put("toUserId", r.param("toUserId", ""));
            report.put("des", r.required("des", "请填写举报内容"));
            s.forum.reports.add(report);
            return ok();
        });

        // pics: attachment ids "1,2"; users: mentioned user ids "3,4,"
        s.route("circle/v1/Forum/replyAdd", r -> {
            Account a = r.requireUser();
            Forum.Post post = s.forum.post(r.intParam("tid", 0));
            String content = r.param("content", "");
            String pics = r.param("pics", "");
            if (content.trim().isEmpty() && pics.isEmpty()) {
                throw new ForumServer.Fail("1", "请输入评论内容");
            }
            List<String> urls = new ArrayList<>();
            for (String aid : pics.split(",")) {
                if (!aid.isEmpty()) {
                    urls.add(s.forum.attachment(aid));
                }
            }
            Forum.Reply reply = s.forum.newReply(post);
            reply.userId = a.userId;
            reply.replyId = r.param("reply_id", null);
            reply.content = content;
            reply.pics.addAll(urls);
            reply.users.addAll(r.userIds("users"));
            return ok(reply);
        });

        s.route("core/pay/pay/payOrder", r -> {
            r.requireUser();
            JsonObject order = order(s, "unionOrderNum", r.param("unionOrderNum", ""), true);
            if (!order.get("orderNum").getAsString().equals(r.param("orderNum"))) {
                throw new ForumServer.Fail("1", "订单不存在");
            }
            String trade = UUID.randomUUID().toString().replace("-", "");
            order.addProperty("trade", trade);
            switch (r.param("type", "")) {
                case "1":
                    JsonObject wx = new JsonObject();
                    wx.add("appid", s.data().get("wx_appid"));
                    wx.addProperty("prepayid", trade);
                    return ok(wx);
                case "2":
                    return ok("out_trade_no=" + trade + "&total_amount=" + order.get("money").getAsString());
                case "5":
                    return ok(trade);
                default:
                    throw new ForumServer.Fail("1", "不支持的支付方式");
            }
        });

        s.route("core/pay/pay/walletPay", r -> {
            Account a = r.requireUser();
            JsonObject order = order(s, "trade", r.param("code", ""), true);
            double money = order.get("money").getAsDouble();
            if (a.wallet < money) {
                throw new ForumServer.Fail("1", "余额不足");
            }
            a.wallet -= money;
            order.addProperty("paid", true);
            return ok();
        });

        s.route("core/pay/pay/checkOrderPaySuccess", r -> {
            boolean paid = order(s, "unionOrderNum", r.param("unionOrderNum", ""), false).get("paid").getAsBoolean();
            JsonObject answer = ok();
            answer.addProperty("paycode", paid ? "1" : "0");
            answer.addProperty("paymsg", paid ? "支付成功" : "订单未支付");
            return answer;
        });
    }

    private static JsonObject collection(Account a, String key) {
        for (JsonObject c : a.collections) {
            if (c.get("key").getAsString().equals(key)) return c;
        }
        return null;
    }

    /** The order whose field has the value; with unpaid, fails when it is paid already. */
    private static JsonObject order(ForumServer s, String field, String value, boolean unpaid) {
        if (s.data().has("orders")) {
            for (JsonElement e : s.data().getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.has(field) && order.get(field).getAsString().equals(value)) {
                    if (unpaid && order.get("paid").getAsBoolean()) {
                        throw new ForumServer.Fail("1", "订单已支付");
                    }
                    return order;
                }
            }
        }
        throw new ForumServer.Fail("1", "订单不存在");
    }

    /**
     * The app's https calls reach the server through https.proxyHost: this tunnel answers CONNECT,
     * ends TLS with a certificate made (keytool, once per JVM) for the example hosts, which the JVM
     * trusts through javax.net.ssl.trustStore, and passes the plain request to the server made last.
     */
    static final class HttpsTunnel {
        private static final String PASS = "forumserver";
        private static volatile ForumServer server;
        private static ServerSocket listener;

        static synchronized void open(ForumServer s) {
            server = s;
            try {
                if (listener == null) {
                    SSLContext tls = SSLContext.getInstance("TLS");
                    tls.init(keys(), null, null);
                    listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                    daemon(() -> {
                        while (true) {
                            Socket client = listener.accept();
                            daemon(() -> serve(tls, client));
                        }
                    });
                }
            } catch (Exception e) {
                throw new IllegalStateException("https tunnel", e);
            }
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(listener.getLocalPort()));
        }

        /** The certificate's keys; made once per JVM, its store is the JVM's trust store. */
        private static KeyManager[] keys() throws Exception {
            String path = System.getProperty("javax.net.ssl.trustStore");
            if (path == null || !new File(path).isFile()) {
                File store = File.createTempFile("forumserver", ".p12");
                store.delete();
                store.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "forum", "-keyalg", "RSA", "-dname", "CN=api.example", "-validity", "3650",
                        "-ext", "SAN=dns:api.example,dns:appapi.example,dns:appapi.forum.example,dns:appapi.bbs.example",
                        "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS, "-keypass", PASS)
                        .redirectErrorStream(true).start();
                while (keytool.getInputStream().read() >= 0) {
                    // its report
                }
                keytool.waitFor();
                path = store.getPath();
                System.setProperty("javax.net.ssl.trustStore", path);
                System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
                System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                keyStore.load(in, PASS.toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore, PASS.toCharArray());
            return factory.getKeyManagers();
        }

        private static void serve(SSLContext tls, Socket client) throws IOException {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) { // the CONNECT request, up to its blank line
                int b = in.read();
                if (b < 0) return;
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), server.port());
            daemon(() -> pipe(plain, secure));
            pipe(secure, plain);
        }

        private static void pipe(Socket from, Socket to) throws IOException {
            try (Socket a = from; Socket b = to) {
                byte[] buffer = new byte[8192];
                for (int n; (n = a.getInputStream().read(buffer)) > 0; ) {
                    b.getOutputStream().write(buffer, 0, n);
                }
            }
        }

        private interface Job {
            void run() throws Exception;
        }

        private static void daemon(Job job) {
            Thread thread = new Thread(() -> {
                try {
                    job.run();
                } catch (Exception ignored) {
                    // the connection ended
                }
            });
            thread.setDaemon(true);
            thread.start();
        }
    }
}
