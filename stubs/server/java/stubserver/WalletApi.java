/*
 * Serves the wallet, payout and transaction-history routes that register wires onto the server;
 * each handler reads the caller's user and rows from the shared Store, changes those JSON rows in
 * place, and returns a JSON reply or throws ApiError. Linking needs calls in order: registerWallet
 * with filled fields saves the phone and email and logs a random four-digit OTP, resendOtp works
 * only once an OTP exists, and verify compares it, drops it and sets the user's has_wallet flag.
 * In this file, balances change through move, which also writes a wallet_credit or wallet_debit
 * row. earning adds an unsettled earnings row per paid order, and setPreference settles every
 * unsettled one into a single payout row that lists their ids and credits the wallet when that is
 * the target. history and details list rows in reverse of the store's order, ten and five a page.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Wallets and payouts of the stub server: the wallet home, linking a wallet by a one-time password
 * (written to the server log, the SMS it stands for), balances, adding money on the add-money page
 * (the same billing stand-in as the payment gateway, see {@link PayApi#setGatewayPays}), bank
 * accounts, the payout preference, and the transaction history with its breakdowns.
 *
 * <p>Tables: wallet_settings (seed); wallets {id = user id, balance, phone_number, email, otp,
 * linked}; bank_accounts {id, user_id, account_holder_name, account_number, bank_name, ifsc_code,
 * branch_address}; payout_preferences {id = user id, klass ("bank_account", "wallet"),
 * account_id}; transactions {id, user_id, transaction_type ("earnings", "payout", "wallet_credit",
 * "wallet_debit"), title, amount, created_at, and for earnings order_id, ride_leg_id,
 * passenger_id, settled, payout_id; for payouts earning_ids, target}.
 */
public class WalletApi implements StubServer.Api {

    private static final int PAGE = 10;
    private static final Random RANDOM = new Random();

    @Override
    public void register(StubServer server) {
        server.get("v1/payout/info", WalletApi::payoutInfo);
        server.get("v1/wallet/setup", WalletApi::setup);
        server.get("v1/wallet/info", WalletApi::info);
        server.get("v1/wallet/add_money_options", WalletApi::addMoneyOptions);
        server.get("/web/apps/wallet/add_money", WalletApi::addMoneyPage);
        server.post("v1/wallet/register", WalletApi::registerWallet);
        server.post("v1/wallet/verification", WalletApi::verify);
        server.post("v1/wallet/resend_otp", WalletApi::resendOtp);
        server.get("v1/payout/preferences", call -> StubServer.Reply.ok(preferences(call, call.user())));
        server.post("v1/payout/set_payment_preference", WalletApi::setPreference);
        server.post("v1_1/bank_accounts", call -> saveAccount(call, null));
        server.post("v1_1/bank_accounts/{id}/update", call -> saveAccount(call, call.var("id")));
        server.post("v1_1/bank_accounts/{id}/delete", WalletApi::deleteAccount);
        server.get("v1/transaction_history/list", WalletApi::history);
        server.get("v1/transaction_history/details/{id}", WalletApi::details);
    }

    // ---------------------------------------------------------------- wallet

    /** The user's wallet row, made empty on first use. */
    static JSONObject wallet(Store store, String userId) throws Exception {
        JSONObject wallet = store.get("wallets", userId);
        if (wallet == null) {
            wallet = store.put("wallets", new JSONObject().put("id", userId).put("balance", 0).put("linked", false));
        }
        return wallet;
    }

    /** Changes a balance and records the movement. */
    static void move(Store store, String userId, int amount, String title) throws Exception {
        JSONObject wallet = wallet(store, userId);
        wallet.put("balance", wallet.getInt("balance") + amount);
        store.put("transactions", new JSONObject().put("user_id", userId)
                .put("transaction_type", amount >= 0 ? "wallet_credit" : "wallet_debit").put("title", title)
                .put("amount", Math.abs(amount)).put("created_at", PayApi.now()));
    }

    static JSONObject settings(Store store) {
        return store.get("wallet_settings", "wallet");
    }

    static JSONObject balanceDetail(Call call) throws Exception {
        return new JSONObject().put("url", call.server.base + StubServer.API + "v1/wallet/info").put("key", "balance")
                .put("color", "#2E7D32");
    }

    /** The wallet heading of the add-money and payment-options screens. */
    static JSONObject heading(Call call, JSONObject wallet) throws Exception {
        return new JSONObject().put("title", settings(call.store).getString("name") + " balance")
                .put("balance", wallet.getInt("balance")).put("wallet_balance", balanceDetail(call));
    }

    static ApiError notLinked() {
        return new ApiError(400, "Wallet_133", "Your wallet is not linked.")
                .popup("Link your wallet", "Link your wallet to add money and pay for rydes in one tap.", "LINK WALLET", "LATER");
    }

    static int pendingPayout(Store store, String userId) {
        int sum = 0;
        for (JSONObject row : store.table("transactions").values()) {
            if (userId.equals(row.optString("user_id")) && "earnings".equals(row.optString("transaction_type"))
                    && !row.optBoolean("settled")) {
                sum += row.optInt("amount");
            }
        }
        return sum;
    }

    static JSONObject pendingPayoutBalance(Store store, String userId) throws Exception {
        return new JSONObject().put("title", "Pending payout").put("amount", String.valueOf(pendingPayout(store, userId)))
                .put("title2", "Paid out to your chosen account").put("know_more_tappble", true);
    }

    static StubServer.Reply payoutInfo(Call call) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        JSONArray sections = new JSONArray();
        sections.put(new JSONObject().put("title", "Add money").put("text", "Top up your wallet to pay in one tap")
                .put("font_icon", "\u20b9").put("klass", "add_money").put("is_tappable", true)
                .put("wallet_balance", balanceDetail(call)));
        boolean earned = pendingPayout(call.store, userId) > 0 || !rows(call.store, userId, "payout").isEmpty();
        sections.put(new JSONObject().put("title", "Payout account").put("text", "Choose where your earnings are paid")
                .put("font_icon", "\u21c4").put("klass", "checkout_to_bank").put("is_tappable", true));
        sections.put(new JSONObject().put("title", "Transaction history").put("text", "Your payouts and earnings")
                .put("font_icon", "\u2261").put("klass", "transaction_history").put("is_tappable", earned)
                .put("disable_toast_message", "Offer a ryde to start earning"));
        return StubServer.Reply.ok(new JSONObject().put("earning_text", "Earnings from your rydes")
                .put("pending_payout_balance", pendingPayoutBalance(call.store, userId)).put("sections", sections));
    }

    static StubServer.Reply setup(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject settings = settings(call.store);
        JSONArray sections = new JSONArray()
                .put(new JSONObject().put("font_icon", "\u20b9").put("text", "Get paid by passengers straight into your wallet"))
                .put(new JSONObject().put("font_icon", "\u2713").put("text", "Pay for your rydes in one tap"));
        return StubServer.Reply.ok(new JSONObject().put("pending_payout_balance", pendingPayoutBalance(call.store, user.getString("id")))
                .put("sections", sections).put("footer", new JSONObject().put("text", "Go cashless with " + settings.getString("name"))
                        .put("text2", "It takes a minute").put("button_label", "SET UP WALLET")));
    }

    /**
     * The balance: {balance} for the wallet rows, and with a cart_id the payment state of that
     * cart (checkout, add_money with the top-up page, or register_wallet).
     */
    static StubServer.Reply info(Call call) throws Exception {
        JSONObject user = call.user();
        boolean forCart = call.param("cart_id") != null;
        if (!user.optBoolean("has_wallet")) {
            if (!forCart) {
                throw notLinked();
            }
            return StubServer.Reply.ok(new JSONObject().put("action", "register_wallet").put("wallet_balance", 0)
                    .put("button_text", "LINK WALLET").put("popup", new JSONObject().put("title", "Link your wallet")
                            .put("description", "Link your wallet to pay for this ryde.")
                            .put("bottom_buttons", new JSONArray().put(new JSONObject().put("title", "LATER"))
                                    .put(new JSONObject().put("title", "LINK WALLET")))));
        }
        int balance = wallet(call.store, user.getString("id")).getInt("balance");
        JSONObject response = new JSONObject().put("balance", balance).put("wallet_balance", balance);
        JSONObject cart = call.store.get("carts", call.param("cart_id"));
        if (cart != null) {
            int payable = PayApi.payable(cart);
            if (balance >= payable) {
                response.put("action", "checkout").put("button_text", "PAY \u20b9" + payable + " FROM WALLET").put("amount_color", "#2E7D32");
            } else {
                int missing = payable - balance;
                response.put("action", "add_money").put("button_text", "ADD \u20b9" + missing + " AND PAY").put("amount_color", "#E91E63")
                        .put("popup", new JSONObject().put("title", "Not enough balance")
                                .put("description", "Add \u20b9" + missing + " to your wallet to pay for this ryde.")
                                .put("bottom_buttons", new JSONArray().put(new JSONObject().put("title", "CANCEL"))
                                        .put(new JSONObject().put("title", "ADD \u20b9" + missing)
                                                .put("url", call.server.base + "/web/apps/wallet/add_money?amount=" + missing))));
            }
        }
        return StubServer.Reply.ok(response);
    }

    static StubServer.Reply addMoneyOptions(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject settings = settings(call.store);
        return StubServer.Reply.ok(new JSONObject().put("heading", heading(call, wallet(call.store, user.getString("id"))))
                .put("money_options", settings.getJSONArray("money_options"))
                .put("pg_url", call.server.base + "/web/apps/wallet/add_money"));
    }

    /**
     * The add-money page: the amount must lie within the wallet's limits, and the money comes
     * through the gateway stand-in, which pays only when a test has switched it on.
     */
    static StubServer.Reply addMoneyPage(Call call) throws Exception {
        JSONObject user = call.optUser();
        int amount;
        try {
            amount = Integer.parseInt(call.param("amount"));
        } catch (Exception e) {
            amount = 0;
        }
        JSONObject order = PayApi.failedOrder(call, user, null, "add_money", amount);
        JSONObject settings = settings(call.store);
        if (user == null || !user.optBoolean("has_wallet")) {
            return PayApi.failed(call, order, "Your wallet is not linked.", "Wallet_133");
        }
        if (amount < settings.getInt("min_amount")) {
            return PayApi.failed(call, order, "Add at least \u20b9" + settings.getInt("min_amount") + ".", "Wallet_131");
        }
        if (amount > settings.getInt("max_amount")) {
            return PayApi.failed(call, order, "You can add at most \u20b9" + settings.getInt("max_amount") + " at a time.", "Wallet_132");
        }
        if (!PayApi.gatewayPays(call.store)) {
            return PayApi.failed(call, order, "The payment was not completed.", "PG_100");
        }
        move(call.store, user.getString("id"), amount, "Money added");
        order.put("status", "confirmed").put("paid_amount", amount).put("payment_mode", "card")
                .put("reference_number", "WL" + order.get("id"));
        return PayApi.succeeded(call, order);
    }

    // ---------------------------------------------------------------- linking a wallet

    static JSONObject field(String name, String value, String displayName, String icon) throws Exception {
        return new JSONObject().put("name", name).put("value", value == null ? "" : value).put("is_editable", true)
                .put("display_name", displayName).put("font_icon", icon);
    }

    /** The one-time password, as the SMS that the app's configured pattern reads (its sender and words). */
    static void sendOtp(Call call, JSONObject wallet) throws Exception {
        String otp = String.format("%04d", RANDOM.nextInt(10000));
        wallet.put("otp", otp);
        StubServer.log("SMS to " + wallet.getString("phone_number") + " from " + StartApi.preferences(call).optString("otp_sender_name")
                + ": " + otp + " is your wallet verification code");
    }

    /**
     * First call ({}): the fields to fill. With the fields: checks them and sends an OTP.
     */
    static StubServer.Reply registerWallet(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject wallet = wallet(call.store, user.getString("id"));
        JSONObject body = call.json();
        JSONObject response = new JSONObject().put("heading", new JSONObject().put("text1", "Link your " + settings(call.store).getString("name"))
                .put("text2", "We will send a one-time password to your mobile number"));
        if (user.optBoolean("has_wallet")) {
            return StubServer.Reply.ok(response.put("is_verified", true).put("is_verification_code_send", false));
        }
        String phone = body.optString("phone_number", wallet.optString("phone_number", user.optString("phone_number"))).trim();
        String email = body.optString("email", wallet.optString("email", user.optString("email"))).trim();
        response.put("is_verified", false).put("fields", new JSONArray().put(field("phone_number", phone, "Mobile number", "\u260e"))
                .put(field("email", email, "Email", "@")));
        if (body.length() == 0) {
            return StubServer.Reply.ok(response.put("is_verification_code_send", false));
        }
        if (!phone.matches("[6-9]\\d{9}")) {
            throw ApiError.bad("Please enter a valid 10 digit mobile number.");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ApiError.bad("Please enter a valid email address.");
        }
        wallet.put("phone_number", phone).put("email", email);
        sendOtp(call, wallet);
        return StubServer.Reply.ok(response.put("is_verification_code_send", true)
                .put("display_message", "We have sent a one-time password to " + phone));
    }

    static StubServer.Reply verify(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject wallet = wallet(call.store, user.getString("id"));
        if (!wallet.has("otp")) {
            throw ApiError.bad("Please ask for a one-time password first.");
        }
        if (!wallet.getString("otp").equals(call.json().optString("otp").trim())) {
            throw ApiError.bad("The one-time password is not correct.");
        }
        wallet.remove("otp");
        wallet.put("linked", true);
        user.put("has_wallet", true);
        return StubServer.Reply.ok(new JSONObject().put("is_success", true).put("display_message", "Your wallet is linked."));
    }

    static StubServer.Reply resendOtp(Call call) throws Exception {
        JSONObject wallet = wallet(call.store, call.user().getString("id"));
        if (!wallet.has("otp")) {
            throw ApiError.bad("Please enter your mobile number first.");
        }
        sendOtp(call, wallet);
        return StubServer.Reply.ok(new JSONObject().put("is_success", true)
                .put("display_message", "We have sent a new one-time password to " + wallet.getString("phone_number")));
    }

    // ---------------------------------------------------------------- payouts and bank accounts

    static JSONObject preferences(Call call, JSONObject user) throws Exception {
        String userId = user.getString("id");
        JSONObject preference = call.store.get("payout_preferences", userId);
        JSONObject response = new JSONObject().put("pending_payout_balance", pendingPayoutBalance(call.store, userId))
                .put("header_text", "Choose where your earnings are paid");
        if (user.optBoolean("has_wallet")) {
            response.put("wallets", new JSONArray().put(new JSONObject().put("id", "wallet").put("name", settings(call.store).getString("name"))
                    .put("wallet_balance", balanceDetail(call)).put("klass", "wallet")
                    .put("is_active", preference != null && "wallet".equals(preference.optString("klass")))));
        }
        response.put("bank_accounts", accounts(call.store, userId));
        response.put("pop_up", new JSONObject().put("title", "Change payout account")
                .put("message", "Your pending and future earnings will be paid to this account.")
                .put("confirm_button_label", "YES").put("cancel_button_label", "NO"));
        response.put("add_bank_account", new JSONObject().put("button_text", "ADD BANK ACCOUNT"));
        return response;
    }

    static JSONArray accounts(Store store, String userId) throws Exception {
        JSONObject preference = store.get("payout_preferences", userId);
        JSONArray list = new JSONArray();
        for (JSONObject account : store.table("bank_accounts").values()) {
            if (userId.equals(account.optString("user_id"))) {
                list.put(PayApi.copy(account, "id", "account_holder_name", "account_number", "bank_name", "ifsc_code", "branch_address")
                        .put("klass", "bank_account").put("is_active", preference != null
                                && "bank_account".equals(preference.optString("klass")) && account.getString("id").equals(preference.optString("account_id"))));
            }
        }
        return list;
    }

    /**
     * Makes the chosen account the payout target and pays the pending earnings into it (a wallet
     * target is credited at once).
     */
    static StubServer.Reply setPreference(Call call) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        JSONObject body = call.json();
        String klass = body.optString("payout_preference");
        String target;
        if ("wallet".equals(klass)) {
            if (!user.optBoolean("has_wallet")) {
                throw notLinked();
            }
            target = settings(call.store).getString("name");
        } else if ("bank_account".equals(klass)) {
            JSONObject account = call.store.get("bank_accounts", body.optString("id"));
            if (account == null || !userId.equals(account.optString("user_id"))) {
                throw new ApiError(404, "404", "No such bank account.");
            }
            String number = account.getString("account_number");
            target = account.getString("bank_name") + " XX" + number.substring(number.length() - 4);
        } else {
            throw ApiError.bad("Choose a bank account or your wallet.");
        }
        call.store.put("payout_preferences", new JSONObject().put("id", userId).put("klass", klass)
                .put("account_id", "wallet".equals(klass) ? "wallet" : body.optString("id")));
        List<JSONObject> pending = new ArrayList<>();
        int sum = 0;
        for (JSONObject row : rows(call.store, userId, "earnings")) {
            if (!row.optBoolean("settled")) {
                pending.add(row);
                sum += row.optInt("amount");
            }
        }
        if (sum > 0) {
            JSONArray ids = new JSONArray();
            JSONObject payout = call.store.put("transactions", new JSONObject().put("user_id", userId).put("transaction_type", "payout")
                    .put("title", "Transferred to " + target).put("amount", sum).put("target", target).put("created_at", PayApi.now()));
            for (JSONObject row : pending) {
                row.put("settled", true).put("payout_id", payout.get("id"));
                ids.put(row.get("id"));
            }
            payout.put("earning_ids", ids);
            if ("wallet".equals(klass)) {
                move(call.store, userId, sum, "Payout of your earnings");
            }
        }
        return StubServer.Reply.ok(preferences(call, user));
    }

    /** Adds (id null) or edits a bank account after checking its fields. */
    static StubServer.Reply saveAccount(Call call, String id) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        JSONObject body = call.json();
        String holder = body.optString("account_holder_name").trim();
        String number = body.optString("account_number").trim();
        String bank = body.optString("bank_name").trim();
        String ifsc = body.optString("ifsc_code").trim().toUpperCase();
        if (!holder.matches("[A-Za-z][A-Za-z .]*")) {
            throw ApiError.bad("Please enter the account holder's name.");
        }
        if (!number.matches("\\d{9,18}")) {
            throw ApiError.bad("The account number must have 9 to 18 digits.");
        }
        if (bank.isEmpty()) {
            throw ApiError.bad("Please enter the bank name.");
        }
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            throw ApiError.bad("The IFSC code is not valid.");
        }
        JSONObject account = id == null ? new JSONObject().put("user_id", userId) : call.store.get("bank_accounts", id);
        if (account == null || !userId.equals(account.optString("user_id"))) {
            throw new ApiError(404, "404", "No such bank account.");
        }
        account.put("account_holder_name", holder).put("account_number", number).put("bank_name", bank).put("ifsc_code", ifsc)
                .put("branch_address", bank + ", branch " + ifsc.substring(5));
        call.store.put("bank_accounts", account);
        user.put("has_bank_account", true);
        if (call.store.get("payout_preferences", userId) == null) {
            call.store.put("payout_preferences", new JSONObject().put("id", userId).put("klass", "bank_account")
                    .put("account_id", account.getString("id")));
        }
        return StubServer.Reply.ok(new JSONObject().put("bank_accounts", accounts(call.store, userId)));
    }

    static StubServer.Reply deleteAccount(Call call) throws Exception {
        JSONObject user = call.user();
        String userId = user.getString("id");
        JSONObject account = call.store.get("bank_accounts", call.var("id"));
        if (account == null || !userId.equals(account.optString("user_id"))) {
            throw new ApiError(404, "404", "No such bank account.");
        }
        call.store.table("bank_accounts").remove(account.getString("id"));
        JSONObject preference = call.store.get("payout_preferences", userId);
        if (preference != null && account.getString("id").equals(preference.optString("account_id"))) {
            call.store.table("payout_preferences").remove(userId);
        }
        user.put("has_bank_account", accounts(call.store, userId).length() > 0);
        return StubServer.Reply.ok(new JSONObject().put("bank_accounts", accounts(call.store, userId)));
    }

    // ---------------------------------------------------------------- earnings and history

    /** The driver's earning from a paid order, pending until it is paid out. */
    static void earning(Call call, JSONObject leg, JSONObject order) throws Exception {
        JSONObject json = RideApi.legJson(call.store, leg);
        JSONObject source = json.optJSONObject("source_variant");
        JSONObject destination = json.optJSONObject("destination_variant");
        String route = source != null && destination != null ? source.optString("title") + " to " + destination.optString("title") : "a ryde";
        call.store.put("transactions", new JSONObject().put("user_id", leg.get("driver_id")).put("transaction_type", "earnings")
                .put("title", "Ryde from " + route).put("amount", order.getInt("paid_amount")).put("order_id", order.get("id"))
                .put("ride_leg_id", leg.get("id")).put("passenger_id", order.get("user_id")).put("settled", false)
                .put("created_at", PayApi.now()));
    }

    static List<JSONObject> rows(Store store, String userId, String type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.table("transactions").values()) {
            if (userId.equals(row.optString("user_id")) && type.equals(row.optString("transaction_type"))) {
                list.add(0, row);
            }
        }
        return list;
    }

    static int page(Call call) {
        try {
            return Math.max(1, Integer.parseInt(call.param("page")));
        } catch (Exception e) {
            return 1;
        }
    }

    /** Payouts or earnings, newest first, ten a page. */
    static StubServer.Reply history(Call call) throws Exception {
        String userId = call.user().getString("id");
        String type = "payout".equals(call.param("transaction_type")) ? "payout" : "earnings";
        List<JSONObject> list = rows(call.store, userId, type);
        int page = page(call);
        JSONArray results = new JSONArray();
        int total = 0;
        for (JSONObject row : list) {
            total += row.optInt("amount");
        }
        for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) {
            JSONObject row = list.get(i);
            boolean settled = row.optBoolean("settled");
            results.put(new JSONObject().put("title", row.getString("title")).put("transaction_type", type)
                    .put("amount", row.optInt("amount")).put("reference_id", row.get("id")).put("transaction_id", row.get("id"))
                    .put("is_tappable", true).put("color", "payout".equals(type) || settled ? "#2E7D32" : "#F57C00")
                    .put("transaction_text", "payout".equals(type) ? "Transferred" : settled ? "Paid out" : "Pending")
                    .put("created_at", row.getString("created_at")));
        }
        JSONObject heading = "payout".equals(type)
                ? new JSONObject().put("title", "Total transferred").put("amount", total).put("text", "Paid to your payout account")
                : new JSONObject().put("title", "Pending payout").put("amount", pendingPayout(call.store, userId))
                        .put("text", "Paid out to your chosen account");
        JSONObject response = new JSONObject().put("heading", heading).put("results", results);
        if (page * PAGE < list.size()) {
            response.put("next_page_url", call.server.base + StubServer.API + "v1/transaction_history/list?transaction_type="
                    + type + "&page=" + (page + 1));
        }
        return StubServer.Reply.ok(response);
    }

    /**
     * An earning's breakdown (its ryde and passenger) or a payout's (the earnings it paid, five
     * rydes a page).
     */
    static StubServer.Reply details(Call call) throws Exception {
        String userId = call.user().getString("id");
        JSONObject row = call.store.get("transactions", call.var("id"));
        if (row == null || !userId.equals(row.optString("user_id"))) {
            throw new ApiError(404, "404", "No such transaction.");
        }
        boolean payout = "payout".equals(row.optString("transaction_type"));
        List<JSONObject> earnings = new ArrayList<>();
        if (payout) {
            JSONArray ids = row.optJSONArray("earning_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                earnings.add(call.store.get("transactions", ids.get(i)));
            }
        } else {
            earnings.add(row);
        }
        JSONArray headers = new JSONArray();
        if (payout) {
            headers.put(new JSONObject().put("klass", "item").put("title", "Paid to").put("value", row.optString("target")))
                    .put(new JSONObject().put("klass", "item").put("title", "Rydes").put("value", String.valueOf(earnings.size())));
        } else {
            JSONObject order = call.store.get("orders", row.opt("order_id"));
            headers.put(new JSONObject().put("klass", "item").put("title", "Seats booked")
                    .put("value", String.valueOf(order == null ? 1 : order.optInt("seat_count", 1))));
        }
        headers.put(new JSONObject().put("klass", "total").put("title", payout ? "Transferred" : "Your earning")
                .put("value", String.valueOf(row.optInt("amount"))).put("subtitle", row.optString("created_at")).put("color", "#2E7D32"));
        int page = page(call);
        int size = 5;
        JSONArray results = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(earnings.size(), page * size); i++) {
            results.put(rideResult(call.store, earnings.get(i)));
        }
        JSONObject response = new JSONObject().put("title", row.getString("title")).put("headers", headers)
                .put("results", results).put("current_page", page);
        if (page * size < earnings.size()) {
            response.put("next_page_url", call.server.base + StubServer.API + "v1/transaction_history/details/"
                    + row.get("id") + "?page=" + (page + 1));
        }
        return StubServer.Reply.ok(response);
    }

    static JSONObject rideResult(Store store, JSONObject earning) throws Exception {
        JSONObject leg = store.get("ride_legs", earning.opt("ride_leg_id"));
        JSONObject passenger = store.get("users", earning.opt("passenger_id"));
        JSONObject summary = new JSONObject().put("id", earning.opt("ride_leg_id"));
        JSONObject value = new JSONObject().put("klass", "earnings").put("amount", earning.optInt("amount"))
                .put("passenger_name", passenger == null ? "Passenger" : passenger.optString("name"))
                .put("passenger_image", passenger == null ? JSONObject.NULL : passenger.opt("image"))
                .put("status_string", earning.optBoolean("settled") ? "Paid out" : "Pending").put("color", "#2E7D32")
                .put("info_text", earning.has("order_id") ? "Booking " + earning.get("order_id") : null);
        if (leg != null) {
            leg = RideApi.legJson(store, leg);
            for (String key : new String[] {"source_variant", "destination_variant", "start_time"}) {
                if (leg.has(key)) {
                    summary.put(key, leg.get(key));
                    if (!"start_time".equals(key)) {
                        value.put(key, leg.get(key));
                    }
                }
            }
        }
        return new JSONObject().put("ride_summary", summary).put("sections", new JSONArray()
                .put(new JSONObject().put("title", "Passengers").put("values", new JSONArray().put(value))));
    }
}
