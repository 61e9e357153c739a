package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the embedded payment SDK's server (its ws/ calls under jhub/ on the back end's
 * port). It does that server's work from the requests: accounts signed in or up by an Irancell
 * number and an SMS code (sent from the operator's number, as the operator does), tickets,
 * linking and verifying an MTN number, the items for sale (the app's packages, sku "MSH" + id),
 * their sku details, factors and what each account bought. Payment (by MTN, or at the bank's
 * gateway) answers unpaid: no purchase completes unless a test sets paid.
 */
public class Payments {

    public static final String OPERATOR_SENDER = "73711201";
    static final String SKU_PREFIX = "MSH";
    /**
     * The SDK version the server asks of the app before it sells.
     */
    static final int SDK_VERSION = 1;

    /**
     * Whether a payment goes through. Only a test sets it.
     */
    public boolean paid;

    public static class Account {
        public String mobile, userName, userCode, email, mtnNum, pendingMtnNum, mtnCode;
        public boolean mtnVerify;
        /**
         * What the account bought: sku, purchaseToken, orderId, developerPayload.
         */
        public final List<Map<String, String>> purchases = new ArrayList<>();
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tickets = new LinkedHashMap<>();
    private final Map<String, String> signInCodes = new LinkedHashMap<>();
    private final Map<Long, Map<String, Object>> factors = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Backend backend;

    Payments(Backend backend) {
        this.backend = backend;
    }

    void reset() {
        paid = false;
        accounts.clear();
        tickets.clear();
        signInCodes.clear();
        factors.clear();
    }

    /**
     * A reply: a map (JSON), an Integer (a bare HTTP status), a URI (a redirect) or a String (a page).
     */
    Object route(String path, Backend.Request request) {
        JsonObject body = request.body.trim().startsWith("{") ? new Gson().fromJson(request.body, JsonObject.class) : new JsonObject();
        switch (path) {
            case "ws/mtn/regsign":
                return regsign(text(body, "mtnNum"));
            case "ws/mtn/verifysign":
                return verifySign(body);
            case "ws/factor/paymentMethods": {
                if (article(body.get("articleId").getAsLong()) == null)
                    return error(404, "این قلم فروشی نیست");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("methods", new String[]{"MTN", "USSD", "IPG"});
                return reply;
            }
            case "ws/inApp2/query": {
                JsonObject item = bySku(text(body, "sku"));
                if (item == null)
                    return error(404, "این قلم ثبت نشده است");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("articleId", item.get("articleId").getAsLong());
                reply.put("title", item.get("title").getAsString());
                reply.put("cost", item.get("price").getAsLong());
                return reply;
            }
            case "ws/inApp2/skuDetails": {
                List<Map<String, Object>> skus = new ArrayList<>();
                for (String sku : text(body, "skuList").split(",")) {
                    JsonObject item = bySku(sku.trim());
                    if (item != null) {
                        Map<String, Object> details = new LinkedHashMap<>();
                        details.put("sku", sku.trim());
                        details.put("title", item.get("title").getAsString());
                        details.put("description", item.get("desc").getAsString());
                        details.put("price", item.get("price").getAsLong());
                        skus.add(details);
                    }
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("skus", skus);
                return reply;
            }
            case "ws/ipg/return":
                return "<html><body><h1>" + ("paid".equals(request.params.get("status")) ? "پرداخت انجام شد" : "پرداخت انجام نشد") + "</h1></body></html>";
        }
        Account account = tickets.get(path.equals("ws/ipg/pay") ? request.params.get("ticket") : request.headers.get("ticket"));
        if (account == null)
            return 401;
        switch (path) {
            case "ws/account/query": {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("cellPhoneNo", account.mobile);
                reply.put("mtnVerify", account.mtnVerify);
                reply.put("mtnNum", account.mtnNum);
                reply.put("userCode", account.userCode);
                reply.put("parsHubVersion", SDK_VERSION);
                return reply;
            }
            case "ws/mtn/register":
                if (!irancell(text(body, "mtnNum")))
                    return error(400, "شماره ایرانسل معتبر نیست");
                account.pendingMtnNum = text(body, "mtnNum");
                account.mtnCode = sendCode(account.pendingMtnNum);
                return new LinkedHashMap<>();
            case "ws/mtn/verify":
                if (account.mtnCode == null || !account.mtnCode.equals(text(body, "mtnCode")))
                    return error(403, "کد تایید درست نیست");
                account.mtnNum = account.pendingMtnNum;
                account.mtnVerify = true;
                account.mtnCode = null;
                return new LinkedHashMap<>();
            case "ws/factor/make": {
                if (article(body.get("articleId").getAsLong()) == null)
                    return error(404, "این قلم فروشی نیست");
                if ("MTN".equals(text(body, "payment")) && !account.mtnVerify)
                    return error(403, "شماره ایرانسل تایید نشده است");
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("factorId", factor(account, body.get("articleId").getAsLong(), text(body, "payment"), text(body, "developerPayload")));
                return reply;
            }
            case "ws/factor/payByMtn": {
                Map<String, Object> factor = factors.get(body.get("factorId").getAsLong());
                if (factor == null || factor.get("account") != account)
                    return error(404, "فاکتور پیدا نشد");
                if (!settle(factor))
                    return error(402, "پرداخت از حساب ایرانسل انجام نشد");
                return new LinkedHashMap<>();
            }
            case "ws/ipg/pay": {
                long factorId = factor(account, Long.parseLong(request.params.get("itemId")), "IPG", request.params.get("developerPayload"));
                return URI.create(backend.base() + "jhub/ws/ipg/return?factorId=" + factorId + "&status=" + (settle(factors.get(factorId)) ? "paid" : "unpaid"));
            }
            case "ws/inApp2/purchases": {
                List<Map<String, String>> purchases = new ArrayList<>();
                for (Map<String, String> purchase : account.purchases) {
                    Map<String, String> owned = new LinkedHashMap<>(purchase);
                    owned.put("packageName", text(body, "packageName"));
                    purchases.add(owned);
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("purchases", purchases);
                return reply;
            }
        }
        return 404;
    }

    /**
     * Whether the purchase owns the sku, as the store's record says.
     */
    public boolean owns(String token, String sku) {
        for (Account account : accounts.values())
            for (Map<String, String> purchase : account.purchases)
                if (purchase.get("purchaseToken").equals(token) && purchase.get("sku").equals(sku))
                    return true;
        return false;
    }

    private Object regsign(String mobile) {
        if (!irancell(mobile))
            return error(400, "شماره ایرانسل معتبر نیست");
        signInCodes.put(mobile, sendCode(mobile));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("userName", accounts.containsKey(mobile) ? accounts.get(mobile).userName : null);
        return reply;
    }

    private Object verifySign(JsonObject body) {
        String mobile = text(body, "mtnNum");
        String code = signInCodes.get(mobile);
        if (code == null || !code.equals(text(body, "mtnCode")))
            return error(403, "کد تایید درست نیست");
        Account account = accounts.get(mobile);
        if (account == null) {
            if (text(body, "email").isEmpty())
                return error(400, "ایمیل لازم است");
            account = new Account();
            account.mobile = mobile;
            account.email = text(body, "email");
            account.userName = account.email.substring(0, account.email.indexOf('@'));
            account.userCode = String.valueOf(100000 + accounts.size() + 1);
            accounts.put(mobile, account);
        }
        signInCodes.remove(mobile);
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, account);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("username", account.userName);
        reply.put("ticket", ticket);
        return reply;
    }

    private long factor(Account account, long articleId, String payment, String developerPayload) {
        long id = 5000 + factors.size() + 1;
        Map<String, Object> factor = new LinkedHashMap<>();
        factor.put("account", account);
        factor.put("sku", SKU_PREFIX + article(articleId).get("_id").getAsString());
        factor.put("payment", payment);
        factor.put("developerPayload", developerPayload);
        factors.put(id, factor);
        System.out.println("[payment server] factor " + id + " for " + factor.get("sku") + " by " + payment);
        return id;
    }

    /**
     * Pays the factor when payments go through; the account then owns its sku.
     */
    private boolean settle(Map<String, Object> factor) {
        System.out.println("[payment server] payment for " + factor.get("sku") + (paid ? " done" : " not done (unpaid)"));
        if (!paid)
            return false;
        Map<String, String> purchase = new LinkedHashMap<>();
        purchase.put("sku", (String) factor.get("sku"));
        purchase.put("purchaseToken", UUID.randomUUID().toString());
        purchase.put("orderId", "order-" + factors.size());
        purchase.put("developerPayload", (String) factor.get("developerPayload"));
        ((Account) factor.get("account")).purchases.add(purchase);
        return true;
    }

    private String sendCode(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        Backend.Sms sms = new Backend.Sms(mobile, OPERATOR_SENDER, "IranCell: " + code);
        backend.outbox.add(sms);
        System.out.println("[payment server] SMS to " + mobile + " from " + sms.from + ": " + sms.body);
        return code;
    }

    /**
     * The app's packages are the items for sale: an item's id is its place in the list, from 1.
     */
    private JsonObject article(long articleId) {
        com.google.gson.JsonArray packages = backend.data.getAsJsonArray("packages");
        if (articleId < 1 || articleId > packages.size())
            return null;
        JsonObject item = packages.get((int) articleId - 1).getAsJsonObject().deepCopy();
        item.addProperty("articleId", articleId);
        return item;
    }

    private JsonObject bySku(String sku) {
        JsonObject item;
        for (long id = 1; (item = article(id)) != null; id++)
            if ((SKU_PREFIX + item.get("_id").getAsString()).equals(sku))
                return item;
        return null;
    }

    private static boolean irancell(String mobile) {
        return mobile != null && mobile.matches("09[03]\\d{8}");
    }

    private static String text(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, Object> error(int code, String detail) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("errorCode", code);
        reply.put("errorDetail", detail);
        return reply;
    }
}
