/*
 * Stand-in for the form-post endpoints of the app's own backend server: the constants of
 * config.ApiUrls that the app's form requests (api2.BaseRequest, m/sbg, m/pay) post to, with
 * "uid" and "token" form fields (the file upload as multipart) and {error, data} replies, where
 * error 0 is success and any other value is one of the codes the app maps to its error_message_*
 * texts. Every reply is computed from the in-memory state (seeded from seed-form.json) and the
 * request; calls other than the login need a token this server issued, and a "uid" sent beside it
 * must be that token's user: a parent of "users", or for the driver app's own form requests
 * (INFO_PERCENT_URL, feedback, visibility, nearby users) a driver of DriverEndpoints' "drivers".
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.tallanex.driver.config.ApiUrls;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;

public final class FormEndpoints {

	/** Members a chat group may hold, and groups one user may create (codes 2049 and 3000). */
	private static final int MAX_MEMBERS = 50, MAX_CREATED = 20;
	/** Slots of a group's pickup schedule. */
	private static final int SLOTS = 14;

	/** A refusal: the app's error code, with the data and text that some callers read beside it. */
	private static final class Fail extends RuntimeException {
		final int code;
		final JsonElement data;
		final String text;

		Fail(int code, JsonElement data, String text) {
			super(null, null, false, false);
			this.code = code;
			this.data = data;
			this.text = text;
		}
	}

	/** An endpoint; me is the signed-in user's record (null for the login). Answers the "data". */
	private interface Handler {
		JsonElement handle(BackendServer.Call call, JsonObject me) throws Exception;
	}

	private final BackendServer s;

	private FormEndpoints(BackendServer server) {
		s = server;
	}

	static void register(BackendServer server) {
		new FormEndpoints(server).routes();
	}

	/** For tests only: the payment of a trade arrived; extends the payer's school-bus service. */
	public static void markTradePaid(BackendServer server, String tradeNo) {
		synchronized (server) {
			FormEndpoints f = new FormEndpoints(server);
			JsonObject trade = f.find("trades", "tradeNo", tradeNo);
			if (trade == null) {
				throw new IllegalArgumentException("no trade " + tradeNo);
			}
			JsonObject sbg = f.find("sbg", "sbgId", str(trade, "sbgId"));
			JsonObject member = sbg == null ? null : member(sbg, str(trade, "uid"));
			if (member == null || str(trade, "tradeState").equals("SUCCESS")) {
				throw new IllegalStateException("trade " + tradeNo + " is paid already or its payer left the group");
			}
			String until = str(member, "availableTime");
			if ("2".equals(str(trade, "type"))) {
				until = str(sbg, "endOfTermTime");
			} else {
				Calendar c = Calendar.getInstance();
				String from = until.compareTo(now()) > 0 ? until : now();
				c.setTime(parseTime(from));
				c.add(Calendar.MONTH, 1);
				until = format(c.getTime());
			}
			member.addProperty("availableTime", until);
			trade.addProperty("tradeState", "SUCCESS");
			trade.addProperty("available_time", until);
		}
	}

	private void routes() {
		profile();
		friends();
		groups();
		schoolBus();
		billing();
	}

	// ---------------------------------------------------------------- login, profile, child, lookups

	private void profile() {
		open(ApiUrls.LOGIN, (call, none) -> {
			JsonObject u = find("users", "mobile", need(call, "username"));
			if (u == null) {
				throw fail(2035);
			}
			if (!str(u, "password").equalsIgnoreCase(need(call, "password"))) {
				throw fail(2027);
			}
			u.addProperty("last_login_time", now());
			String uid = str(u, "uid");
			JsonObject child = childOf(uid);
			JsonObject data = obj("uid", uid, "token", s.issueToken(uid), "count", pending(uid),
					"is_have_standby", rows("contacts", "uid", uid).isEmpty() ? 0 : 1, "parent_info", parentInfo(u));
			if (child != null) {
				data.add("child_info", childInfo(child));
				data.addProperty("cs_uid", str(find("schools", "id", str(child, "school_id")), "cs_uid"));
			}
			return data;
		});
		// MEMBER_INFO (own profile) and MEMBER_INFO_URL (check_uid's profile) share one path.
		on(ApiUrls.MEMBER_INFO, (call, me) -> {
			if (call.param("check_uid") == null) {
				JsonObject info = parentInfo(me);
				info.addProperty("mohu_photo", str(me, "photo").isEmpty() ? "" : str(me, "photo") + "?imageMogr2/blur/10x10");
				return obj("member_info", info);
			}
			JsonObject u = user(need(call, "check_uid"), 3002);
			JsonObject child = childOf(str(u, "uid"));
			boolean near = str(u, "uid").equals(str(me, "uid")) || friends(str(me, "uid"), str(u, "uid"));
			JsonObject childPart = child == null ? new JsonObject() : childInfo(child);
			childPart.addProperty("is_greet", greet(str(me, "uid"), str(u, "uid")));
			childPart.addProperty("grade", str(childPart, "grade_name"));
			return obj("child_info", childPart, "parent_info", obj("identity", identity(u), "photo", str(u, "photo"),
					"work_address", str(u, "work_address"), "name", str(u, "nickname"), "mobile", near ? str(u, "mobile") : ""));
		});
		on(ApiUrls.USER_INFO_URL, (call, me) -> {
			JsonObject u = user(need(call, "check_uid"), 3002);
			String uid = str(u, "uid");
			JsonObject c = childOf(uid) == null ? new JsonObject() : childInfo(childOf(uid));
			return obj("info", obj("uid", uid, "photo", str(u, "photo"), "name", str(c, "let_name"), "identity", identity(u),
					"child_name", str(c, "name"), "home_address", str(c, "home_address"),
					"school_address", str(c, "school_address"),
					"grade", str(c, "grade_name"), "is_greet", greet(str(me, "uid"), uid),
					"count", String.valueOf(uid.equals(str(me, "uid")) ? pending(uid) : 0)));
		});
		on(ApiUrls.PARENT_PROFILE_UPDATE, (call, me) -> {
			String identity = need(call, "identity");
			if (find("identities", "id", identity) == null || find("sendTypes", "id", need(call, "send_type")) == null) {
				throw fail(1002);
			}
			me.addProperty("nickname", need(call, "nickname"));
			me.addProperty("identity_id", identity);
			me.addProperty("send_type", need(call, "send_type"));
			me.addProperty("is_help", need(call, "is_help"));
			me.addProperty("work_address", opt(call, "work_address"));
			if (call.param("photo") != null) {
				me.addProperty("photo", call.param("photo"));
			}
			return obj("parent_info", parentInfo(me));
		});
		on(ApiUrls.CHILD_INFO_URL, (call, me) -> {
			JsonObject child = childOf(str(me, "uid"));
			if (child == null) {
				throw fail(2001);
			}
			return obj("child_info", childInfo(child));
		});
		on(ApiUrls.ADD_CHILD_URL, (call, me) -> {
			JsonObject home = find("districts", "id", need(call, "home_district_id"));
			if (find("schools", "id", need(call, "school_id")) == null || home == null
					|| find("districts", "id", need(call, "school_district_id")) == null
					|| find("grades", "id", need(call, "grade_id")) == null) {
				throw fail(1002);
			}
			JsonObject child = childOf(str(me, "uid"));
			if (child == null) {
				child = obj("id", nextId("children", "id"), "uid", str(me, "uid"), "status", "1",
						"home_location", str(home, "location"));
				list("children").add(child);
			} else if (!str(child, "home_district_id").equals(call.param("home_district_id"))) {
				child.addProperty("home_location", str(home, "location"));
			}
			child.addProperty("let_name", need(call, "letname"));
			for (String field : new String[] {"name", "birthday", "address", "floor_num", "school_id", "grade_id", "class",
					"home_district_id", "school_district_id"}) {
				child.addProperty(field, opt(call, field));
			}
			child.addProperty("update_time", now());
			return obj("child_info", childInfo(child));
		});
		on(ApiUrls.DISTRICTS, (call, me) -> {
			String parent = opt(call, "district");
			String level = need(call, "level");
			JsonArray out = new JsonArray();
			for (JsonObject d : rows("districts", "level", level)) {
				if (str(d, "parent").equals(parent)) {
					out.add(obj("id", str(d, "id"), "name", str(d, "name")));
				}
			}
			if (out.size() == 0) {
				throw fail(2001);
			}
			return obj("districts", out);
		});
		on(ApiUrls.GRADE_LIST_URL, (call, me) -> {
			JsonArray out = new JsonArray();
			for (JsonObject g : call.param("type") == null ? rows("grades") : rows("grades", "type", call.param("type"))) {
				out.add(obj("id", g.get("id"), "name", str(g, "name")));
			}
			return obj("grade_list", out);
		});
		on(ApiUrls.IDENTITY_LIST, (call, me) -> obj("identities", list("identities"), "send_types", list("sendTypes")));
		on(ApiUrls.FILE_UPLOAD_URL, (call, me) -> {
			byte[] file = call.files.get("file");
			if (file == null) {
				throw fail(1002);
			}
			return obj("path", s.store(call.param("file.filename"), file));
		});
		// The driver app's settings screen: the share of the driver's profile filled in, 1 when complete.
		driver(ApiUrls.INFO_PERCENT_URL, (call, me) -> new JsonPrimitive(DriverEndpoints.profileShare(me)));
		driver(ApiUrls.FEEDBACK_SUBMIT, (call, me) -> {
			list("feedback").add(obj("uid", str(me, "userId"), "email", opt(call, "email"), "content", need(call, "content"),
					"time", now()));
			return new JsonObject();
		});
		driver(ApiUrls.GET_VISIBILITY_URL, (call, me) -> obj("is_visible", visible(shown(me)) ? 1 : 0));
		driver(ApiUrls.VISIBLE_URL, (call, me) -> {
			String v = need(call, "is_visible");
			if (!v.equals("0") && !v.equals("1")) {
				throw fail(1002);
			}
			shown(me).addProperty("is_visible", v);
			return new JsonObject();
		});
		driver(ApiUrls.NEARBY_USERS, (call, me) -> {
			String uid = str(me, "userId");
			double[] here = point(location(uid));
			List<JsonObject> around = new ArrayList<>();
			for (JsonObject u : visible(shown(me)) ? rows("users") : new ArrayList<JsonObject>()) {
				String other = str(u, "uid");
				double[] there = point(location(other));
				if (other.equals(uid) || there == null || !visible(u) || blocked(uid, other) || blocked(other, uid)) {
					continue;
				}
				JsonObject c = childOf(other) == null ? new JsonObject() : childInfo(childOf(other));
				around.add(obj("uid", other, "nickname", str(u, "nickname"), "photo", str(u, "photo"),
						"let_name", str(c, "let_name"), "name", str(c, "name"), "child_id", str(c, "id"),
						"address", str(c, "home_address"), "home_location", location(other),
						"distance", here == null ? "" : String.valueOf(Math.round(metres(here, there))),
						"schedule_status", scheduled(other) ? 1 : 0,
						"is_kefu", u.has("is_kefu") ? u.get("is_kefu").getAsInt() : 0));
			}
			around.sort((a, b) -> Long.compare(distance(a), distance(b)));
			return obj("count", pending(uid), "is_visible", visible(shown(me)) ? 1 : 0, "user_around", page(call, around));
		});
	}

	// ---------------------------------------------------------------- friends, greetings, blacklist, contacts

	private void friends() {
		on(ApiUrls.FRIEND_LIST_URL, (call, me) -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject u : rows("users")) {
				if (friends(str(me, "uid"), str(u, "uid"))) {
					out.add(card(u));
				}
			}
			// The app reads an empty value, not an empty list, as "no friends" (error text 3006).
			return obj("friend_list", out.isEmpty() ? new JsonPrimitive("") : page(call, out));
		});
		on(ApiUrls.CHECK_UID, (call, me) -> {
			String other = need(call, "check_uid");
			if (!friends(str(me, "uid"), other)) {
				throw fail(3002);
			}
			for (JsonElement pair : list("friends").deepCopy()) {
				JsonArray p = pair.getAsJsonArray();
				if (p.contains(new JsonPrimitive(other)) && p.contains(new JsonPrimitive(str(me, "uid")))) {
					list("friends").remove(pair);
				}
			}
			return new JsonObject();
		});
		on(ApiUrls.TARGET_UID, (call, me) -> {
			String uid = str(me, "uid"), other = str(user(need(call, "target_uid"), 3002), "uid");
			if (other.equals(uid)) {
				throw fail(1002);
			}
			if (blocked(other, uid)) {
				throw fail(3003);
			}
			befriend(uid, other);
			return new JsonObject();
		});
		on(ApiUrls.SEND_MESSAGE_URL, (call, me) -> {
			String uid = str(me, "uid"), other = str(user(need(call, "target_uid"), 3002), "uid");
			String content = need(call, "content");
			if (other.equals(uid)) {
				throw fail(1002);
			}
			if (blocked(other, uid)) {
				throw fail(3003);
			}
			if (!friends(uid, other)) {
				JsonObject request = request(uid, other);
				if (request == null) {
					request = obj("from", uid, "to", other);
					list("friendRequests").add(request);
				}
				request.addProperty("content", content);
				request.addProperty("status", "0");
				request.addProperty("time", now());
			}
			return new JsonObject();
		});
		on(ApiUrls.GREET_APPLY_STATUS, (call, me) -> {
			String status = need(call, "apply_status");
			JsonObject request = request(need(call, "greet_uid"), str(me, "uid"));
			if (request == null || !str(request, "status").equals("0") || !status.equals("1") && !status.equals("-1")) {
				throw fail(1002);
			}
			request.addProperty("status", status);
			if (status.equals("1")) {
				befriend(str(me, "uid"), str(request, "from"));
			}
			return new JsonObject();
		});
		on(ApiUrls.MEMBER_LIST_URL, (call, me) -> {
			String uid = str(me, "uid");
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject r : rows("friendRequests", "to", uid)) {
				if (str(r, "status").equals("0")) {
					out.add(newsItem(str(r, "from"), "1", str(r, "content"), "", str(r, "time")));
				}
			}
			for (JsonObject i : rows("groupInvites", "uid", uid)) {
				JsonObject g = find("groups", "id", str(i, "group_id"));
				if (str(i, "status").equals("0") && g != null) {
					out.add(newsItem(str(i, "from"), "2", str(g, "name"), str(g, "id"), str(i, "time")));
				}
			}
			return obj("content_list", page(call, out));
		});
		on(ApiUrls.BLACKLIST_URL, (call, me) -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject b : rows("blacklist", "uid", str(me, "uid"))) {
				JsonObject u = find("users", "uid", str(b, "target"));
				if (u != null) {
					out.add(card(u));
				}
			}
			return obj("blacklist", page(call, out));
		});
		on(ApiUrls.TARGET_USER, (call, me) -> {
			String other = str(user(need(call, "target_uid"), 3002), "uid");
			if (other.equals(str(me, "uid"))) {
				throw fail(1002);
			}
			if (!blocked(str(me, "uid"), other)) {
				list("blacklist").add(obj("uid", str(me, "uid"), "target", other));
			}
			return new JsonObject();
		});
		on(ApiUrls.TARGET_USER_BLOCK, (call, me) -> {
			String other = need(call, "target_uid");
			for (JsonObject b : rows("blacklist", "uid", str(me, "uid"))) {
				if (str(b, "target").equals(other)) {
					list("blacklist").remove(b);
					return new JsonObject();
				}
			}
			throw fail(3002);
		});
		on(ApiUrls.CONTACT_CHECK_URL, (call, me) -> {
			String uid = call.param("check_uid") == null ? str(me, "uid") : str(user(call.param("check_uid"), 3002), "uid");
			JsonArray out = new JsonArray();
			for (JsonObject c : rows("contacts", "uid", uid)) {
				out.add(obj("id", str(c, "id"), "mobile", str(c, "mobile"), "bc_name", str(c, "bc_name")));
			}
			return out;
		});
		on(ApiUrls.CONTACT_UPLOAD, (call, me) -> {
			JsonElement sent = JsonParser.parseString(need(call, "array"));
			List<JsonObject> kept = new ArrayList<>();
			for (JsonElement e : sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
				JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
				if (!str(c, "mobile").matches("\\d{11}") || str(c, "bc_name").isEmpty()) {
					throw fail(2026);
				}
				kept.add(c);
			}
			for (JsonObject old : rows("contacts", "uid", str(me, "uid"))) {
				list("contacts").remove(old);
			}
			for (JsonObject c : kept) {
				list("contacts").add(obj("id", nextId("contacts", "id"), "uid", str(me, "uid"), "bc_name", str(c, "bc_name"),
						"mobile", str(c, "mobile")));
			}
			return new JsonObject();
		});
	}

	// ---------------------------------------------------------------- chat groups and shuttle groups

	private void groups() {
		on(ApiUrls.GROUP_LIST, (call, me) -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : rows("groups")) {
				if (has(g, "members", str(me, "uid"))) {
					out.add(obj("id", str(g, "id"), "name", str(g, "name"), "photo", str(g, "photo"), "type", str(g, "type"),
							"status", str(g, "status"), "create_uid", str(g, "create_uid"), "create_time", str(g, "create_time"),
							"update_time", str(g, "update_time"), "friend_list", join(g.getAsJsonArray("members"))));
				}
			}
			return obj("group_list", page(call, out));
		});
		// GROUP_INFO (a group's members, by group_id) and GROUP_INFO_URL (create a chat group, by
		// uid_list) share one path.
		on(ApiUrls.GROUP_INFO, (call, me) -> {
			if (call.param("uid_list") != null) {
				return create(me, need(call, "uid_list"), "3");
			}
			JsonObject g = group(call, me);
			JsonArray users = new JsonArray();
			for (JsonElement m : g.getAsJsonArray("members")) {
				JsonObject u = find("users", "uid", m.getAsString());
				JsonObject card = card(u);
				card.addProperty("type", str(u, "uid").equals(str(g, "create_uid")) ? 1 : 0);
				users.add(card);
			}
			return obj("group_name", str(g, "name"), "group_type", str(g, "group_type"), "count", users.size(),
					"contact_type", has(g, "contacts", str(me, "uid")) ? "1" : "0", "create_uid", str(g, "create_uid"),
					"user_list", users);
		});
		on(ApiUrls.GROUP_DETAIL_URL, (call, me) -> create(me, need(call, "uid_list"), "4"));
		on(ApiUrls.UPDATE_UIDS, (call, me) -> create(me, need(call, "uids"), "3"));
		on(ApiUrls.CREATE_GROUP_URL, (call, me) -> {
			for (JsonObject g : rows("groups", "type", "4")) {
				if (has(g, "members", str(me, "uid"))) {
					return obj("group_id", str(g, "id"));
				}
			}
			throw fail(3019);
		});
		on(ApiUrls.GROUP_MEMBER_URL, (call, me) -> {
			JsonObject g = group(call, me);
			return obj("id", str(g, "id"), "name", str(g, "name"), "photo", str(g, "photo"),
					"type", Integer.parseInt(str(g, "type")));
		});
		on(ApiUrls.GROUP_RENAME, (call, me) -> {
			JsonObject g = group(call, me);
			if (str(g, "group_type").equals("1")) {
				throw fail(3003);
			}
			g.addProperty("name", need(call, "group_name"));
			g.addProperty("update_time", now());
			return new JsonObject();
		});
		on(ApiUrls.GROUP_TYPE_URL, (call, me) -> {
			JsonObject g = group(call, me);
			JsonArray contacts = g.getAsJsonArray("contacts");
			contacts.remove(new JsonPrimitive(str(me, "uid")));
			if (need(call, "type").equals("1")) {
				contacts.add(str(me, "uid"));
			}
			return new JsonObject();
		});
		on(ApiUrls.GROUP_LOCATION_URL, (call, me) -> {
			JsonObject g = group(call, me);
			String location = need(call, "location");
			if (point(location) == null) {
				throw fail(5001);
			}
			g.getAsJsonObject("locations").addProperty(str(me, "uid"), location);
			return new JsonObject();
		});
		on(ApiUrls.GROUP_SCHEDULE, (call, me) -> {
			JsonObject g = group(call, me);
			JsonArray slots = new JsonArray();
			JsonArray stored = g.getAsJsonArray("schedule");
			for (int i = 0; i < SLOTS; i++) {
				JsonObject u = i < stored.size() ? find("users", "uid", stored.get(i).getAsString()) : null;
				slots.add(u == null ? new JsonObject() : obj("uid", str(u, "uid"), "name", label(u), "photo", str(u, "photo")));
			}
			return obj("is_administrator", admin(g, me) ? 1 : 0, "schedule", slots);
		});
		on(ApiUrls.GROUP_UID_LIST, (call, me) -> {
			JsonObject g = group(call, me);
			if (!admin(g, me)) {
				throw fail(3003);
			}
			String[] picked = need(call, "uid_list").split(",", -1);
			if (picked.length > SLOTS) {
				throw fail(1002);
			}
			JsonArray slots = new JsonArray();
			for (String uid : picked) {
				String slot = uid.trim().equals("null") ? "" : uid.trim();
				if (!slot.isEmpty() && !has(g, "members", slot)) {
					throw fail(3002);
				}
				slots.add(slot);
			}
			g.add("schedule", slots);
			return new JsonObject();
		});
		Handler addMembers = (call, me) -> {
			JsonObject g = group(call, me);
			JsonArray members = g.getAsJsonArray("members");
			for (String uid : need(call, "friend_id").split(",")) {
				String added = str(user(uid.trim(), 3002), "uid");
				if (!has(g, "members", added)) {
					members.add(added);
				}
			}
			if (members.size() > MAX_MEMBERS) {
				throw fail(2049);
			}
			g.addProperty("update_time", now());
			return new JsonObject();
		};
		on(ApiUrls.ADD_GROUP_FRIEND, addMembers);
		// Its only caller (AddMemberActivity, invite_carpool_friend) adds the picked friends and
		// announces them as joined, so it is served as adding to the group.
		on(ApiUrls.REMOVE_FRIEND_URL, addMembers);
		// Every caller uses it to remove target_uid: the creator removing a member, or a member quitting.
		on(ApiUrls.INVITE_MEMBER, (call, me) -> {
			JsonObject g = group(call, me);
			String target = need(call, "target_uid");
			if (!target.equals(str(me, "uid")) && !admin(g, me)) {
				throw fail(3003);
			}
			if (!has(g, "members", target)) {
				throw fail(3002);
			}
			JsonArray members = g.getAsJsonArray("members");
			members.remove(new JsonPrimitive(target));
			g.getAsJsonArray("contacts").remove(new JsonPrimitive(target));
			JsonArray schedule = g.getAsJsonArray("schedule");
			for (int i = 0; i < schedule.size(); i++) {
				if (schedule.get(i).getAsString().equals(target)) {
					schedule.set(i, new JsonPrimitive(""));
				}
			}
			if (members.size() == 0) {
				list("groups").remove(g);
			} else if (target.equals(str(g, "create_uid"))) {
				g.addProperty("create_uid", members.get(0).getAsString());
			}
			return new JsonObject();
		});
		// Its caller (MemberManageActivity) uses it to hand the group over to target_uid.
		on(ApiUrls.REMOVE_MEMBER_URL, (call, me) -> {
			JsonObject g = group(call, me);
			String target = need(call, "target_uid");
			if (!admin(g, me)) {
				throw fail(3003);
			}
			if (!has(g, "members", target)) {
				throw fail(3002);
			}
			g.addProperty("create_uid", target);
			return new JsonObject();
		});
		on(ApiUrls.GROUP_APPLY, (call, me) -> {
			String status = need(call, "apply_status");
			JsonObject g = find("groups", "id", need(call, "group_id"));
			JsonObject invite = null;
			for (JsonObject i : rows("groupInvites", "uid", str(me, "uid"))) {
				if (str(i, "group_id").equals(call.param("group_id")) && str(i, "status").equals("0")) {
					invite = i;
				}
			}
			if (g == null) {
				throw fail(2056);
			}
			if (invite == null || !status.equals("1") && !status.equals("-1")) {
				throw fail(1002);
			}
			invite.addProperty("status", status);
			if (status.equals("1") && !has(g, "members", str(me, "uid"))) {
				if (g.getAsJsonArray("members").size() >= MAX_MEMBERS) {
					throw fail(2049);
				}
				g.getAsJsonArray("members").add(str(me, "uid"));
			}
			return obj("group_name", str(g, "name"));
		});
	}

	/**
	 * Creates a group of me and the listed users: type "3" a chat group, "4" a shuttle group (one
	 * per user). Answers error 3111 with the existing group when there already is one.
	 */
	private JsonObject create(JsonObject me, String uidList, String type) {
		String uid = str(me, "uid");
		JsonArray members = new JsonArray();
		members.add(uid);
		for (String other : uidList.split(",")) {
			String id = str(user(other.trim(), 3002), "uid");
			if (!members.contains(new JsonPrimitive(id))) {
				members.add(id);
			}
		}
		for (JsonObject g : rows("groups", "type", type)) {
			JsonArray held = g.getAsJsonArray("members");
			boolean same = held.size() == members.size();
			for (JsonElement m : members) {
				same &= held.contains(m);
			}
			if (type.equals("4") ? held.contains(new JsonPrimitive(uid)) : same) {
				throw new Fail(3111, obj("group_id", str(g, "id"), "group_name", str(g, "name")), null);
			}
		}
		if (rows("groups", "create_uid", uid).size() >= MAX_CREATED) {
			throw fail(3000);
		}
		if (members.size() > MAX_MEMBERS) {
			throw fail(2049);
		}
		StringBuilder name = new StringBuilder();
		for (int i = 0; i < Math.min(3, members.size()); i++) {
			name.append(i == 0 ? "" : "、").append(label(find("users", "uid", members.get(i).getAsString())));
		}
		name.append(type.equals("4") ? "的接送群" : "");
		JsonObject g = obj("id", nextId("groups", "id"), "name", name.toString(), "photo", str(me, "photo"), "type", type,
				"group_type", "0", "create_uid", uid, "create_time", now(), "update_time", now(), "status", "1",
				"members", members, "contacts", new JsonArray(), "schedule", new JsonArray(), "locations", new JsonObject());
		list("groups").add(g);
		return obj("group_id", str(g, "id"), "group_name", str(g, "name"));
	}

	/** The group of the call's group_id, which me must be in: 4001 (with the id) when it is gone, 3021 when not in it. */
	private JsonObject group(BackendServer.Call call, JsonObject me) {
		String id = need(call, "group_id");
		JsonObject g = find("groups", "id", id);
		if (g == null) {
			throw new Fail(4001, obj("group_id", id), null);
		}
		if (!has(g, "members", str(me, "uid"))) {
			throw fail(3021);
		}
		return g;
	}

	// ---------------------------------------------------------------- school-bus group (m/sbg)

	private void schoolBus() {
		on(ApiUrls.SBG_INFO, (call, me) -> {
			JsonObject sbg = sbgOf(me);
			JsonObject mine = member(sbg, str(me, "uid"));
			JsonObject group = sbg.deepCopy();
			group.remove("members");
			group.remove("prices");
			JsonArray members = new JsonArray();
			for (JsonElement e : sbg.getAsJsonArray("members")) {
				JsonObject m = e.getAsJsonObject();
				JsonObject u = find("users", "uid", str(m, "userId"));
				JsonObject c = childOf(str(m, "userId"));
				members.add(obj("userId", str(m, "userId"), "availableTime", str(m, "availableTime"),
						"endOfTermTime", str(sbg, "endOfTermTime"), "sbgAvailable", available(sbg, m),
						"serchKey", str(u, "serch_key"), "photo", str(u, "photo"), "childName", str(c, "name"),
						"letName", str(c, "let_name"), "identityName", identity(u)));
			}
			return obj("sbgAvailable", available(sbg, mine), "available_time", str(mine, "availableTime"),
					"schoolBusGroup", group, "members", members);
		});
		on(ApiUrls.SBD, (call, me) -> {
			JsonObject sbg = sbg(call, me);
			return obj("sbg_id", str(sbg, "sbgId"), "sbg_type", sbg.get("sbg_type"), "sbg_name", str(sbg, "sbgName"),
					"group_photo", str(sbg, "groupPhoto"));
		});
		on(ApiUrls.routeUrl, (call, me) -> {
			JsonObject sbg = sbgOf(me);
			JsonObject mine = member(sbg, str(me, "uid"));
			boolean admin = str(sbg, "adminUserId").equals(str(me, "uid"));
			JsonArray stations = new JsonArray();
			for (JsonObject st : stations(sbg)) {
				stations.add(obj("sblsId", str(st, "sblsId"), "sbgId", str(st, "sbgId"), "order", st.get("order"),
						"name", str(st, "name"), "detail", st.get("detail").toString()));
			}
			return obj("stationId", str(mine, "stationId"), "schoolName", str(find("schools", "id", str(sbg, "schoolId")), "name"),
					"sbgName", str(sbg, "sbgName"), "isAdmin", admin, "available_time", str(mine, "availableTime"),
					"payValid", !admin && str(mine, "availableTime").compareTo(str(sbg, "endOfTermTime")) < 0 ? 1 : 0,
					"list", stations);
		});
		on(ApiUrls.SBSD, (call, me) -> {
			JsonObject sbg = sbg(call, me);
			JsonObject st = station(sbg, call);
			JsonArray members = new JsonArray();
			for (JsonElement e : sbg.getAsJsonArray("members")) {
				JsonObject m = e.getAsJsonObject();
				if (str(m, "stationId").equals(str(st, "sblsId"))) {
					JsonObject u = find("users", "uid", str(m, "userId"));
					members.add(obj("userId", str(u, "uid"), "serchKey", str(u, "serch_key"), "photo", str(u, "photo"),
							"childName", str(childOf(str(u, "uid")), "name"), "identityName", identity(u)));
				}
			}
			return obj("isAdmin", str(sbg, "adminUserId").equals(str(me, "uid")), "sbgName", str(sbg, "sbgName"),
					"schoolName", str(find("schools", "id", str(sbg, "schoolId")), "name"),
					"stationId", str(member(sbg, str(me, "uid")), "stationId"),
					"station", obj("sblsId", str(st, "sblsId"), "sbgId", str(st, "sbgId"), "name", str(st, "name"),
							"order", str(st, "order"), "detail", st.get("detail").toString()),
					"members", members);
		});
		on(ApiUrls.SBUPDATE, (call, me) -> {
			JsonObject sbg = sbg(call, me);
			String station = str(station(sbg, call), "sblsId");
			member(sbg, str(me, "uid")).addProperty("stationId", station);
			return new JsonObject();
		});
		on(ApiUrls.sbgTargetUrl, (call, me) -> {
			JsonObject sbg = sbg(call, me);
			String target = need(call, "targetUserId");
			JsonObject m = member(sbg, target);
			if (!target.equals(str(me, "uid")) && !str(sbg, "adminUserId").equals(str(me, "uid"))) {
				throw fail(3003);
			}
			if (m == null) {
				throw fail(4016);
			}
			if (target.equals(str(sbg, "adminUserId"))) {
				throw fail(3004);
			}
			sbg.getAsJsonArray("members").remove(m);
			return new JsonObject();
		});
		on(ApiUrls.inviteCodeUrl, (call, me) -> {
			JsonObject sbg = find("sbg", "inviteCode", need(call, "inviteCode"));
			if (sbg == null) {
				throw fail(4012);
			}
			for (JsonObject other : rows("sbg")) {
				if (member(other, str(me, "uid")) != null) {
					throw fail(other == sbg ? 4013 : 4000);
				}
			}
			if (childOf(str(me, "uid")) == null) {
				throw fail(4017);
			}
			sbg.getAsJsonArray("members").add(obj("userId", str(me, "uid"), "availableTime", "", "stationId", ""));
			return new JsonObject();
		});
	}

	/** The school-bus group me is in (4010 when none). */
	private JsonObject sbgOf(JsonObject me) {
		for (JsonObject sbg : rows("sbg")) {
			if (member(sbg, str(me, "uid")) != null) {
				return sbg;
			}
		}
		throw fail(4010);
	}

	/** The school-bus group of the call's sbgId: 4015 when there is none, 4010 when me is not in it. */
	private JsonObject sbg(BackendServer.Call call, JsonObject me) {
		JsonObject sbg = find("sbg", "sbgId", need(call, "sbgId"));
		if (sbg == null) {
			throw fail(4015);
		}
		if (member(sbg, str(me, "uid")) == null) {
			throw fail(4010);
		}
		return sbg;
	}

	private JsonObject station(JsonObject sbg, BackendServer.Call call) {
		for (JsonObject st : stations(sbg)) {
			if (str(st, "sblsId").equals(call.param("sblsId"))) {
				return st;
			}
		}
		throw fail(4014);
	}

	private List<JsonObject> stations(JsonObject sbg) {
		List<JsonObject> out = rows("stations", "sbgId", str(sbg, "sbgId"));
		out.sort((a, b) -> a.get("order").getAsInt() - b.get("order").getAsInt());
		return out;
	}

	/** The member record of uid in a school-bus group, or null. */
	private static JsonObject member(JsonObject sbg, String uid) {
		return findIn(sbg.getAsJsonArray("members"), "userId", uid);
	}

	/** 2 while a member's paid service runs (always for the admin), else 0. */
	private static int available(JsonObject sbg, JsonObject member) {
		return str(sbg, "adminUserId").equals(str(member, "userId")) || str(member, "availableTime").compareTo(now()) > 0 ? 2 : 0;
	}

	// ---------------------------------------------------------------- billing (m/pay)

	private void billing() {
		on(ApiUrls.payInfoUrl, (call, me) -> {
			JsonObject sbg = sbgOf(me);
			return obj("PayInfo", sbg.get("prices"), "term_time", str(sbg, "endOfTermTime"),
					"month_time", str(member(sbg, str(me, "uid")), "availableTime"));
		});
		on(ApiUrls.orderInfoUrl, (call, me) -> {
			JsonObject sbg = sbgOf(me);
			JsonObject price = findIn(sbg.getAsJsonArray("prices"), "type", need(call, "type"));
			if (price == null) {
				throw fail(1002);
			}
			if (str(sbg, "adminUserId").equals(str(me, "uid"))) {
				throw fail(3003);
			}
			String paidUntil = str(member(sbg, str(me, "uid")), "availableTime");
			if (paidUntil.compareTo(str(sbg, "endOfTermTime")) >= 0) {
				throw new Fail(4050, new JsonObject(), "本学期的校车服务已缴费，无需重复缴费");
			}
			String tradeNo = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
					+ String.format("%04d", list("trades").size() + 1);
			JsonObject trade = obj("tradeNo", tradeNo, "uid", str(me, "uid"), "sbgId", str(sbg, "sbgId"),
					"type", str(price, "type"),
					"cost", price.get("cost"), "tradeState", "NOTPAY", "available_time", "", "time", now());
			list("trades").add(trade);
			// The appid and mch_id are fixed values and the prepay_id is built from the trade
			// number, whereas in WeChat Pay the prepay_id is issued by WeChat's own unified-order
			// call. No request goes out to WeChat here. The trade stays NOTPAY until markTradePaid
			// is called, and the available_time that tradeStateUrl reports stays empty until then.
			JsonObject order = obj("tradeNo", tradeNo, "appid", "wx0000000000000000", "mch_id", "1900000109",
					"nonce_str", UUID.randomUUID().toString().replace("-", ""), "prepay_id", "wx" + tradeNo,
					"trade_type", "APP", "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
					"packageValue", "Sign=WXPay");
			// The sign is the upper-case MD5 hex of this object's JSON text. WeChat Pay instead
			// signs the sorted key=value pairs with a merchant key, so this value would not pass
			// WeChat's own check.
			order.addProperty("sign", md5(order.toString()).toUpperCase());
			trade.add("sign", order.get("sign"));
			return order;
		});
		on(ApiUrls.tradeStateUrl, (call, me) -> {
			JsonObject trade = find("trades", "tradeNo", need(call, "tradeNo"));
			if (trade == null || !str(trade, "uid").equals(str(me, "uid"))) {
				throw fail(1002);
			}
			return obj("tradeState", str(trade, "tradeState"), "available_time", str(trade, "available_time"));
		});
	}

	// ---------------------------------------------------------------- views of the state

	private JsonObject parentInfo(JsonObject u) {
		JsonObject p = u.deepCopy();
		for (String hidden : new String[] {"password", "is_visible", "is_kefu", "home_location"}) {
			p.remove(hidden);
		}
		p.addProperty("identity", identity(u));
		p.addProperty("is_all", str(u, "is_help"));
		p.addProperty("child_id", str(childOf(str(u, "uid")), "id"));
		return p;
	}

	/** A child's record with the names and places the app shows beside it. */
	private JsonObject childInfo(JsonObject child) {
		JsonObject c = child.deepCopy();
		JsonObject school = find("schools", "id", str(child, "school_id"));
		JsonObject county = find("districts", "id", str(child, "home_district_id"));
		JsonObject city = county == null ? null : find("districts", "id", str(county, "parent"));
		c.addProperty("grade_name", str(find("grades", "id", str(child, "grade_id")), "name"));
		c.addProperty("school_address", str(school, "name"));
		c.addProperty("school_location", str(school, "location"));
		c.addProperty("cs_uid", str(school, "cs_uid"));
		c.addProperty("home_address", str(child, "address") + str(child, "floor_num"));
		c.addProperty("home_district_name", districtPath(str(child, "home_district_id")));
		c.addProperty("school_district_name", districtPath(str(child, "school_district_id")));
		c.addProperty("home_city_name", str(city, "name"));
		String birthday = str(child, "birthday");
		if (birthday.matches("\\d{4}-.*")) {
			int born = Integer.parseInt(birthday.substring(0, 4));
			c.addProperty("age", String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - born));
		}
		return c;
	}

	/** "province city county" names of a county, as the app's district picker shows them. */
	private String districtPath(String id) {
		StringBuilder path = new StringBuilder();
		for (JsonObject d = find("districts", "id", id); d != null; d = find("districts", "id", str(d, "parent"))) {
			path.insert(0, str(d, "name"));
		}
		return path.toString();
	}

	/** The short form of a user in the friend, blacklist and member lists. */
	private JsonObject card(JsonObject u) {
		return obj("uid", str(u, "uid"), "photo", str(u, "photo"), "serch_key", str(u, "serch_key"), "nickname", label(u));
	}

	/** A row of the new-friends list: a greeting (group_type "1") or a group invitation. */
	private JsonObject newsItem(String fromUid, String groupType, String content, String groupId, String time) {
		JsonObject u = find("users", "uid", fromUid);
		JsonObject c = childOf(fromUid) == null ? new JsonObject() : childInfo(childOf(fromUid));
		return obj("greet_uid", fromUid, "group_type", groupType, "name", label(u), "photo", str(u, "photo"),
				"content", content, "group_id", groupId, "greet_time", time, "status", "0",
				"school_name", str(c, "school_address"), "home_address", str(c, "home_address"),
				"home_location", location(fromUid));
	}

	/** How parents are named to each other: the child's pet name and the relation ("乐乐妈妈"). */
	private String label(JsonObject u) {
		JsonObject c = childOf(str(u, "uid"));
		return c == null ? str(u, "nickname") : str(c, "let_name") + identity(u);
	}

	private String identity(JsonObject u) {
		return str(find("identities", "id", str(u, "identity_id")), "identity");
	}

	private JsonObject childOf(String uid) {
		return find("children", "uid", uid);
	}

	private String location(String uid) {
		JsonObject c = childOf(uid);
		return c != null ? str(c, "home_location") : str(find("users", "uid", uid), "home_location");
	}

	/** The record that holds a driver's one visibility: the users row of the same uid, which nearby lists read, else his own. */
	private JsonObject shown(JsonObject driver) {
		JsonObject u = find("users", "uid", str(driver, "userId"));
		return u != null ? u : driver;
	}

	private static boolean visible(JsonObject u) {
		return !str(u, "is_visible").equals("0");
	}

	private boolean scheduled(String uid) {
		for (JsonObject g : rows("groups")) {
			if (g.getAsJsonArray("schedule").contains(new JsonPrimitive(uid))) {
				return true;
			}
		}
		return false;
	}

	private static boolean admin(JsonObject group, JsonObject me) {
		return str(group, "create_uid").equals(str(me, "uid"));
	}

	// ---------------------------------------------------------------- relations between users

	private boolean friends(String a, String b) {
		for (JsonElement pair : list("friends")) {
			JsonArray p = pair.getAsJsonArray();
			if (p.contains(new JsonPrimitive(a)) && p.contains(new JsonPrimitive(b)) && !a.equals(b)) {
				return true;
			}
		}
		return false;
	}

	private void befriend(String a, String b) {
		if (!friends(a, b)) {
			JsonArray pair = new JsonArray();
			pair.add(a);
			pair.add(b);
			list("friends").add(pair);
		}
		for (JsonObject r : new JsonObject[] {request(a, b), request(b, a)}) {
			if (r != null && str(r, "status").equals("0")) {
				r.addProperty("status", "1");
			}
		}
	}

	private boolean blocked(String owner, String target) {
		for (JsonObject b : rows("blacklist", "uid", owner)) {
			if (str(b, "target").equals(target)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject request(String from, String to) {
		for (JsonObject r : rows("friendRequests", "from", from)) {
			if (str(r, "to").equals(to)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * What the app's profile screens call is_greet: "-2" blacklisted by me, "1" friends (or me),
	 * "2" they greeted me, "-1" my greeting is unanswered, "0" none.
	 */
	private String greet(String me, String other) {
		JsonObject mine = request(me, other), theirs = request(other, me);
		return blocked(me, other) ? "-2" : me.equals(other) || friends(me, other) ? "1"
				: theirs != null && str(theirs, "status").equals("0") ? "2"
				: mine != null && str(mine, "status").equals("0") ? "-1" : "0";
	}

	/** Greetings and group invitations waiting for uid's answer. */
	private int pending(String uid) {
		int n = 0;
		for (JsonObject r : rows("friendRequests", "to", uid)) {
			n += str(r, "status").equals("0") ? 1 : 0;
		}
		for (JsonObject i : rows("groupInvites", "uid", uid)) {
			n += str(i, "status").equals("0") ? 1 : 0;
		}
		return n;
	}

	// ---------------------------------------------------------------- plumbing

	/** Routes an endpoint that needs the token this server issued; a "uid" sent beside it must be the token's user. */
	private void on(String url, Handler h) {
		serve(url, uid -> find("users", "uid", uid), h);
	}

	/** Like on, for the driver app: me is the token's driver. */
	private void driver(String url, Handler h) {
		serve(url, uid -> s.state.getAsJsonObject("drivers").getAsJsonObject(uid), h);
	}

	private void open(String url, Handler h) {
		serve(url, null, h);
	}

	/** account: the record of the token's user (null when there is none); a null account routes an open endpoint. */
	private void serve(String url, Function<String, JsonObject> account, Handler h) {
		s.route(url, call -> {
			try {
				JsonObject me = null;
				if (account != null) {
					String uid = s.userOfToken(call.param("token"));
					if (uid == null) {
						throw fail(1004);
					}
					if (call.param("uid") != null && !call.param("uid").equals(uid) || (me = account.apply(uid)) == null) {
						throw fail(1003);
					}
				}
				return envelope(0, h.handle(call, me), null);
			} catch (Fail f) {
				return envelope(f.code, f.data, f.text);
			} catch (NumberFormatException | JsonParseException e) {
				return envelope(1002, new JsonObject(), null);
			}
		});
	}

	private static JsonObject envelope(int error, JsonElement data, String text) {
		JsonObject reply = obj("error", error, "data", data);
		if (text != null) {
			reply.addProperty("error_msg", text);
		}
		return reply;
	}

	private static Fail fail(int code) {
		return new Fail(code, new JsonObject(), null);
	}

	/** A required form field (error 1002 when missing or blank). */
	private static String need(BackendServer.Call call, String name) {
		String v = call.param(name);
		if (v == null || v.trim().isEmpty()) {
			throw fail(1002);
		}
		return v.trim();
	}

	private static String opt(BackendServer.Call call, String name) {
		String v = call.param(name);
		return v == null ? "" : v.trim();
	}

	/** One page of a list when the call sent page/pageNo and pageSize; the whole list otherwise. */
	private static JsonArray page(BackendServer.Call call, List<JsonObject> all) {
		String no = call.param("pageNo") != null ? call.param("pageNo") : call.param("page");
		int size = call.param("pageSize") == null ? all.size() : Integer.parseInt(call.param("pageSize"));
		int from = no == null ? 0 : Math.max(0, (Integer.parseInt(no) - 1) * size);
		JsonArray out = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + size); i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private JsonArray list(String key) {
		if (!s.state.has(key)) {
			s.state.add(key, new JsonArray());
		}
		return s.state.getAsJsonArray(key);
	}

	/** The records of a state list (all, or those whose field has the value). */
	private List<JsonObject> rows(String key, String field, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : list(key)) {
			if (field == null || str(e.getAsJsonObject(), field).equals(value)) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private List<JsonObject> rows(String key) {
		return rows(key, null, null);
	}

	private JsonObject find(String key, String field, String value) {
		return findIn(list(key), field, value);
	}

	private static JsonObject findIn(JsonArray array, String field, String value) {
		for (JsonElement e : array) {
			if (str(e.getAsJsonObject(), field).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject user(String uid, int missing) {
		JsonObject u = find("users", "uid", uid);
		if (u == null) {
			throw fail(missing);
		}
		return u;
	}

	/** The next free numeric id of a state list. */
	private String nextId(String key, String field) {
		long max = 0;
		for (JsonObject o : rows(key)) {
			max = Math.max(max, Long.parseLong(str(o, field)));
		}
		return String.valueOf(max + 1);
	}

	private static boolean has(JsonObject o, String arrayField, String value) {
		return o.getAsJsonArray(arrayField).contains(new JsonPrimitive(value));
	}

	private static String join(JsonArray a) {
		StringBuilder b = new StringBuilder();
		for (JsonElement e : a) {
			b.append(b.length() == 0 ? "" : ",").append(e.getAsString());
		}
		return b.toString();
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			String k = (String) kv[i];
			if (v instanceof JsonElement) {
				o.add(k, (JsonElement) v);
			} else if (v instanceof Number) {
				o.addProperty(k, (Number) v);
			} else if (v instanceof Boolean) {
				o.addProperty(k, (Boolean) v);
			} else {
				o.addProperty(k, v == null ? "" : v.toString());
			}
		}
		return o;
	}

	/** "lng,lat" as {lng, lat}, or null. */
	private static double[] point(String lngLat) {
		String[] p = lngLat.split(",");
		try {
			return p.length == 2 ? new double[] {Double.parseDouble(p[0]), Double.parseDouble(p[1])} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double metres(double[] a, double[] b) {
		double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static long distance(JsonObject nearby) {
		String d = str(nearby, "distance");
		return d.isEmpty() ? Long.MAX_VALUE : Long.parseLong(d);
	}

	private static String now() {
		return format(new Date());
	}

	private static String format(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	private static Date parseTime(String t) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t);
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
