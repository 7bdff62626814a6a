// Stand-in for the game SDK's server (a billing service that can't be reached here), on the JDK's
// own HTTP server: `java stubs/server/SdkServer.java 8765`. It answers the paths of HttpService in
// the ApiResponse JSON shape ({"code":0,"message":"...","data":{...}}), computing each answer from
// the form fields; orders are kept in memory and their status is always unpaid.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class SdkServer {
    private static final Map<String, String> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextTradeSn = new AtomicLong(System.currentTimeMillis());

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/Personal/pay_az_a2318_v2", exchange -> answer(exchange, order(form(exchange))));
        server.createContext("/Personal/check_order_status", exchange -> answer(exchange, status(form(exchange))));
        server.createContext("/Personal/realname_auth", exchange -> answer(exchange, realNameAuth(form(exchange))));
        server.start();
        System.out.println("SDK server stand-in on http://127.0.0.1:" + port + "/");
    }

    static String order(Map<String, String> f) {
        String method = f.getOrDefault("pay_method", ""), orderId = f.getOrDefault("order_id", "");
        String goods = f.getOrDefault("goods_name", "");
        if (orderId.isEmpty() || goods.isEmpty()) return error(1001, "缺少订单号或商品名");
        int price;
        try {
            price = Integer.parseInt(f.getOrDefault("pay_price", ""));
        } catch (NumberFormatException e) {
            price = 0;
        }
        if (price < 1) return error(1002, "金额错误");
        String tradeSn = "T" + nextTradeSn.incrementAndGet();
        String url;
        if (method.equals("alipay")) {
            url = "out_trade_no=" + enc(tradeSn) + "&total_amount=" + enc(String.format(java.util.Locale.ROOT, "%.2f", price / 100.0))
                    + "&subject=" + enc(goods) + "&body=" + enc(f.getOrDefault("goods_desc", ""));
        } else if (method.equals("wx")) {
            url = "weixin://wap/pay?trade_sn=" + enc(tradeSn);
        } else {
            return error(1003, "不支持的支付方式");
        }
        orders.put(tradeSn, orderId);
        return ok("{\"trade_sn\":" + json(tradeSn) + ",\"pay_method\":" + json(method) + ",\"url\":" + json(url) + "}");
    }

    static String status(Map<String, String> f) {
        if (!orders.containsKey(f.getOrDefault("trade_sn", ""))) return error(1004, "订单不存在");
        return ok("{\"status\":\"unpaid\"}");
    }

    static String realNameAuth(Map<String, String> f) {
        if (f.getOrDefault("real_name", "").trim().isEmpty()) return error(1005, "请输入真实姓名");
        if (!isIdCard(f.getOrDefault("id_card", ""))) return error(1006, "身份证号码有误");
        return ok("{}");
    }

    /** GB 11643: 17 digits and a check digit (0-9 or X) from the weighted sum mod 11. */
    static boolean isIdCard(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    static String ok(String data) {
        return "{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}";
    }

    static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + json(message) + "}";
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
