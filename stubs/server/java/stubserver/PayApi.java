/*
 * Registers static handlers on the server that all read and change the shared Store tables. The
 * pay and cash pages first check that the cart is the caller's and still open. They then record
 * either a confirmed order through makeRideOrder or a failed order through failedOrder, and answer
 * with a redirect that carries the order id, which the order handler later renders. makeRideOrder
 * closes the cart, marks its promo code used and, for non-cash money, records the driver's earning
 * through WalletApi. A promo code must be activated before it can be applied; applying or removing
 * one rewrites the open cart's discount, which payable and paymentOptions read back.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payments of the stub server: the payment options of a cart, the payment gateway's pages (a
 * billing stand-in), orders made from carts, promo codes, referral codes and saved cards.
 *
 * <p>The gateway pages stand in for the outside card and bank gateway: they answer unpaid (a
 * redirect to {@code failed?order_id=..}) unless a test has called {@link #setGatewayPays}. Cash,
 * wallet and zero-amount payments run through this server and succeed on their own rules.
 *
 * <p>Tables of this area: payment_methods, banks, promocodes, referral_settings (seed);
 * user_promocodes, saved_cards, orders, referrals, gateway. Carts and ride legs are the find-ride
 * area's (RideApi): carts {id, user_id, ride_leg_id, seat_count, selected_ride_seat_ids, price,
 * total_amount, discount_amount, promocode_id, promo_code, status "open"|"ordered", order_id}. An
 * order: {id, kind ("ride", "add_money"), user_id, cart_id, ride_leg_id, ride_id, driver_id,
 * seat_count, selected_ride_seat_ids, total_amount, discount_amount, paid_amount, payment_mode
 * ("cash", "wallet", "card", "netbanking", "free_ryde"), status ("confirmed", "failed"),
 * reference_number, created_at}.
 */
public class PayApi implements StubServer.Api {

    static final String WALLET_METHOD = "wallet_debit";

    @Override
    public void register(StubServer server) {
        server.get("v1_4/payment_gateway/info", PayApi::paymentOptions);
        server.get("/web/apps/payment/pay", PayApi::gatewayPage);
        server.post("/web/apps/payment/pay", PayApi::gatewayPage);
        server.get("/web/apps/payment/cod", PayApi::cashPage);
        server.get("/web/apps/payment/{result}", call -> StubServer.Reply.html("<html><body><p>Payment "
                + call.var("result") + "</p></body></html>"));
        server.get("v1_1/order/{id}", PayApi::order);
        server.get("v1/promocodes", PayApi::promoCodes);
        server.post("v1/promocodes", PayApi::activatePromoCode);
        server.post("v1_3/promocodes/apply", PayApi::applyPromoCode);
        server.post("v1_3/promocodes/delete", PayApi::removePromoCode);
        server.get("v1/referrals", PayApi::referral);
        server.post("v1/referrals/verify", PayApi::verifyReferral);
        server.get("v1/users/saved_payment_cards", call -> StubServer.Reply.ok(savedCards(call.store, call.user().getString("id"))));
        server.post("v1/users/delete_payment_card", PayApi::deleteCard);
    }

    /** The test switch of the gateway stand-in: true makes its card and bank payments succeed. */
    public static void setGatewayPays(Store store, boolean pays) {
        try {
            store.put("gateway", new JSONObject().put("id", "switch").put("pays", pays));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean gatewayPays(Store store) {
        JSONObject row = store.get("gateway", "switch");
        return row != null && row.optBoolean("pays");
    }

    // ---------------------------------------------------------------- payment options

    static StubServer.Reply paymentOptions(Call call) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        JSONObject cart = call.store.get("carts", call.param("cart_id"));
        if (cart != null && !userId.equals(cart.optString("user_id"))) {
            throw new ApiError(404, "404", "This cart is not yours.");
        }
        JSONObject response = new JSONObject();
        JSONArray options = new JSONArray();
        JSONObject walletMethod = null;
        for (JSONObject method : call.store.table("payment_methods").values()) {
            if (WALLET_METHOD.equals(method.getString("method"))) {
                walletMethod = method;
                continue;
            }
            if ("cod".equals(method.getString("method")) && cart == null) {
                continue;
            }
            JSONObject option = copy(method, "method", "name", "message", "id", "payment_gateway_id",
                    "payment_gateway_name", "enable_promocode");
            if ("netbanking".equals(method.getString("method"))) {
                JSONArray all = new JSONArray();
                JSONArray popular = new JSONArray();
                for (JSONObject bank : call.store.table("banks").values()) {
                    JSONObject value = new JSONObject().put("name", bank.getString("name")).put("bank_id", bank.getString("id"));
                    all.put(value);
                    if (bank.optBoolean("popular")) {
                        popular.put(value);
                    }
                }
                option.put("values", all).put("popular_banks", new JSONObject().put("name", "Popular banks").put("values", popular));
                JSONObject last = lastOrder(call.store, userId, "netbanking");
                if (last != null && call.store.get("banks", last.optString("bank_id")) != null) {
                    option.put("last_selected_bank", new JSONObject().put("bank_id", last.getString("bank_id"))
                            .put("name", call.store.get("banks", last.getString("bank_id")).getString("name")));
                }
            } else if (method.has("bank_id")) {
                option.put("values", new JSONArray().put(new JSONObject().put("name", method.getString("name"))
                        .put("bank_id", method.getString("bank_id"))));
            }
            options.put(option);
        }
        response.put("payment_options", options);
        int offers = activePromoCodes(call.store, userId).length();
        response.put("offers", new JSONArray().put(new JSONObject().put("name", "Offers").put("method", "offers")
                .put("message", offers + " offers available").put("number_of_offers", offers)));
        response.put("offer_input", new JSONObject().put("is_active", cart != null));
        if (cart != null) {
            int total = cart.optInt("total_amount");
            int discount = Math.min(total, cart.optInt("discount_amount"));
            response.put("cart_details", new JSONObject().put("total_amount", total).put("discount_amount", discount)
                    .put("payable_amount", total - discount).put("is_active", true));
            response.put("zero_pg", new JSONObject().put("is_required", total - discount == 0).put("zero_pg_url", pgUrl(call, cart.getString("id"))));
            response.put("header_bar", new JSONObject().put("is_active", discount > 0).put("message", "You save \u20b9" + discount + " on this ryde"));
        }
        if (user.optBoolean("has_wallet") && walletMethod != null) {
            JSONObject wallet = WalletApi.wallet(call.store, userId);
            response.put("wallet_amount", WalletApi.heading(call, wallet));
            JSONObject option = copy(walletMethod, "method", "name", "message", "id", "payment_gateway_id",
                    "payment_gateway_name", "enable_promocode");
            option.put("button_label", "PAY FROM WALLET").put("balance_url", call.server.base + StubServer.API
                    + "v1/wallet/info?cart_id=" + (cart == null ? "" : cart.getString("id")));
            response.put("wallet_payment_options", new JSONArray().put(option));
        } else if (walletMethod != null) {
            response.put("wallet_details", new JSONArray().put(new JSONObject().put("action", "setup_wallet")
                    .put("name", walletMethod.getString("name")).put("message", "Link your wallet to pay in one tap")
                    .put("offer_message", "No cash needed on the ryde")));
        }
        return StubServer.Reply.ok(response);
    }

    static String pgUrl(Call call, String cartId) {
        return call.server.base + "/web/apps/payment/pay?cart_id=" + cartId;
    }

    static String codUrl(Call call, String cartId) {
        return call.server.base + "/web/apps/payment/cod?cart_id=" + cartId;
    }

    // ---------------------------------------------------------------- gateway and cash pages

    /**
     * The page the app loads for a cart: zero amounts and wallet payments are settled here; card,
     * saved card and bank payments are the outside gateway's, which answers unpaid unless the test
     * switch is on.
     */
    static StubServer.Reply gatewayPage(Call call) throws Exception {
        JSONObject user = call.optUser();
        JSONObject cart = call.store.get("carts", call.param("cart_id"));
        if (user == null || cart == null || !user.getString("id").equals(cart.optString("user_id"))
                || !"open".equals(cart.optString("status", "open"))) {
            return failed(call, failedOrder(call, user, cart, "ride", 0), "This booking can not be paid.", "PG_101");
        }
        int payable = payable(cart);
        JSONObject method = call.store.get("payment_methods", call.param("payment_method_id"));
        if (payable == 0) {
            return succeeded(call, makeRideOrder(call, user, cart, "free_ryde", 0, null));
        }
        if (method != null && WALLET_METHOD.equals(method.getString("method"))) {
            JSONObject wallet = WalletApi.wallet(call.store, user.getString("id"));
            if (!user.optBoolean("has_wallet")) {
                return failed(call, failedOrder(call, user, cart, "ride", payable), "Your wallet is not linked.", "Wallet_133");
            }
            if (wallet.getInt("balance") < payable) {
                return failed(call, failedOrder(call, user, cart, "ride", payable), "Your wallet balance is too low for this ryde.", "Wallet_135");
            }
            WalletApi.move(call.store, user.getString("id"), -payable, "Paid for a ryde");
            return succeeded(call, makeRideOrder(call, user, cart, "wallet", payable, null));
        }
        String cardError = checkCard(call, user);
        if (cardError != null) {
            return failed(call, failedOrder(call, user, cart, "ride", payable), cardError, "PG_102");
        }
        if (!gatewayPays(call.store)) {
            return failed(call, failedOrder(call, user, cart, "ride", payable), "The payment was not completed.", "PG_100");
        }
        String mode = call.param("request_params") != null ? "card" : "netbanking";
        JSONObject order = makeRideOrder(call, user, cart, mode, payable, call.param("bank_name"));
        saveCard(call, user);
        return succeeded(call, order);
    }

    /** Cash on the ryde: the order is made at once; the fare is paid to the driver on the ryde. */
    static StubServer.Reply cashPage(Call call) throws Exception {
        JSONObject user = call.optUser();
        JSONObject cart = call.store.get("carts", call.param("cart_id"));
        if (user == null || cart == null || !user.getString("id").equals(cart.optString("user_id"))
                || !"open".equals(cart.optString("status", "open"))) {
            return failed(call, failedOrder(call, user, cart, "ride", 0), "This booking can not be made.", "PG_101");
        }
        cart.remove("promocode_id");
        cart.put("discount_amount", 0);
        return succeeded(call, makeRideOrder(call, user, cart, "cash", payable(cart), null));
    }

    static int payable(JSONObject cart) {
        int total = cart.optInt("total_amount");
        return Math.max(0, total - Math.min(total, cart.optInt("discount_amount")));
    }

    static StubServer.Reply succeeded(Call call, JSONObject order) {
        return StubServer.Reply.redirect(call.server.base + "/web/apps/payment/success?order_id=" + order.opt("id"));
    }

    static StubServer.Reply failed(Call call, JSONObject order, String message, String code) throws Exception {
        return StubServer.Reply.redirect(call.server.base + "/web/apps/payment/failed?order_id=" + order.opt("id")
                + "&error_message=" + URLEncoder.encode(message, "UTF-8").replace("+", "%20") + "&error_code=" + code);
    }

    /**
     * The card string of request_params: "number|cvv|MM|YYYY|name[|1]" for a new card,
     * "|cvv|||||cardId" for a saved one. Null when it is fine (or absent), else the reason.
     */
    static String checkCard(Call call, JSONObject user) throws Exception {
        String raw = call.param("request_params");
        if (raw == null) {
            return null;
        }
        String[] parts = decrypt(call.store, raw).split("\\|", -1);
        if (parts.length >= 7 && parts[0].isEmpty()) {
            JSONObject card = call.store.get("saved_cards", parts[6]);
            return card == null || !user.getString("id").equals(card.optString("user_id")) ? "This card is not saved." : null;
        }
        if (parts.length < 5 || !parts[0].matches("\\d{12,19}") || !luhn(parts[0])) {
            return "The card number is not valid.";
        }
        String expiry = parts[3] + parts[2];
        if (!expiry.matches("\\d{6}") || expiry.compareTo(new SimpleDateFormat("yyyyMM", Locale.US).format(new Date())) < 0) {
            return "The card has expired.";
        }
        return null;
    }

    /** Saves a new card the user asked to keep (the "|1" flag of the card string). */
    static void saveCard(Call call, JSONObject user) throws Exception {
        String raw = call.param("request_params");
        if (raw == null) {
            return;
        }
        String[] parts = decrypt(call.store, raw).split("\\|", -1);
        String userId = user.getString("id");
        if (parts.length >= 7 && parts[0].isEmpty()) {
            call.store.get("saved_cards", parts[6]).put("last_used_at", System.currentTimeMillis());
            return;
        }
        if (parts.length < 6 || !"1".equals(parts[5])) {
            return;
        }
        String masked = "XXXX XXXX XXXX " + parts[0].substring(parts[0].length() - 4);
        for (JSONObject card : call.store.table("saved_cards").values()) {
            if (userId.equals(card.optString("user_id")) && masked.equals(card.getString("number"))) {
                card.put("last_used_at", System.currentTimeMillis());
                return;
            }
        }
        JSONObject method = call.store.get("payment_methods", call.param("payment_method_id"));
        String type = cardType(parts[0]);
        call.store.put("saved_cards", new JSONObject().put("user_id", userId).put("number", masked)
                .put("holder_name", parts[4]).put("type", type).put("is_cvv_required", !"MAESTRO".equals(type))
                .put("payment_method_id", method == null ? JSONObject.NULL : method.get("id"))
                .put("payment_gateway_id", method == null ? JSONObject.NULL : method.opt("payment_gateway_id"))
                .put("payment_gateway_name", method == null ? JSONObject.NULL : method.opt("payment_gateway_name"))
                .put("enable_promocode", true).put("last_used_at", System.currentTimeMillis()));
    }

    static String cardType(String number) {
        int two = Integer.parseInt(number.substring(0, 2));
        int three = Integer.parseInt(number.substring(0, 3));
        if (number.startsWith("4")) {
            return "VISA";
        } else if (two >= 51 && two <= 55) {
            return "MASTERCARD";
        } else if (two == 34 || two == 37) {
            return "AMEX";
        } else if (two == 36 || two == 38 || two == 39 || three == 309 || (three >= 300 && three <= 305)) {
            return "DINERS";
        } else if (number.matches("^(508|6069|607|608|6521|6522|6530|6531).*")) {
            return "RUPAY";
        }
        return "MAESTRO";
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Reverses the app's card encryption: AES/CBC/PKCS5 with the first 16 bytes of SHA-256 of the
     * configuration's ryde_secret_id as key; the URL-safe Base64 text holds the IV, then the data.
     */
    static String decrypt(Store store, String text) throws Exception {
        String secret = store.get("preferences", "android").getString("ryde_secret_id");
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)), 16);
        byte[] data = Base64.getUrlDecoder().decode(text.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- orders

    /**
     * Makes the order of a paid cart: closes the cart, uses up its promo code, records the driver's
     * earning for money taken here (not cash) and keeps the bank of a bank payment for next time.
     */
    static JSONObject makeRideOrder(Call call, JSONObject user, JSONObject cart, String mode, int paid, String bankId) throws Exception {
        Store store = call.store;
        JSONObject leg = store.get("ride_legs", cart.opt("ride_leg_id"));
        JSONObject order = store.put("orders", new JSONObject().put("kind", "ride").put("user_id", user.getString("id"))
                .put("cart_id", cart.getString("id")).put("ride_leg_id", cart.opt("ride_leg_id"))
                .put("ride_id", leg == null ? JSONObject.NULL : leg.opt("ride_id"))
                .put("driver_id", leg == null ? JSONObject.NULL : leg.opt("driver_id"))
                .put("seat_count", cart.optInt("seat_count", 1)).put("selected_ride_seat_ids", cart.opt("selected_ride_seat_ids"))
                .put("total_amount", cart.optInt("total_amount")).put("discount_amount", cart.optInt("total_amount") - payable(cart))
                .put("paid_amount", paid).put("payment_mode", mode).put("status", "confirmed")
                .put("bank_id", bankId == null ? JSONObject.NULL : bankId).put("created_at", now()));
        order.put("reference_number", "RY" + order.get("id"));
        cart.put("status", "ordered").put("order_id", order.get("id"));
        JSONObject promo = store.get("user_promocodes", user.getString("id") + "_" + cart.optString("promocode_id"));
        if (promo != null) {
            promo.put("used", true);
        }
        if (paid > 0 && !"cash".equals(mode) && leg != null && leg.has("driver_id")) {
            WalletApi.earning(call, leg, order);
        }
        return order;
    }

    /** A failed payment still gets an order id, which the app's failure screen shows. */
    static JSONObject failedOrder(Call call, JSONObject user, JSONObject cart, String kind, int amount) throws Exception {
        return call.store.put("orders", new JSONObject().put("kind", kind)
                .put("user_id", user == null ? JSONObject.NULL : user.get("id"))
                .put("cart_id", cart == null ? JSONObject.NULL : cart.get("id")).put("total_amount", amount)
                .put("paid_amount", 0).put("status", "failed").put("created_at", now()));
    }

    static JSONObject lastOrder(Store store, String userId, String mode) {
        JSONObject last = null;
        for (JSONObject order : store.table("orders").values()) {
            if (userId.equals(order.optString("user_id")) && mode.equals(order.optString("payment_mode"))) {
                last = order;
            }
        }
        return last;
    }

    static StubServer.Reply order(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject order = call.store.get("orders", call.var("id"));
        if (order == null || !user.getString("id").equals(order.optString("user_id"))) {
            throw new ApiError(404, "404", "No such order.");
        }
        JSONObject response = new JSONObject();
        int discount = order.optInt("discount_amount");
        response.put("order", copy(order, "id", "total_amount", "paid_amount", "discount_amount", "status",
                "reference_number").put("is_strikethrough", discount > 0)
                .put("payment_mode", order.optString("payment_mode").toUpperCase(Locale.US).replace('_', ' '))
                .put("display_comment", "failed".equals(order.optString("status")) ? "Payment failed" : "Paid"));
        if ("failed".equals(order.optString("status"))) {
            response.put("header", new JSONObject().put("title", "Payment failed").put("icon", "\u2715"));
            return StubServer.Reply.ok(response);
        }
        if ("add_money".equals(order.optString("kind"))) {
            response.put("header", new JSONObject().put("title", "Money added to your wallet").put("icon", "\u2713")
                    .put("subtitle", String.valueOf(order.optInt("paid_amount"))));
            response.put("product_description", new JSONObject().put("id", order.optString("reference_number"))
                    .put("text", "Transaction id"));
            return StubServer.Reply.ok(response);
        }
        response.put("header", new JSONObject().put("title", "Your ryde is booked").put("icon", "\u2713")
                .put("subtitle", "Booking id " + order.optString("reference_number")));
        JSONObject description = new JSONObject().put("id", order.optString("reference_number")).put("text", "Booking id")
                .put("booked_seat_count", order.optInt("seat_count", 1)).put("user", RideApi.userJson(call.store, user.getString("id")));
        JSONObject leg = call.store.get("ride_legs", order.opt("ride_leg_id"));
        if (leg != null) {
            description.put("ride_leg", RideApi.legJson(call.store, leg)).put("suggested_rides", returnRide(call.store, leg));
        }
        if (call.store.get("users", order.opt("driver_id")) != null) {
            description.put("driver", RideApi.userJson(call.store, order.getString("driver_id")));
        }
        response.put("product_description", description);
        return StubServer.Reply.ok(response);
    }

    /** The offer of a ryde back: a search from the leg's destination to its source on the leg's day. */
    static JSONObject returnRide(Store store, JSONObject leg) throws Exception {
        JSONObject source = RideApi.place(store, leg.optString("destination_id"));
        JSONObject destination = RideApi.place(store, leg.optString("source_id"));
        JSONObject search = new JSONObject().put("t", "search").put("sourceId", source.optString("id"))
                .put("destinationId", destination.optString("id")).put("sourceName", source.optString("name"))
                .put("destinationName", destination.optString("name")).put("is_relative_date", "false")
                .put("date", RideApi.startTime(leg).toLocalDate().toString());
        return new JSONObject().put("title", "Need a ryde back?")
                .put("message", "Find a ryde from " + source.optString("name") + " to " + destination.optString("name") + ".")
                .put("cta", new JSONArray().put(new JSONObject().put("title", "SHOW RETURN RYDES").put("data", search))
                        .put(new JSONObject().put("title", "NO THANKS")));
    }

    // ---------------------------------------------------------------- promo codes

    /** The user's activated codes that are not used up or expired, as the app lists them. */
    static JSONArray activePromoCodes(Store store, String userId) throws Exception {
        JSONArray values = new JSONArray();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        for (JSONObject row : store.table("user_promocodes").values()) {
            JSONObject code = store.get("promocodes", row.opt("promocode_id"));
            if (!userId.equals(row.optString("user_id")) || row.optBoolean("used") || code == null
                    || code.getString("valid_till").compareTo(today) < 0) {
                continue;
            }
            values.put(new JSONObject().put("id", row.get("id")).put("promocode_id", code.get("id"))
                    .put("campaign_name", code.getString("campaign_name")).put("code", code.getString("code"))
                    .put("display_offer", offerText(code))
                    .put("validity", new JSONObject().put("message", "Valid till " + code.getString("valid_till"))
                            .put("valid_till", code.getString("valid_till"))));
        }
        return values;
    }

    static String offerText(JSONObject code) throws Exception {
        String off = "flat".equals(code.getString("type")) ? "\u20b9" + code.getInt("value") + " off"
                : code.getInt("value") + "% off" + (code.has("max_discount") ? " up to \u20b9" + code.getInt("max_discount") : "");
        return off + " on fares of \u20b9" + code.optInt("min_amount") + " or more";
    }

    static JSONObject promoList(Store store, String userId) throws Exception {
        return new JSONObject().put("title", "Your offers").put("values", activePromoCodes(store, userId));
    }

    static boolean validLogin(JSONObject user) {
        return user.optBoolean("is_mobile_verified")
                && (!user.optString("name").trim().isEmpty() || !user.optString("first_name").trim().isEmpty());
    }

    static StubServer.Reply promoCodes(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject response = new JSONObject().put("title", "Offers & Discounts");
        if (validLogin(user)) {
            response.put("promo_codes", promoList(call.store, user.getString("id")));
        }
        return StubServer.Reply.ok(response);
    }

    /** Activates a code for the user; a user without a profile is asked to sign in first. */
    static StubServer.Reply activatePromoCode(Call call) throws Exception {
        JSONObject user = call.user();
        if (!validLogin(user)) {
            JSONObject error = new JSONObject().put("message", "Please sign in to activate offers.").put("code", "400").put("status_code", 400);
            JSONObject popup = new JSONObject().put("title", "Sign in").put("message", "Sign in to activate this offer.")
                    .put("confirm_button_label", "SIGN IN").put("cancel_button_label", "LATER");
            return StubServer.Reply.json(400, new JSONObject().put("error", error).put("meta", new JSONObject().put("action", "popup").put("popup", popup)));
        }
        JSONObject code = findPromoCode(call.store, call.json().optString("code"));
        String userId = user.getString("id");
        JSONObject row = call.store.get("user_promocodes", userId + "_" + code.getString("id"));
        if (row != null && row.optBoolean("used")) {
            throw ApiError.bad("You have already used this offer.");
        }
        if (row == null) {
            call.store.put("user_promocodes", new JSONObject().put("id", userId + "_" + code.getString("id"))
                    .put("user_id", userId).put("promocode_id", code.getString("id")).put("activated_at", now()));
        }
        JSONObject response = new JSONObject();
        response.put("popup_info", new JSONObject().put("title", "Offer activated").put("message", offerText(code))
                .put("activated_code", code.getString("code")).put("button_label", "OK").put("promocode_id", code.getString("id")));
        response.put("promo_codes", promoList(call.store, userId));
        return StubServer.Reply.ok(response);
    }

    static JSONObject findPromoCode(Store store, String text) throws Exception {
        for (JSONObject code : store.table("promocodes").values()) {
            if (code.getString("code").equalsIgnoreCase(text.trim())) {
                if (code.getString("valid_till").compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) < 0) {
                    throw ApiError.bad("This offer has expired.");
                }
                return code;
            }
        }
        throw ApiError.bad("This promo code is not valid.");
    }

    /**
     * Applies an activated code to the user's open cart: the fare must reach the code's minimum;
     * a flat code takes its value off, a percent code its share up to its cap.
     */
    static StubServer.Reply applyPromoCode(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject body = call.json();
        JSONObject cart = openCart(call, user, body.optString("cart_id"));
        JSONObject code = body.has("promocode_id") && call.store.get("promocodes", body.optString("promocode_id")) != null
                ? call.store.get("promocodes", body.optString("promocode_id")) : findPromoCode(call.store, body.optString("code"));
        JSONObject row = call.store.get("user_promocodes", user.getString("id") + "_" + code.getString("id"));
        if (row == null || row.optBoolean("used")) {
            throw ApiError.bad("Activate this offer before applying it.");
        }
        int total = cart.optInt("total_amount");
        if (total < code.optInt("min_amount")) {
            throw ApiError.bad("This offer needs a fare of at least \u20b9" + code.optInt("min_amount") + ".");
        }
        int discount = "flat".equals(code.getString("type")) ? code.getInt("value") : total * code.getInt("value") / 100;
        if (code.has("max_discount")) {
            discount = Math.min(discount, code.getInt("max_discount"));
        }
        cart.put("promocode_id", code.getString("id")).put("promo_code", code.getString("code"))
                .put("discount_amount", Math.min(total, discount));
        JSONObject bottom = sectionBottom(call, cart);
        bottom.put("popup_info", new JSONObject().put("title", "Offer applied")
                .put("message", "You save \u20b9" + Math.min(total, discount) + " on this ryde.").put("confirm_button_label", "OK"));
        return StubServer.Reply.ok(bottom);
    }

    static StubServer.Reply removePromoCode(Call call) throws Exception {
        JSONObject cart = openCart(call, call.user(), call.json().optString("cart_id"));
        cart.remove("promocode_id");
        cart.remove("promo_code");
        cart.put("discount_amount", 0);
        return StubServer.Reply.ok(sectionBottom(call, cart));
    }

    static JSONObject openCart(Call call, JSONObject user, String cartId) {
        JSONObject cart = call.store.get("carts", cartId);
        if (cart == null || !user.optString("id").equals(cart.optString("user_id")) || !"open".equals(cart.optString("status", "open"))) {
            throw new ApiError(404, "404", "This booking is no longer open.");
        }
        return cart;
    }

    /** The cart's footer as the ride detail reads it, rendered by the find-ride area. */
    static JSONObject sectionBottom(Call call, JSONObject cart) throws Exception {
        return RideApi.sectionBottom(call, cart);
    }

    // ---------------------------------------------------------------- referrals

    /** The user's own code, made once from the first name and the user id: 6 characters, as the app checks. */
    static JSONObject referralRow(Store store, JSONObject user) throws Exception {
        String userId = user.getString("id");
        JSONObject row = store.get("referrals", userId);
        if (row == null) {
            String name = user.optString("first_name", "RYDE").replaceAll("[^A-Za-z]", "").toUpperCase(Locale.US);
            row = store.put("referrals", new JSONObject().put("id", userId)
                    .put("code", (name + "XXXXXX").substring(0, Math.max(0, 6 - userId.length())) + userId));
        }
        return row;
    }

    static StubServer.Reply referral(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject settings = call.store.get("referral_settings", "referral");
        String code = referralRow(call.store, user).getString("code");
        String message = settings.getString("message").replace("{code}", code);
        JSONObject android = new JSONObject();
        JSONArray apps = settings.getJSONArray("share_apps");
        for (int i = 0; i < apps.length(); i++) {
            android.put(apps.getString(i), message);
        }
        return StubServer.Reply.ok(new JSONObject().put("title", settings.getString("title")).put("message", message)
                .put("code", code).put("social_messages", new JSONObject().put("android", android)));
    }

    static StubServer.Reply verifyReferral(Call call) throws Exception {
        JSONObject user = call.user();
        String text = call.json().optString("code").trim();
        for (JSONObject each : new ArrayList<>(call.store.table("users").values())) {
            referralRow(call.store, each); // every user has a code, shown or not
        }
        for (JSONObject row : call.store.table("referrals").values()) {
            if (row.getString("code").equalsIgnoreCase(text)) {
                if (row.getString("id").equals(user.getString("id"))) {
                    throw ApiError.bad("You can not use your own referral code.");
                }
                JSONObject owner = call.store.get("users", row.getString("id"));
                JSONObject settings = call.store.get("referral_settings", "referral");
                return StubServer.Reply.ok(new JSONObject().put("code", row.getString("code"))
                        .put("title", "Code applied").put("message", settings.getString("verified_message"))
                        .put("user", new JSONObject().put("name", owner.optString("name")).put("image", owner.opt("image"))));
            }
        }
        throw ApiError.bad("This referral code is not valid.");
    }

    // ---------------------------------------------------------------- saved cards

    static JSONObject savedCards(Store store, String userId) throws Exception {
        JSONArray values = new JSONArray();
        JSONObject last = null;
        for (JSONObject card : store.table("saved_cards").values()) {
            if (userId.equals(card.optString("user_id"))) {
                JSONObject value = copy(card, "id", "number", "holder_name", "type", "is_cvv_required", "payment_gateway_id",
                        "payment_gateway_name", "payment_method_id", "enable_promocode");
                values.put(value);
                if (last == null || card.optLong("last_used_at") > last.optLong("last_used_at")) {
                    last = card;
                }
            }
        }
        if (values.length() == 0) {
            return new JSONObject().put("saved_cards", JSONObject.NULL);
        }
        return new JSONObject().put("saved_cards", new JSONObject().put("title", "Saved cards").put("values", values))
                .put("last_used_card_method", new JSONObject().put("card", copy(last, "id", "number", "holder_name", "type",
                        "is_cvv_required", "payment_gateway_id", "payment_gateway_name", "payment_method_id", "enable_promocode")));
    }

    static StubServer.Reply deleteCard(Call call) throws Exception {
        String userId = call.user().getString("id");
        JSONObject card = call.store.get("saved_cards", call.json().optString("card_id"));
        if (card == null || !userId.equals(card.optString("user_id"))) {
            throw new ApiError(404, "404", "No such card.");
        }
        call.store.table("saved_cards").remove(card.getString("id"));
        return StubServer.Reply.ok(savedCards(call.store, userId));
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject copy(JSONObject from, String... keys) throws Exception {
        JSONObject to = new JSONObject();
        for (String key : keys) {
            if (from.has(key)) {
                to.put(key, from.get(key));
            }
        }
        return to;
    }

    static String now() {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date());
    }
}
