package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Part of the stub server (not the real backend): mobile verification, profiles and reviews, and
 * the image storage the configuration's "aws" block names (a stand-in for the cloud store).
 *
 * <p>A one-time password is made here and written to the server's log, the SMS it stands for
 * (table "otps": one row per user, {id: user id, phone, otp}). A verified number that belongs to
 * another user signs the device in as that user. Users are the shared "users" rows; this area
 * reads and writes id, first_name, last_name, name, email, gender, dob (yyyy-MM-dd), occupation,
 * education, phone_number, image, image_big, rating, is_verified, is_mobile_verified,
 * register_since, is_rateable, x3 (push), x4 (sms), and adds is_referred, referred_by,
 * facebook_connected. Reviews are kept in "reviews" {id, author_id, ratee_id, kind, ref_id,
 * rating, message, created_at, comments: [{id, author_id, message, created_at}]}; the users'
 * "rating" is their reviews' average. Read from other areas: ride_legs (driver_id, shown through
 * RideApi.legJson), orders (user_id, status), user_vehicles (user_id, vehicle_id of the "vehicles"
 * catalogue, color, total_seats), ride_leg_passengers (user_id), referral codes (PayApi), the configuration (StartApi), social_profiles (a sign-in
 * stand-in: the profile a Facebook token stands for, rows put there by a test). Uploaded images
 * are kept in "images" {id: path, content_type, data (base64)}.
 */
public class ProfileApi implements StubServer.Api {

    static final String OTP_PATH = "v1/verification/provider/mobile/verification/";
    private static final Random RANDOM = new Random();

    @Override
    public void register(StubServer server) {
        server.post("v1_2/users/{id}", ProfileApi::updateUser);
        server.get(OTP_PATH + "otp", ProfileApi::verifyOtp);
        server.post(OTP_PATH + "resend_otp", ProfileApi::resendOtp);
        server.post(OTP_PATH + "otp_call", ProfileApi::otpCall);
        server.get("v1_1/users", call -> StubServer.Reply.ok(profile(call, target(call, call.param("id")))));
        server.get("v1_3/users/show/{id}", call -> StubServer.Reply.ok(profile(call, target(call, call.var("id")))));
        server.get("v1/users/edit/{id}", call -> StubServer.Reply.ok(editForm(call, self(call), false)));
        server.post("v1_3/users/{id}", ProfileApi::saveEditForm);
        server.post("v1_1/users/import_via_social", call -> StubServer.Reply.ok(
                new JSONObject().put("user", socialProfile(call))));
        server.post("v1/users/import_via_social", ProfileApi::connectSocial);
        server.get("v1/ratings/user/{id}", ProfileApi::reviews);
        server.post("v1/ratings/review", ProfileApi::addComment);
        server.post("v1/ratings/{id}/comment", ProfileApi::editComment);
        server.post("v1/ratings/{id}/review", ProfileApi::editReview);
        for (String kind : new String[]{"user", "ride_leg", "ride_leg_passenger"}) {
            server.post("v1/ratings/" + kind, call -> writeReview(call, kind));
        }
        for (String path : new String[]{"/aws/{bucket}/{name}", "/aws/{bucket}/{folder}/{name}"}) {
            server.route("PUT", path, ProfileApi::storeImage);
            // A POST here takes the raw body as the image, the same as a PUT, whereas Amazon S3's
            // POST upload expects a multipart form with the file and policy fields.
            server.post(path, ProfileApi::storeImage);
            server.get(path, ProfileApi::image);
        }
    }

    // ---------------------------------------------------------------- users

    /** The user of the call, who must be the user of the path. */
    static JSONObject self(Call call) {
        JSONObject user = call.user();
        if (!user.optString("id").equals(call.var("id"))) {
            throw new ApiError(403, "403", "You can only change your own profile.");
        }
        return user;
    }

    static JSONObject target(Call call, String id) {
        call.user();
        JSONObject user = call.store.get("users", id);
        if (user == null) {
            throw new ApiError(404, "404", "No such user.");
        }
        return user;
    }

    /** The user row as the app reads it, with its name, age and rating (0 before any review) made from the stored fields. */
    static JSONObject publicUser(JSONObject row) throws Exception {
        JSONObject user = new JSONObject(row.toString());
        String name = (row.optString("first_name") + " " + row.optString("last_name")).trim();
        if (!name.isEmpty()) {
            user.put("name", name);
        }
        if (!row.has("rating")) {
            user.put("rating", 0);
        }
        int age = age(row.optString("dob"));
        if (age > 0) {
            user.put("age", age);
        }
        return user;
    }

    static int age(String dob) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            boolean before = now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                    && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH));
            return before ? age - 1 : age;
        } catch (Exception e) {
            return -1;
        }
    }

    /** "yyyy-MM-dd" or the edit form's "d MMM yyyy", as yyyy-MM-dd. */
    static String date(String text) {
        for (String pattern : new String[]{"yyyy-MM-dd", "d MMM yyyy"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
                format.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(format.parse(text.trim()));
            } catch (Exception e) {
                // try the next form
            }
        }
        throw ApiError.bad("Please enter your date of birth.");
    }

    static String today() {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
    }

    /** POST v1_2/users/{id}: a number to verify, profile fields, preferences, a referral code. */
    static StubServer.Reply updateUser(Call call) throws Exception {
        JSONObject user = self(call);
        JSONObject body = call.json();
        boolean otpSent = false;
        if (body.has("phone_number")) {
            otpSent = setPhone(call, user, body.getString("phone_number"));
        }
        setProfileFields(call, user, body);
        if (body.optJSONObject("preferences") != null) {
            JSONObject preferences = body.getJSONObject("preferences");
            if (preferences.has("is_send_push")) {
                user.put("x3", preferences.getBoolean("is_send_push"));
            }
            if (preferences.has("is_send_sms")) {
                user.put("x4", preferences.getBoolean("is_send_sms"));
            }
        }
        JSONObject popup = null;
        String code = body.optString("referral_code").trim();
        if (!code.isEmpty()) {
            JSONObject referrer = referrer(call.store, code);
            if (referrer == null || referrer == user) {
                throw ApiError.bad("This referral code is not valid.");
            }
            user.put("is_referred", true).put("referred_by", referrer.getString("id"));
            popup = new JSONObject().put("title", "Referral code applied")
                    .put("message", "You joined with the code of " + publicUser(referrer).optString("name") + ".");
        }
        JSONArray sections = profile(call, user);
        if (popup != null) {
            sections.getJSONObject(0).getJSONObject("user").put("referral_popup", popup);
        }
        return StubServer.Reply.ok(sections.put(new JSONObject().put("is_otp_sent", otpSent)));
    }

    static JSONObject referrer(Store store, String code) throws Exception {
        for (JSONObject user : new ArrayList<>(store.table("users").values())) {
            if (PayApi.referralRow(store, user).getString("code").equalsIgnoreCase(code)) {
                return user;
            }
        }
        return null;
    }

    /** The fields both profile forms send; a name is a full name (edit) or first and last name. */
    static void setProfileFields(Call call, JSONObject user, JSONObject body) throws Exception {
        if (body.has("name")) {
            String name = body.optString("name").trim();
            if (name.isEmpty()) {
                throw ApiError.bad("Please enter your name.");
            }
            int space = name.lastIndexOf(' ');
            user.put("first_name", space < 0 ? name : name.substring(0, space).trim())
                    .put("last_name", space < 0 ? "" : name.substring(space + 1));
        }
        if (body.has("first_name")) {
            user.put("first_name", body.getString("first_name").trim());
        }
        if (body.has("last_name")) {
            user.put("last_name", body.getString("last_name").trim());
        }
        if (user.has("first_name")) {
            user.put("name", (user.optString("first_name") + " " + user.optString("last_name")).trim());
        }
        if (body.has("email")) {
            String email = body.optString("email").trim();
            if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw ApiError.bad("Please enter a valid email.");
            }
            user.put("email", email);
        }
        if (body.has("gender")) {
            user.put("gender", body.getString("gender").trim().toLowerCase(Locale.US));
        }
        if (!body.optString("dob").trim().isEmpty()) {
            String dob = date(body.getString("dob"));
            int minimum = StartApi.preferences(call).optInt("user_min_age", 0);
            if (age(dob) < minimum) {
                throw ApiError.bad("You must be at least " + minimum + " years old.");
            }
            user.put("dob", dob);
        }
        if (body.has("work")) {
            user.put("occupation", body.getString("work").trim());
        }
        if (body.has("school")) {
            user.put("education", body.getString("school").trim());
        }
        if (!body.optString("picture").trim().isEmpty()) {
            user.put("image", body.getString("picture")).put("image_big", body.getString("picture"));
        }
    }

    /**
     * A new number (or one not verified yet) gets a one-time password; the number already
     * verified needs none. Answers whether a password was sent.
     */
    static boolean setPhone(Call call, JSONObject user, String phone) throws Exception {
        phone = phone.trim();
        if (!phone.matches("[1-9][0-9]{9,}")) {
            throw ApiError.bad("Please enter a valid 10 digit mobile number.");
        }
        if (phone.equals(user.optString("phone_number")) && user.optBoolean("is_mobile_verified")) {
            return false;
        }
        user.put("phone_number", phone).put("is_mobile_verified", false);
        sendOtp(call, user.getString("id"), phone);
        return true;
    }

    static void sendOtp(Call call, String userId, String phone) throws Exception {
        String otp = String.format(Locale.US, "%04d", RANDOM.nextInt(10000));
        call.store.put("otps", new JSONObject().put("id", userId).put("phone", phone).put("otp", otp));
        StubServer.log("SMS to " + phone + " from " + StartApi.preferences(call).optString("otp_sender_name")
                + ": " + otp + " is your verification code for Ryde");
    }

    static JSONObject pendingOtp(Call call) {
        JSONObject row = call.store.get("otps", call.user().optString("id"));
        if (row == null) {
            throw ApiError.bad("There is no number to verify. Please enter your number again.");
        }
        return row;
    }

    /** GET .../otp?mobile_number&otp: the right password verifies the number and signs in. */
    static StubServer.Reply verifyOtp(Call call) throws Exception {
        JSONObject caller = call.user();
        JSONObject pending = pendingOtp(call);
        if (!pending.getString("phone").equals(call.param("mobile_number"))) {
            throw ApiError.bad("Please enter your number again.");
        }
        if (!pending.getString("otp").equals(call.param("otp"))) {
            throw ApiError.bad("The verification code is not correct.");
        }
        call.store.table("otps").remove(pending.getString("id"));
        JSONObject user = caller;
        for (JSONObject other : call.store.table("users").values()) {
            if (other != caller && other.optBoolean("is_mobile_verified")
                    && pending.getString("phone").equals(other.optString("phone_number"))) {
                user = other;
            }
        }
        if (user != caller) {
            // The device goes on as the user who owns the number.
            caller.remove("phone_number");
            for (JSONObject device : call.store.table("devices").values()) {
                if (caller.getString("id").equals(device.optString("user_id"))) {
                    device.put("user_id", user.getString("id"));
                }
            }
        }
        user.put("phone_number", pending.getString("phone")).put("is_mobile_verified", true);
        StubServer.log("number " + pending.getString("phone") + " verified for user " + user.getString("id"));
        JSONObject data = StartApi.tokens(call.store, user.getString("id")).put("user", publicUser(user));
        return StubServer.Reply.ok(new JSONObject().put("verified", true).put("data", data));
    }

    /** A new password for the number being verified (or the user's number not verified yet). */
    static StubServer.Reply resendOtp(Call call) throws Exception {
        JSONObject user = call.user();
        if (call.store.get("otps", user.getString("id")) == null && !user.optString("phone_number").isEmpty()
                && !user.optBoolean("is_mobile_verified")) {
            sendOtp(call, user.getString("id"), user.getString("phone_number"));
            return StubServer.Reply.ok(new JSONObject().put("otp_sent", true));
        }
        JSONObject pending = pendingOtp(call);
        sendOtp(call, pending.getString("id"), pending.getString("phone"));
        return StubServer.Reply.ok(new JSONObject().put("otp_sent", true));
    }

    /** "Call me": the password is read out by a call from the customer care line. */
    static StubServer.Reply otpCall(Call call) throws Exception {
        JSONObject pending = pendingOtp(call);
        String line = StartApi.preferences(call).optJSONObject("customer_care") == null ? ""
                : StartApi.preferences(call).getJSONObject("customer_care").optString("phone");
        StubServer.log("call to " + pending.getString("phone") + " from " + line + ": your verification code is "
                + pending.getString("otp"));
        return StubServer.Reply.ok(new JSONObject().put("exotel_number", line));
    }

    // ---------------------------------------------------------------- profile screen

    /** The profile as JsonProfileDataParser reads it: an array of one-key sections. */
    static JSONArray profile(Call call, JSONObject row) throws Exception {
        Store store = call.store;
        String id = row.getString("id");
        JSONArray rides = new JSONArray();
        for (JSONObject leg : store.table("ride_legs").values()) {
            if (id.equals(leg.optString("driver_id")) && !"cancelled".equals(leg.optString("status"))) {
                rides.put(RideApi.legJson(store, leg));
            }
        }
        int taken = 0;
        for (JSONObject order : store.table("orders").values()) {
            if (id.equals(order.optString("user_id")) && "confirmed".equals(order.optString("status"))) {
                taken++;
            }
        }
        List<JSONObject> reviews = reviewsOf(store, id);
        JSONObject user = publicUser(row);

        JSONArray activity = new JSONArray()
                .put(entry("rides_offered", "Rydes offered", "text", String.valueOf(rides.length())))
                .put(entry("rides_taken", "Rydes taken", "text", String.valueOf(taken)));
        if (!row.optString("register_since").isEmpty()) {
            activity.put(entry("member_since", "Member since", "text", row.getString("register_since")));
        }
        int shared = rides.length() + taken;
        JSONArray score = new JSONArray()
                .put(entry("Rating", "Rating", "integer", (int) Math.round(user.optDouble("rating", 0))))
                .put(entry("Reviews", "Reviews", "integer", reviews.size()))
                .put(entry("Experience", "Experience", "text", shared == 0 ? "New member" : shared + (shared == 1 ? " ryde" : " rydes")));
        JSONArray latest = new JSONArray();
        for (int i = 0; i < reviews.size() && i < 3; i++) {
            latest.put(review(store, reviews.get(i), call.user()));
        }
        return new JSONArray()
                .put(new JSONObject().put("user", user))
                .put(new JSONObject().put("activities", new JSONObject().put("title", "Activity").put("values", activity)))
                .put(new JSONObject().put("score", new JSONObject().put("title", "Score").put("values", score)))
                .put(new JSONObject().put("user_vehicles", new JSONObject().put("title", "Cars owned").put("values", vehicles(store, id))))
                .put(new JSONObject().put("rides", new JSONObject().put("title", "Rydes offered")
                        .put("total_results", rides.length()).put("values", rides)))
                .put(new JSONObject().put("reviews", new JSONObject().put("title", "Reviews").put("icon", "\u2605")
                        .put("total_results", reviews.size()).put("values", latest)));
    }

    static JSONObject entry(String key, String name, String klass, Object value) throws Exception {
        return new JSONObject().put("key", key).put("name", name).put("klass", klass).put("value", value);
    }

    /** The user's cars ("user_vehicles" rows of the catalogue's "vehicles") in the app's vehicle shape. */
    static JSONArray vehicles(Store store, String userId) throws Exception {
        JSONArray vehicles = new JSONArray();
        for (JSONObject owned : store.table("user_vehicles").values()) {
            JSONObject model = store.get("vehicles", owned.optString("vehicle_id"));
            if (userId.equals(owned.optString("user_id")) && model != null) {
                vehicles.put(new JSONObject().put("id", owned.getString("id")).put("display_name", model.optString("display_name"))
                        .put("car", model.optString("model")).put("image", model.optString("image", ""))
                        .put("image_rectangle", model.optString("image", ""))
                        .put("comfort_level", owned.optString("color", model.optString("comfort_level", "")))
                        .put("total_seats", owned.optInt("total_seats", model.optInt("total_seats"))));
            }
        }
        return vehicles;
    }

    // ---------------------------------------------------------------- edit profile form

    /** The edit form as JsonProfileScreenDataParser reads it: sections of fields. */
    static JSONArray editForm(Call call, JSONObject row, boolean otpSent) throws Exception {
        JSONObject user = publicUser(row);
        String gender = row.optString("gender");
        String dob = row.optString("dob");
        String shownDob = "";
        if (!dob.isEmpty()) {
            shownDob = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob));
        }
        JSONArray genders = new JSONArray()
                .put(new JSONObject().put("title", "Male").put("value", "male").put("default", "male".equals(gender)))
                .put(new JSONObject().put("title", "Female").put("value", "female").put("default", "female".equals(gender)));
        return new JSONArray()
                .put(new JSONObject().put("klass", "user").put("title", user.optString("name", "Your profile"))
                        .put("values", user).put("is_otp_sent", otpSent))
                .put(section("verified_profile", "Verified info", "\u2714", new JSONArray()
                        .put(field("Name", "name", "text", true, user.optString("name")))
                        .put(field("Mobile number", "phone_number", "text", true, row.optString("phone_number")))
                        .put(field("Email", "email", "text", false, row.optString("email")))))
                .put(section("personal", "About you", "\u263a", new JSONArray()
                        .put(field("Gender", "gender", "radio", true, genders))
                        .put(field("Date of birth", "dob", "date_picker", true, shownDob))
                        .put(field("Work", "work", "text", false, row.optString("occupation")))
                        .put(field("Education", "school", "text", false, row.optString("education")))))
                .put(section("social", "Social", "f", new JSONArray()
                        .put(new JSONObject().put("title", "Facebook").put("key", "facebook").put("klass", "fb_connect")
                                .put("is_editable", false).put("is_connected", row.optBoolean("facebook_connected")))))
                .put(section("vehicle", "My cars", "\u25a3", vehicles(call.store, row.getString("id"))));
    }

    static JSONObject section(String klass, String title, String icon, JSONArray values) throws Exception {
        return new JSONObject().put("klass", klass).put("title", title).put("icon", icon).put("values", values);
    }

    static JSONObject field(String title, String key, String klass, boolean mandatory, Object value) throws Exception {
        return new JSONObject().put("title", title).put("key", key).put("klass", klass).put("is_editable", true)
                .put("is_mandatory", mandatory).put("place_holder", title).put("value", value);
    }

    /** POST v1_3/users/{id}: the edit form's fields; a new number gets a one-time password. */
    static StubServer.Reply saveEditForm(Call call) throws Exception {
        JSONObject user = self(call);
        JSONObject body = call.json();
        if (body.has("name") && body.optString("name").trim().isEmpty()) {
            throw ApiError.bad("Please enter your name.");
        }
        boolean otpSent = false;
        if (!body.optString("phone_number").trim().isEmpty()) {
            otpSent = setPhone(call, user, body.getString("phone_number"));
        }
        setProfileFields(call, user, body);
        return StubServer.Reply.ok(editForm(call, user, otpSent));
    }

    // ---------------------------------------------------------------- social import (sign-in stand-in)

    /** The profile a Facebook token stands for, in the user shape. */
    static JSONObject socialProfile(Call call) throws Exception {
        call.user();
        JSONObject profile = call.store.get("social_profiles", call.json().optString("token", null));
        if (profile == null) {
            throw new ApiError(401, "401", "Facebook sign-in failed. Please try again.");
        }
        JSONObject user = new JSONObject(profile.toString());
        user.remove("id");
        return user;
    }

    /** Connects Facebook to the signed-in user and fills the fields the user has not set. */
    static StubServer.Reply connectSocial(Call call) throws Exception {
        JSONObject imported = socialProfile(call);
        JSONObject user = call.user();
        for (Iterator<String> keys = imported.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (user.optString(key).isEmpty()) {
                user.put(key, imported.get(key));
            }
        }
        user.put("facebook_connected", true);
        return StubServer.Reply.ok(new JSONObject().put("user", publicUser(user)));
    }

    // ---------------------------------------------------------------- reviews

    /** The user's reviews, newest first. */
    static List<JSONObject> reviewsOf(Store store, String userId) {
        List<JSONObject> reviews = new ArrayList<>();
        for (JSONObject review : store.table("reviews").values()) {
            if (userId.equals(review.optString("ratee_id"))) {
                reviews.add(0, review);
            }
        }
        return reviews;
    }

    static JSONObject author(Store store, String userId) throws Exception {
        JSONObject row = store.get("users", userId);
        JSONObject user = row == null ? new JSONObject() : publicUser(row);
        return new JSONObject().put("id", userId).put("name", user.optString("name", "A member")).put("image", user.opt("image"));
    }

    /** A review as JsonReviewListParser.parseReview reads it; its comments have the same shape. */
    static JSONObject review(Store store, JSONObject review, JSONObject caller) throws Exception {
        String callerId = caller.getString("id");
        JSONArray comments = new JSONArray();
        JSONArray stored = review.optJSONArray("comments");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            JSONObject comment = stored.getJSONObject(i);
            comments.put(new JSONObject().put("id", comment.getString("id")).put("is_sanitize", false)
                    .put("user", author(store, comment.getString("author_id"))).put("message", comment.getString("message"))
                    .put("post_on", comment.getString("created_at"))
                    .put("is_editable", callerId.equals(comment.getString("author_id"))).put("can_reply", false));
        }
        boolean party = callerId.equals(review.getString("author_id")) || callerId.equals(review.getString("ratee_id"));
        return new JSONObject().put("id", review.getString("id")).put("rating_id", review.getString("id"))
                .put("is_sanitize", false).put("user", author(store, review.getString("author_id")))
                .put("rating", review.getInt("rating")).put("message", review.optString("message"))
                .put("post_on", review.getString("created_at"))
                .put("is_editable", callerId.equals(review.getString("author_id"))).put("can_reply", party)
                .put("comments", comments);
    }

    /** GET v1/ratings/user/{id}: the reviews, the name of the user rated and the rating breakdown. */
    static StubServer.Reply reviews(Call call) throws Exception {
        JSONObject caller = call.user();
        JSONObject ratee = target(call, call.var("id"));
        List<JSONObject> reviews = reviewsOf(call.store, ratee.getString("id"));
        JSONArray values = new JSONArray();
        int[] counts = new int[6];
        int sum = 0;
        for (JSONObject review : reviews) {
            values.put(review(call.store, review, caller));
            counts[review.getInt("rating")]++;
            sum += review.getInt("rating");
        }
        JSONArray breakup = new JSONArray();
        for (int stars = 5; stars >= 1; stars--) {
            breakup.put(new JSONObject().put("lhs", stars + (stars == 1 ? " star" : " stars")).put("rhs", counts[stars]));
        }
        double average = reviews.isEmpty() ? 0 : Math.round(10.0 * sum / reviews.size()) / 10.0;
        return StubServer.Reply.ok(new JSONObject()
                .put("reviews", new JSONObject().put("title", "Reviews").put("icon", "\u2605")
                        .put("total_results", reviews.size()).put("values", values))
                .put("rateable_user_name", publicUser(ratee).optString("name"))
                .put("rating_breakup", new JSONObject().put("avg_rating", average).put("total_ratings", reviews.size())
                        .put("rating_array", breakup)));
    }

    /** The user's rating becomes the average of the reviews. */
    static void rerate(Store store, String userId) throws Exception {
        List<JSONObject> reviews = reviewsOf(store, userId);
        JSONObject user = store.get("users", userId);
        if (user != null && !reviews.isEmpty()) {
            int sum = 0;
            for (JSONObject review : reviews) {
                sum += review.getInt("rating");
            }
            user.put("rating", Math.round(10.0 * sum / reviews.size()) / 10.0);
        }
    }

    static int stars(Object value) {
        int rating = value instanceof Number ? ((Number) value).intValue() : -1;
        if (rating < 1 || rating > 5) {
            throw ApiError.bad("Please give a rating from 1 to 5.");
        }
        return rating;
    }

    /**
     * POST v1/ratings/user|ride_leg|ride_leg_passenger {ratee_id, message, ratings{experience}}:
     * the id rated is a user, a ride leg (its driver) or a ride's passenger. A second review of the
     * same by the same author replaces the first.
     */
    static StubServer.Reply writeReview(Call call, String kind) throws Exception {
        JSONObject author = call.user();
        JSONObject body = call.json();
        String ref = body.optString("ratee_id");
        String rateeId = null;
        if (call.store.get("users", ref) != null) {
            rateeId = ref;
        } else if ("ride_leg".equals(kind) && call.store.get("ride_legs", ref) != null) {
            rateeId = call.store.get("ride_legs", ref).optString("driver_id", null);
        } else if ("ride_leg_passenger".equals(kind) && call.store.get("ride_leg_passengers", ref) != null) {
            rateeId = call.store.get("ride_leg_passengers", ref).optString("user_id", null);
        }
        if (rateeId == null || call.store.get("users", rateeId) == null) {
            throw new ApiError(404, "404", "There is no one to rate here.");
        }
        if (rateeId.equals(author.getString("id"))) {
            throw ApiError.bad("You can not rate yourself.");
        }
        int rating = stars(body.optJSONObject("ratings") == null ? null : body.getJSONObject("ratings").opt("experience"));
        JSONObject review = null;
        for (JSONObject old : call.store.table("reviews").values()) {
            if (author.getString("id").equals(old.optString("author_id")) && kind.equals(old.optString("kind"))
                    && ref.equals(old.optString("ref_id"))) {
                review = old;
            }
        }
        if (review == null) {
            review = call.store.put("reviews", new JSONObject().put("id", String.valueOf(call.store.newId()))
                    .put("author_id", author.getString("id")).put("ratee_id", rateeId).put("kind", kind).put("ref_id", ref)
                    .put("comments", new JSONArray()));
        }
        review.put("rating", rating).put("message", body.optString("message").trim()).put("created_at", today());
        rerate(call.store, rateeId);
        return StubServer.Reply.ok(review(call.store, review, author));
    }

    static JSONObject storedReview(Call call, String id) {
        JSONObject review = call.store.get("reviews", id);
        if (review == null) {
            throw new ApiError(404, "404", "This review is no longer there.");
        }
        return review;
    }

    static String message(JSONObject body) {
        String message = body.optString("message").trim();
        if (message.isEmpty()) {
            throw ApiError.bad("Please write your comment.");
        }
        return message;
    }

    /** POST v1/ratings/{id}/review {rating, message}: the author changes the review. */
    static StubServer.Reply editReview(Call call) throws Exception {
        JSONObject caller = call.user();
        JSONObject review = storedReview(call, call.var("id"));
        if (!caller.getString("id").equals(review.getString("author_id"))) {
            throw new ApiError(403, "403", "You can only change your own review.");
        }
        JSONObject body = call.json();
        review.put("rating", stars(body.opt("rating"))).put("message", body.optString("message").trim()).put("created_at", today());
        rerate(call.store, review.getString("ratee_id"));
        return StubServer.Reply.ok(review(call.store, review, caller));
    }

    /** POST v1/ratings/review {review_id, message}: the author or the user rated replies. */
    static StubServer.Reply addComment(Call call) throws Exception {
        JSONObject caller = call.user();
        JSONObject body = call.json();
        JSONObject review = storedReview(call, body.optString("review_id"));
        String callerId = caller.getString("id");
        if (!callerId.equals(review.getString("author_id")) && !callerId.equals(review.getString("ratee_id"))) {
            throw new ApiError(403, "403", "You can not reply to this review.");
        }
        JSONObject comment = new JSONObject().put("id", String.valueOf(call.store.newId())).put("author_id", callerId)
                .put("message", message(body)).put("created_at", today());
        review.getJSONArray("comments").put(comment);
        return StubServer.Reply.ok(commentReply(call, comment));
    }

    /** POST v1/ratings/{id}/comment {comment_id, message}: the comment's author changes it. */
    static StubServer.Reply editComment(Call call) throws Exception {
        JSONObject caller = call.user();
        JSONObject body = call.json();
        JSONArray comments = storedReview(call, call.var("id")).getJSONArray("comments");
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.getJSONObject(i);
            if (comment.getString("id").equals(body.optString("comment_id"))) {
                if (!caller.getString("id").equals(comment.getString("author_id"))) {
                    throw new ApiError(403, "403", "You can only change your own comment.");
                }
                comment.put("message", message(body)).put("created_at", today());
                return StubServer.Reply.ok(commentReply(call, comment));
            }
        }
        throw new ApiError(404, "404", "This comment is no longer there.");
    }

    static JSONObject commentReply(Call call, JSONObject comment) throws Exception {
        return new JSONObject().put("id", comment.getString("id")).put("user", author(call.store, comment.getString("author_id")))
                .put("message", comment.getString("message")).put("post_on", comment.getString("created_at"))
                .put("is_editable", true).put("can_reply", false).put("is_sanitize", false);
    }

    // ---------------------------------------------------------------- image storage (cloud store stand-in)

    static String imagePath(Call call) {
        return call.var("bucket") + "/" + (call.var("folder") == null ? "" : call.var("folder") + "/") + call.var("name");
    }

    /** PUT (or POST) of an image's bytes: kept, and served back from the same URL. */
    static StubServer.Reply storeImage(Call call) throws Exception {
        // Neither storing nor serving checks who is calling or any request signature, unlike S3,
        // which refuses unsigned requests unless the bucket allows public access. An empty body is
        // refused here, while S3 stores a zero-byte object.
        if (call.raw == null || call.raw.length == 0) {
            throw ApiError.bad("The image is empty.");
        }
        // Without a Content-Type header the image is kept as image/jpeg, whereas S3 stores such an
        // object as binary/octet-stream.
        String type = call.header("Content-Type") == null ? "image/jpeg" : call.header("Content-Type");
        call.store.put("images", new JSONObject().put("id", imagePath(call)).put("content_type", type)
                .put("data", Base64.getEncoder().encodeToString(call.raw)));
        String url = call.server.base + "/aws/" + imagePath(call);
        StubServer.log("image stored: " + url + " (" + call.raw.length + " bytes)");
        // The reply is 200 with a JSON body holding the object's URL, whereas S3's PutObject
        // answers 200 with an empty body and the ETag in a header.
        return StubServer.Reply.json(200, new JSONObject().put("url", url));
    }

    static StubServer.Reply image(Call call) {
        JSONObject image = call.store.get("images", imagePath(call));
        if (image == null) {
            // A missing key gives this server's own ApiError 404, not the NoSuchKey error document
            // S3 returns.
            throw new ApiError(404, "404", "No such image.");
        }
        return new StubServer.Reply(200, image.optString("content_type"), Base64.getDecoder().decode(image.optString("data")));
    }
}
