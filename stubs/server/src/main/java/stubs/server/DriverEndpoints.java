/*
 * Stand-in for the JSON endpoints of the app's own backend server: every config.ApiUrls2 URL that a
 * request class posts to ({"baseParam": {userId, token, phoneNum}, ...} bodies or multipart uploads;
 * {code, messageCn, data} replies, or {success, messageCn, data} where the request class reads
 * "success"), plus the three JSON endpoints the app keeps under config.ApiUrls (car brands, car
 * models, journey detail). Replies are computed from the server's state, seeded from
 * seed-driver.json: drivers, lineSchools, lines (stops, times), lineApplies (a driver's applications
 * for lines), journeys (dated by dayOffset from today), passengers, notices, activities, dicts,
 * carBrands, ledger, bankCards, versions, openCities, smsCodes (phone -> the code last "sent" to it:
 * no SMS goes out here, a test reads it from the state); the child-info pickers search districts,
 * schools and communities of seed-form.json. Every call but login, the version check, the SMS code,
 * register and reset password must carry a token issued by login (in baseParam, the "token" header
 * or a form field).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.config.ApiUrls2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

final class DriverEndpoints {

	/** A stop counts as reached once a reported position is this close to it. */
	private static final double ARRIVAL_METERS = 150;
	/** How many end dates journeyDates offers. */
	private static final int END_DATE_CHOICES = 10;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** The profile fields a driver fills in before serving lines (CHECK_DRIVER_INFO_URL, INFO_PERCENT_URL). */
	private static final String[] PROFILE = {"realName", "idcardNum", "carNum", "carModel", "carColor", "address",
			"userImgUrl", "drlicAimgUrl", "drlicBimgUrl", "idcardImgUrl", "carImgUrl"};
	private static final SecureRandom RANDOM = new SecureRandom();

	/** A refused request, answered with the endpoint's error envelope. */
	private static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message, null, false, false);
			this.code = code;
		}
	}

	/** An endpoint body, given the calling driver (null for the endpoints open without a token). */
	private interface DriverCall {
		JsonObject handle(BackendServer.Call call, JsonObject me) throws Exception;
	}

	private final BackendServer server;

	private DriverEndpoints(BackendServer server) {
		this.server = server;
	}

	static void register(BackendServer server) {
		DriverEndpoints e = new DriverEndpoints(server);
		e.open(ApiUrls2.login, e::login);
		e.open(ApiUrls2.CHECK_VERSION, e::checkVersion);
		e.open(ApiUrls2.SEND_SMS_CODE, e::sendSmsCode);
		e.open(ApiUrls2.REGISTER, e::register);
		e.open(ApiUrls2.RESET_PASSWORD, e::resetPassword);
		e.code(ApiUrls2.MODIFY_PASSWORD, e::modifyPassword);
		e.code(ApiUrls2.driverDetail, e::driverDetail);
		e.success(ApiUrls2.CHECK_DRIVER_INFO_URL, e::checkDriverInfo);
		e.success(ApiUrls2.OPEN_CITY_URL, e::openCity);
		e.code(ApiUrls2.submitChannel, e::submitChannel);
		e.code(ApiUrls2.submitLocation, e::submitLocation);
		e.code(ApiUrls2.SUBMIT_DRIVER_AUTH, e::submitDriverAuth);
		e.code(ApiUrls2.driverAuthUrl, e::driverAuth);
		e.code(ApiUrls2.UPLOAD_PIC_URL, e::uploadPic);
		e.success(ApiUrls2.avatarUpload, e::avatarUpload);
		e.code(ApiUrls2.firstPage, e::firstPage);
		e.code(ApiUrls2.waitLines, e::waitLines);
		e.code(ApiUrls2.APPLY_LINE_DETAIL, e::applyLineDetail);
		e.code(ApiUrls2.APPLY_LINE_URL, e::applyLine);
		e.code(ApiUrls2.CANCEL_APPLY_LINE, e::cancelApplyLine);
		e.code(ApiUrls2.APPLY_JOUR_INFO_URL, e::applyJourInfo);
		e.code(ApiUrls2.JOUR_LIST_URL, e::jourList);
		e.code(ApiUrls2.JOURNEY_END_URL, e::beginJourney);
		e.code(ApiUrls2.JOURNEY_START_URL, e::checkInJourney);
		e.code(ApiUrls2.END_JOURNEY, e::endJourney);
		e.code(ApiUrls2.JOURNEY_REPORT_URL, e::reportJourney);
		e.code(ApiUrls2.livePush, e::livePush);
		e.code(ApiUrls2.currentJourneyUrl, e::currentJourney);
		e.code(ApiUrls2.historyJourneyUrl, e::historyJourney);
		e.code(ApiUrls2.journeyDatesUrl, e::journeyDates);
		e.code(ApiUrls2.lineEndTimeUrl, e::lineEndTime);
		e.code(ApiUrls2.PASSENGER_DETAIL_URL, e::passengerDetail);
		e.code(ApiUrls2.LATEST_NOTICES, e::latestNotices);
		e.code(ApiUrls2.NOTICE_LIST_URL, e::noticeList);
		e.code(ApiUrls2.ACTIVITY_LIST, e::activityList);
		e.code(ApiUrls2.DICT_LIST, e::dictList);
		e.code(ApiUrls2.BANK_CARD_LIST, e::bankCardList);
		e.code(ApiUrls2.ADD_BANK_CARD, e::addBankCard);
		e.code(ApiUrls2.WITHDRAW, e::withdraw);
		e.code(ApiUrls2.ledgerList, e::ledgerList);
		e.code(ApiUrls2.SCHOOL_QUERY_URL, e::schoolQuery);
		e.code(ApiUrls2.ADDRESS_QUERY_URL, e::addressQuery);
		e.code(ApiUrls.CAR_BRAND_LIST, e::carBrandList);
		e.code(ApiUrls.CAR_MODEL_LIST, e::carModelList);
		e.code(ApiUrls.JOUR_DETAIL, e::jourDetail);
	}

	// ---- routing, envelopes, token check ----

	private void open(String url, DriverCall body) {
		route(url, body, false, false);
	}

	private void code(String url, DriverCall body) {
		route(url, body, false, true);
	}

	private void success(String url, DriverCall body) {
		route(url, body, true, true);
	}

	private void route(String url, DriverCall body, boolean successEnvelope, boolean needsToken) {
		server.route(url, call -> {
			try {
				return body.handle(call, needsToken ? caller(call) : null);
			} catch (Refusal r) {
				JsonObject reply = new JsonObject();
				if (successEnvelope) {
					reply.addProperty("success", false);
				} else {
					reply.addProperty("code", r.code);
				}
				reply.addProperty("messageCn", r.getMessage());
				return reply;
			}
		});
	}

	private static JsonObject ok(JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 0);
		reply.addProperty("messageCn", "成功");
		reply.add("data", data == null ? JsonNull.INSTANCE : data);
		return reply;
	}

	private static JsonObject okSuccess(JsonElement data) {
		JsonObject reply = ok(data);
		reply.remove("code");
		reply.addProperty("success", true);
		return reply;
	}

	private static void need(boolean condition, int code, String message) {
		if (!condition) {
			throw new Refusal(code, message);
		}
	}

	private static String token(BackendServer.Call call) {
		String token = str(call.baseParam(), "token");
		if (blank(token)) {
			token = call.headers.get("token");
		}
		return blank(token) ? call.param("token") : token;
	}

	private JsonObject caller(BackendServer.Call call) {
		String userId = server.userOfToken(token(call));
		JsonObject me = userId == null ? null : drivers().getAsJsonObject(userId);
		need(me != null, 401, "登录已失效，请重新登录");
		return me;
	}

	// ---- account ----

	private JsonObject login(BackendServer.Call call, JsonObject none) {
		JsonObject driver = byPhone(str(call.baseParam(), "phoneNum"));
		need(driver != null && str(driver, "password").equals(call.field("password")), 400, "手机号或密码错误");
		return ok(loginModel(driver, server.issueToken(str(driver, "userId"))));
	}

	/** "Sends" a 6-digit code to the phone: type 1 to register (a new phone), 2 to reset a password (a registered one). */
	private JsonObject sendSmsCode(BackendServer.Call call, JsonObject none) {
		String phone = phone(call);
		int type = intField(call, "type", 1);
		need(type == 1 || type == 2, 400, "未知的验证码类型");
		need((byPhone(phone) == null) == (type == 1), type == 1 ? 409 : 404, type == 1 ? "该手机号已注册" : "该手机号未注册");
		server.state.getAsJsonObject("smsCodes").addProperty(phone, String.format("%06d", RANDOM.nextInt(1_000_000)));
		return ok(null);
	}

	/** A new driver account (not yet certified, appStatus 0) with the encoded password as sent. */
	private JsonObject register(BackendServer.Call call, JsonObject none) {
		String phone = phone(call);
		need(byPhone(phone) == null, 409, "该手机号已注册");
		String password = password(call, "password");
		useSmsCode(call, phone);
		JsonObject driver = new JsonObject();
		values(drivers()).findFirst().ifPresent(d -> d.keySet().forEach(k -> driver.addProperty(k, "")));
		String userId = String.valueOf(drivers().keySet().stream().mapToLong(Long::parseLong).max().orElse(10000) + 1);
		driver.addProperty("userId", userId);
		driver.addProperty("phoneNum", phone);
		driver.addProperty("password", password);
		driver.addProperty("state", "0");
		driver.addProperty("freezeFlag", "0");
		driver.addProperty("appStatus", 0);
		driver.addProperty("drAmt", "0");
		drivers().add(userId, driver);
		return ok(null);
	}

	private JsonObject resetPassword(BackendServer.Call call, JsonObject none) {
		JsonObject driver = byPhone(phone(call));
		need(driver != null, 404, "该手机号未注册");
		String password = password(call, "password");
		useSmsCode(call, str(driver, "phoneNum"));
		driver.addProperty("password", password);
		return ok(null);
	}

	private JsonObject modifyPassword(BackendServer.Call call, JsonObject me) {
		need(str(me, "password").equals(call.field("oldPassword")), 400, "原密码错误");
		String password = password(call, "newPassword");
		need(!password.equals(str(me, "password")), 400, "新密码不能与原密码相同");
		me.addProperty("password", password);
		return ok(null);
	}

	/** The baseParam phone number, which must be a mainland mobile number. */
	private static String phone(BackendServer.Call call) {
		String phone = str(call.baseParam(), "phoneNum");
		need(phone != null && phone.matches("1[3-9]\\d{9}"), 400, "请输入正确的手机号");
		return phone;
	}

	private static String password(BackendServer.Call call, String name) {
		need(!blank(call.field(name)), 400, "请输入密码");
		return call.field(name);
	}

	/** Checks the SMS code sent to the phone and uses it up. */
	private void useSmsCode(BackendServer.Call call, String phone) {
		JsonObject codes = server.state.getAsJsonObject("smsCodes");
		need(codes.has(phone), 400, "请先获取验证码");
		need(str(codes, phone).equals(call.field("smsCode")), 400, "验证码错误");
		codes.remove(phone);
	}

	private JsonObject byPhone(String phone) {
		return values(drivers()).filter(d -> str(d, "phoneNum").equals(phone)).findFirst().orElse(null);
	}

	private JsonObject checkVersion(BackendServer.Call call, JsonObject none) {
		int appType = intField(call, "appType", 1);
		JsonObject version = objs(arr("versions")).filter(v -> num(v, "appType") == appType).findFirst().orElse(null);
		need(version != null, 404, "暂无该应用的版本信息");
		return ok(version);
	}

	private JsonObject driverDetail(BackendServer.Call call, JsonObject me) {
		String id = blank(call.field("driverId")) ? str(me, "userId") : call.field("driverId");
		JsonObject driver = drivers().getAsJsonObject(id);
		need(driver != null, 404, "司机不存在");
		return ok(view(driver));
	}

	private JsonObject checkDriverInfo(BackendServer.Call call, JsonObject me) {
		JsonObject data = new JsonObject();
		data.addProperty("completeFlag", profileShare(me) == 1 ? "1" : "0");
		return okSuccess(data);
	}

	/** The share (0 to 1) of the profile fields the driver has filled in. */
	static double profileShare(JsonObject driver) {
		return Stream.of(PROFILE).filter(k -> !blank(str(driver, k))).count() / (double) PROFILE.length;
	}

	private JsonObject openCity(BackendServer.Call call, JsonObject me) {
		boolean open = objs(arr("openCities")).anyMatch(c -> str(c, "cityCode").equals(str(me, "cityCode")));
		JsonObject data = new JsonObject();
		data.addProperty("openFlag", open ? "1" : "0");
		return okSuccess(data);
	}

	private JsonObject submitChannel(BackendServer.Call call, JsonObject me) {
		need(!blank(call.field("channelId")), 400, "缺少推送通道号");
		me.addProperty("channelId", call.field("channelId"));
		return ok(null);
	}

	private JsonObject submitLocation(BackendServer.Call call, JsonObject me) {
		need(!blank(call.field("address")) && coordinate(call.field("addressX")) && coordinate(call.field("addressY")),
				400, "请选择常住地址");
		copyFields(call, me, "address", "addressX", "addressY", "provinceCode", "cityCode", "areaCode");
		return ok(loginModel(me, token(call)));
	}

	private JsonObject submitDriverAuth(BackendServer.Call call, JsonObject me) {
		for (String required : new String[] {"realName", "idcardNum", "carNum", "carModel", "carColor"}) {
			need(!blank(call.field(required)), 400, "请填写完整的认证信息");
		}
		copyFields(call, me, "realName", "idcardNum", "carNum", "carModel", "carColor", "driverLicNum", "engineNum",
				"vehicleIdenNum", "certificateObtainDate");
		return ok(loginModel(me, token(call)));
	}

	private JsonObject driverAuth(BackendServer.Call call, JsonObject me) {
		String[] photos = {"drlicBimgUrl", "drlicAimgUrl", "idcardImgUrl", "carImgUrl"};
		for (String photo : photos) {
			need(!blank(call.field(photo)), 400, "请上传全部认证照片");
		}
		copyFields(call, me, photos);
		me.addProperty("appStatus", 1);
		return ok(null);
	}

	private JsonObject uploadPic(BackendServer.Call call, JsonObject me) {
		String url = storeUpload(call);
		if ("2".equals(call.param("picType"))) {
			me.addProperty("userImgUrl", url);
		}
		JsonObject data = new JsonObject();
		data.addProperty("picUrl", url);
		return ok(data);
	}

	private JsonObject avatarUpload(BackendServer.Call call, JsonObject me) {
		String driverId = call.param("driverId");
		need(blank(driverId) || driverId.equals(str(me, "userId")), 403, "不能修改其他司机的头像");
		me.addProperty("userImgUrl", storeUpload(call));
		JsonObject data = new JsonObject();
		data.add("userImgUrl", me.get("userImgUrl"));
		return okSuccess(data);
	}

	private String storeUpload(BackendServer.Call call) {
		byte[] file = call.files.get("file");
		need(file != null && file.length > 0, 400, "请选择要上传的图片");
		return server.store(call.param("file.filename"), file);
	}

	// ---- lines and applications ----

	private JsonObject firstPage(BackendServer.Call call, JsonObject me) {
		JsonObject apply = latestApply(me, null);
		int status = apply == null ? 0 : num(apply, "status");
		JsonObject data = new JsonObject();
		// journeys still to run (today's or later, not finished) lead the app to its journey list
		data.addProperty("jourExistFlag",
				myJourneys(me).anyMatch(j -> num(j, "dayOffset") >= 0 && num(j, "finishFlag") == 0) ? 1 : 0);
		data.addProperty("applyFlag", blank(str(me, "phoneNum")) ? -1 : 1);
		data.addProperty("lineApplyExist", status == 0 ? 0 : 1);
		// a rejected application (3) shows the open lines again, which the app reads as status 4
		data.addProperty("lineApplyStatus", status == 3 ? 4 : status);
		return ok(data);
	}

	/** Open lines (no driver yet): sortType 1 nearest stop first, 2 highest income first; code 149 for an empty page. */
	private JsonObject waitLines(BackendServer.Call call, JsonObject me) {
		Comparator<JsonObject> order = intField(call, "sortType", 1) == 2
				? Comparator.comparing((JsonObject l) -> new BigDecimal(str(l, "predictAmt"))).reversed()
				: Comparator.comparingDouble(l -> objs(l.getAsJsonArray("stops"))
						.mapToDouble(s -> meters(me, str(s, "saddrX"), str(s, "saddrY"))).min().orElse(Double.MAX_VALUE));
		List<JsonObject> open = objs(arr("lines")).filter(l -> num(l, "lineStatus") == 1).sorted(order).collect(Collectors.toList());
		List<JsonObject> page = page(call, open);
		if (page.isEmpty()) {
			throw new Refusal(149, "暂无更多路线");
		}
		return ok(array(page.stream().map(l -> publishLine(l, me))));
	}

	private JsonObject applyLineDetail(BackendServer.Call call, JsonObject me) {
		JsonObject line = line(call.field("lineId"));
		JsonObject apply = latestApply(me, str(line, "lineId"));
		JsonObject anyApply = latestApply(me, null);
		int status = apply == null ? 0 : num(apply, "status");
		if (status == 0 && anyApply != null && num(anyApply, "status") != 3) {
			status = 4; // serving or applying for another line
		}
		JsonObject data = new JsonObject();
		data.addProperty("applyLineStatus", status);
		data.add("drjourId", apply == null || status == 4 ? JsonNull.INSTANCE : apply.get("drjourId"));
		data.add("line", publishLine(line, me));
		return ok(data);
	}

	/** applyStatus 2: applied (pending review); 1: the line is no longer open; 4: already applying for or serving a line. */
	private JsonObject applyLine(BackendServer.Call call, JsonObject me) {
		need(num(me, "appStatus") == 2, 403, "请先完成司机认证");
		JsonObject line = line(call.field("lineId"));
		JsonObject active = latestApply(me, null);
		JsonObject data = new JsonObject();
		if (active != null && num(active, "status") != 3) {
			data.addProperty("applyStatus", 4);
			data.addProperty("applyStatusStr", "您已有申请中或服务中的路线");
		} else if (num(line, "lineStatus") != 1) {
			data.addProperty("applyStatus", 1);
			data.addProperty("applyStatusStr", "该路线已失效");
		} else {
			JsonObject apply = new JsonObject();
			apply.addProperty("drjourId", "DJ" + (1001 + arr("lineApplies").size()));
			apply.add("lineId", line.get("lineId"));
			apply.add("userId", me.get("userId"));
			apply.addProperty("status", 1);
			apply.addProperty("applyTm", now());
			arr("lineApplies").add(apply);
			data.addProperty("applyStatus", 2);
			data.add("drjourId", apply.get("drjourId"));
			data.addProperty("applyStatusStr", "申请成功，等待审核");
		}
		return ok(data);
	}

	/** Withdraws a pending or approved application; an approved line goes back to the open lines with its coming journeys. */
	private JsonObject cancelApplyLine(BackendServer.Call call, JsonObject me) {
		JsonObject apply = objs(arr("lineApplies"))
				.filter(a -> str(a, "drjourId").equals(call.field("drjourId")) && str(a, "userId").equals(str(me, "userId")))
				.findFirst().orElse(null);
		need(apply != null && (num(apply, "status") == 1 || num(apply, "status") == 2), 404, "没有可取消的申请");
		if (num(apply, "status") == 2) {
			JsonObject line = line(str(apply, "lineId"));
			line.remove("driverId");
			line.addProperty("lineStatus", 1);
			myJourneys(me).filter(j -> str(j, "lineId").equals(str(line, "lineId")) && num(j, "dayOffset") >= 0
					&& num(j, "beginFlag") == 0).forEach(j -> j.remove("driverId"));
		}
		apply.addProperty("status", 0);
		return ok(null);
	}

	/** The driver's pending or approved application with its line; null data when there is none. */
	private JsonObject applyJourInfo(BackendServer.Call call, JsonObject me) {
		JsonObject apply = latestApply(me, null);
		if (apply == null || num(apply, "status") == 3) {
			return ok(null);
		}
		JsonObject data = apply.deepCopy();
		data.addProperty("applyCode", num(apply, "status") == 2 ? 1 : 0);
		data.addProperty("state", "0");
		data.add("lineInfo", lineModel(line(str(apply, "lineId")), me));
		data.add("driverInfo", view(me));
		return ok(data);
	}

	// ---- journeys ----

	/** Today's and the next day's journeys, grouped by date. */
	private JsonObject jourList(BackendServer.Call call, JsonObject me) {
		Map<Integer, List<JsonObject>> byDay = myJourneys(me).filter(j -> num(j, "dayOffset") >= 0)
				.collect(Collectors.groupingBy(j -> num(j, "dayOffset"), java.util.TreeMap::new, Collectors.toList()));
		JsonArray days = new JsonArray();
		byDay.values().stream().limit(2).forEach(journeys -> {
			JsonObject day = new JsonObject();
			day.addProperty("jourDateTm", date(journeys.get(0)));
			day.add("driverLatestJourVoList", array(journeys.stream().sorted(byPlannedStart()).map(this::journeyV3)));
			days.add(day);
		});
		JsonObject reply = ok(days);
		reply.addProperty("currentDate", LocalDate.now().toString());
		return reply;
	}

	/** Sets off on a journey (the vehicle starts): JOURNEY_END_URL (BusOnTheWayFragment, goStatus 0). */
	private JsonObject beginJourney(BackendServer.Call call, JsonObject me) {
		begin(myJourney(call, me), me);
		return ok(null);
	}

	/**
	 * JOURNEY_START_URL (BusJourneyFragment, once the daily health check-in page reports the driver fit): the
	 * journey goes on the way (jourState 2) under the same rules as a begin; the vehicle starts with the
	 * begin call or the first position report.
	 */
	private JsonObject checkInJourney(BackendServer.Call call, JsonObject me) {
		JsonObject journey = myJourney(call, me);
		if (num(journey, "beginFlag") == 0) {
			need(num(journey, "dayOffset") == 0, 400, "只能开始今天的行程");
			need(myJourneys(me).noneMatch(j -> j != journey && num(j, "finishFlag") == 0
					&& (num(j, "beginFlag") == 1 || num(j, "signInFlag") == 1)), 400, "已有进行中的行程");
			journey.addProperty("signInFlag", 1);
		}
		return ok(null);
	}

	private JsonObject endJourney(BackendServer.Call call, JsonObject me) {
		JsonObject journey = myJourney(call, me);
		need(num(journey, "beginFlag") == 1, 400, "行程尚未开始");
		finish(journey);
		return ok(null);
	}

	/**
	 * A position report sets off a journey not yet begun, records the position and the route point
	 * order, marks the stops reached in driving order and finishes the journey at its last stop.
	 */
	private JsonObject reportJourney(BackendServer.Call call, JsonObject me) {
		JsonObject journey = myJourney(call, me);
		if (num(journey, "finishFlag") == 0) {
			// the corrected location (snapped to the nearest route point) is kept; arrival is judged on the fix
			String at = blank(call.field("corrLocation")) ? call.field("location") : call.field("corrLocation");
			String raw = call.field("location");
			String[] lngLat = raw == null ? new String[0] : raw.split(",");
			need(lngLat.length == 2 && coordinate(lngLat[0]) && coordinate(lngLat[1]), 400, "位置格式错误");
			begin(journey, me);
			journey.addProperty("location", at);
			journey.addProperty("nextRoutePointOrder",
					Math.max(num(journey, "nextRoutePointOrder"), intField(call, "nextRoutePointOrder", 0)));
			List<JsonObject> points = points(journey);
			int reached = num(journey, "reached");
			while (reached < points.size() && meters(lngLat[0], lngLat[1], str(points.get(reached), "saddrX"),
					str(points.get(reached), "saddrY")) <= ARRIVAL_METERS) {
				reached++;
			}
			journey.addProperty("reached", reached);
			if (reached == points.size()) {
				finish(journey);
			}
		}
		return ok(journeyModel(journey, me));
	}

	/** The push stream of the journey on the way, kept on the journey until it ends. */
	private JsonObject livePush(BackendServer.Call call, JsonObject me) {
		JsonObject journey = myJourneys(me).filter(j -> num(j, "beginFlag") == 1 && num(j, "finishFlag") == 0)
				.findFirst().orElse(null);
		need(journey != null, 400, "当前没有进行中的行程");
		if (!journey.has("live")) {
			String key = "jour-" + str(journey, "jourId");
			String host = URI.create(ApiUrls.BASE_URL).getHost();
			JsonObject live = new JsonObject();
			live.addProperty("id", "LP" + str(journey, "jourId"));
			live.addProperty("streamKey", key);
			live.addProperty("rtmpPushUrl", "rtmp://" + host + ":1935/live/" + key);
			live.addProperty("rtmpPullUrl", "rtmp://" + host + ":1935/live/" + key);
			live.addProperty("hlsPullUrl", "http://" + host + ":8080/live/" + key + ".m3u8");
			live.addProperty("expireTime", LocalDateTime.now().plusHours(3).format(TIME));
			live.add("uid", me.get("userId"));
			journey.add("live", live);
		}
		return ok(journey.get("live"));
	}

	/** The journeys still to run, the current one first. */
	private JsonObject currentJourney(BackendServer.Call call, JsonObject me) {
		return ok(array(myJourneys(me).filter(j -> num(j, "dayOffset") >= 0 && num(j, "finishFlag") == 0)
				.sorted(Comparator.comparing((JsonObject j) -> num(j, "dayOffset")).thenComparing(byPlannedStart()))
				.map(j -> journeyModel(j, me))));
	}

	/** Finished journeys, newest first. */
	private JsonObject historyJourney(BackendServer.Call call, JsonObject me) {
		return ok(array(myJourneys(me).filter(j -> num(j, "finishFlag") == 1)
				.sorted(Comparator.comparing((JsonObject j) -> num(j, "dayOffset")).thenComparing(byPlannedStart()).reversed())
				.map(j -> journeyModel(j, me))));
	}

	private JsonObject journeyDates(BackendServer.Call call, JsonObject me) {
		return ok(array(endDates(servedLine(call, me), me).stream().map(JsonPrimitive::new)));
	}

	/** Stops serving a line after endTm: the driver's journeys of that line after the date are dropped. */
	private JsonObject lineEndTime(BackendServer.Call call, JsonObject me) {
		JsonObject line = servedLine(call, me);
		String endTm = call.field("endTm");
		JsonObject apply = latestApply(me, str(line, "lineId"));
		need(apply != null && endDates(line, me).contains(endTm), 400, "请选择有效的终止日期");
		apply.addProperty("endTm", endTm);
		long lastDay = LocalDate.now().until(LocalDate.parse(endTm), java.time.temporal.ChronoUnit.DAYS);
		List<JsonObject> dropped = myJourneys(me)
				.filter(j -> str(j, "lineId").equals(str(line, "lineId")) && num(j, "dayOffset") > lastDay)
				.collect(Collectors.toList());
		dropped.forEach(arr("journeys")::remove);
		return ok(null);
	}

	private JsonObject jourDetail(BackendServer.Call call, JsonObject me) {
		JsonObject line = line(str(myJourney(call, me), "lineId"));
		JsonObject stop = objs(line.getAsJsonArray("stops")).filter(s -> str(s, "stopId").equals(call.field("stopId")))
				.findFirst().orElse(null);
		need(stop != null, 404, "站点不存在");
		JsonObject data = new JsonObject();
		data.add("stopUsers", array(objs(line.getAsJsonArray("stops")).map(s -> stopUser(line, s, me))));
		data.add("joinTimes", times(line, stop, "upTime"));
		data.add("leaveTimes", times(line, stop, "downTime"));
		return ok(data);
	}

	/** A passenger's record, or for a parent of the users table (a group member) the same fields from his own row. */
	private JsonObject passengerDetail(BackendServer.Call call, JsonObject me) {
		String id = String.valueOf(call.field("userId"));
		JsonObject passenger = server.state.getAsJsonObject("passengers").getAsJsonObject(id);
		JsonObject user = objs(arr("users")).filter(u -> id.equals(str(u, "uid"))).findFirst().orElse(null);
		need(passenger != null || user != null, 404, "用户不存在");
		JsonObject data = new JsonObject();
		data.add("appUser", passenger != null ? appUser(passenger) : member(user));
		return ok(data);
	}

	private JsonObject member(JsonObject user) {
		String uid = str(user, "uid");
		JsonObject child = objs(arr("children")).filter(c -> uid.equals(str(c, "uid"))).findFirst().orElse(null);
		JsonObject appUser = new JsonObject();
		appUser.addProperty("userId", uid);
		appUser.addProperty("kidName", child != null ? str(child, "name") : str(user, "nickname"));
		appUser.addProperty("userImgUrl", str(user, "photo"));
		return appUser;
	}

	// ---- notices and activities ----

	/** The newest notice of each type. */
	private JsonObject latestNotices(BackendServer.Call call, JsonObject me) {
		Map<Integer, JsonObject> latest = new java.util.TreeMap<>();
		myNotices(me).forEach(n -> latest.putIfAbsent(num(n, "noticeType"), n));
		return ok(messageList(latest.values().stream(), me));
	}

	private JsonObject noticeList(BackendServer.Call call, JsonObject me) {
		int type = intField(call, "noticeType", 4);
		return ok(messageList(page(call, myNotices(me).filter(n -> num(n, "noticeType") == type)
				.collect(Collectors.toList())).stream(), me));
	}

	private JsonObject activityList(BackendServer.Call call, JsonObject me) {
		return ok(array(page(call, objs(arr("activities"))
				.sorted(Comparator.comparing((JsonObject a) -> str(a, "createTime")).reversed()).collect(Collectors.toList())).stream()));
	}

	// ---- child-info pickers (ChildInfoActivity): the districts, schools and communities of seed-form.json ----

	private JsonObject schoolQuery(BackendServer.Call call, JsonObject me) {
		return ok(inDistrict(call, "schools"));
	}

	/** Home addresses: the communities of the district. */
	private JsonObject addressQuery(BackendServer.Call call, JsonObject me) {
		return ok(inDistrict(call, "communities"));
	}

	/** {id, name} of the rows of the request's county (districtId) whose name holds the keyword. */
	private JsonArray inDistrict(BackendServer.Call call, String key) {
		String districtId = call.field("districtId");
		need(objs(arr("districts")).anyMatch(d -> str(d, "id").equals(districtId) && num(d, "level") == 3), 400, "请先选择所在区县");
		String keyword = blank(call.field("keyword")) ? "" : call.field("keyword").trim();
		return array(objs(arr(key)).filter(r -> str(r, "district_id").equals(districtId) && str(r, "name").contains(keyword))
				.map(r -> {
					JsonObject item = new JsonObject();
					item.add("id", r.get("id"));
					item.add("name", r.get("name"));
					return item;
				}));
	}

	// ---- wallet ----

	private JsonObject dictList(BackendServer.Call call, JsonObject me) {
		JsonArray entries = server.state.getAsJsonObject("dicts").getAsJsonArray(String.valueOf(call.field("dirType")));
		need(entries != null, 400, "未知的字典类型");
		return ok(entries);
	}

	/** The driver's cards, the default card first. */
	private JsonObject bankCardList(BackendServer.Call call, JsonObject me) {
		return ok(array(myRows("bankCards", me).sorted(Comparator.comparing((JsonObject c) -> -num(c, "defaultFlag")))
				.map(c -> {
					JsonObject card = c.deepCopy();
					card.addProperty("bankTypeStr", str(bankType(str(c, "bankType")), "name"));
					return card;
				})));
	}

	private JsonObject addBankCard(BackendServer.Call call, JsonObject me) {
		String bankNum = call.field("bankNum");
		need(!blank(bankNum) && bankNum.matches("\\d{12,19}"), 400, "请输入正确的银行卡号");
		need(bankType(call.field("bankType")) != null, 400, "请选择开户银行");
		need(myRows("bankCards", me).noneMatch(c -> bankNum.equals(str(c, "bankNum"))), 409, "该银行卡已添加");
		JsonObject card = new JsonObject();
		card.addProperty("bankId", "BC" + (arr("bankCards").size() + 1));
		card.add("userId", me.get("userId"));
		copyFields(call, card, "bankNum", "bankDetname", "cityShort", "realName", "phoneNum");
		card.addProperty("bankType", str(bankType(call.field("bankType")), "code"));
		card.addProperty("defaultFlag", intField(call, "defaultFlag", 0));
		arr("bankCards").add(card);
		return ok(null);
	}

	/** Takes cashAmt off the balance and books a withdrawal row (tranType 4, expense). */
	private JsonObject withdraw(BackendServer.Call call, JsonObject me) {
		BigDecimal amount;
		try {
			amount = new BigDecimal(String.valueOf(call.field("cashAmt")));
		} catch (NumberFormatException e) {
			throw new Refusal(400, "提现金额格式错误");
		}
		BigDecimal balance = new BigDecimal(str(me, "drAmt"));
		need(amount.signum() > 0, 400, "无可提现金额");
		need(amount.compareTo(balance) <= 0, 400, "提现金额超出可提现余额");
		String bankNum = call.field("bankNum");
		JsonObject bank = bankType(call.field("bankType"));
		need(!blank(bankNum) && bank != null, 400, "请填写完整的银行卡信息");
		need(!blank(call.field("realName")), 400, "请填写持卡人姓名");
		String left = balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
		me.addProperty("drAmt", left);
		JsonObject row = new JsonObject();
		row.add("userId", me.get("userId"));
		row.addProperty("tranType", 4);
		row.addProperty("incomeFlag", 0);
		row.addProperty("tranAmt", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
		row.addProperty("tranDesc", "提现至" + str(bank, "name") + "（尾号" + bankNum.substring(Math.max(0, bankNum.length() - 4)) + "）");
		row.addProperty("tranTime", now());
		row.addProperty("userAmount", left);
		arr("ledger").add(row);
		return ok(null);
	}

	private JsonObject ledgerList(BackendServer.Call call, JsonObject me) {
		return ok(array(page(call, myRows("ledger", me)
				.sorted(Comparator.comparing((JsonObject r) -> str(r, "tranTime")).reversed()).collect(Collectors.toList())).stream()));
	}

	// ---- car picker ----

	/** One row per brand, in letter order. */
	private JsonObject carBrandList(BackendServer.Call call, JsonObject me) {
		return ok(array(objs(arr("carBrands")).sorted(Comparator.comparing((JsonObject b) -> str(b, "firstLeter")))
				.map(b -> {
					JsonObject brand = b.deepCopy();
					brand.remove("models");
					return brand;
				})));
	}

	private JsonObject carModelList(BackendServer.Call call, JsonObject me) {
		JsonObject brand = objs(arr("carBrands")).filter(b -> str(b, "brand").equals(call.field("brand"))).findFirst().orElse(null);
		need(brand != null, 404, "未找到该品牌");
		return ok(array(objs(brand.getAsJsonArray("models")).map(m -> {
			JsonObject model = m.deepCopy();
			model.add("brand", brand.get("brand"));
			model.add("firstLeter", brand.get("firstLeter"));
			return model;
		})));
	}

	// ---- state look-ups ----

	private JsonObject drivers() {
		return server.state.getAsJsonObject("drivers");
	}

	private JsonArray arr(String key) {
		return server.state.getAsJsonArray(key);
	}

	private JsonObject line(String lineId) {
		JsonObject line = objs(arr("lines")).filter(l -> str(l, "lineId").equals(lineId)).findFirst().orElse(null);
		need(line != null, 404, "路线不存在");
		return line;
	}

	/** The line of the request's lineId, which the caller must be serving. */
	private JsonObject servedLine(BackendServer.Call call, JsonObject me) {
		JsonObject line = line(call.field("lineId"));
		need(str(me, "userId").equals(str(line, "driverId")), 403, "您未服务该路线");
		return line;
	}

	private JsonObject school(JsonObject line) {
		return server.state.getAsJsonObject("lineSchools").getAsJsonObject(str(line, "schoolId"));
	}

	/** The caller's latest live application (status 1 pending, 2 approved, 3 rejected), on one line or on any. */
	private JsonObject latestApply(JsonObject me, String lineId) {
		return objs(arr("lineApplies")).filter(a -> str(a, "userId").equals(str(me, "userId")) && num(a, "status") != 0
				&& (lineId == null || lineId.equals(str(a, "lineId")))).reduce((a, b) -> b).orElse(null);
	}

	private Stream<JsonObject> myJourneys(JsonObject me) {
		return myRows("journeys", me, "driverId");
	}

	private JsonObject myJourney(BackendServer.Call call, JsonObject me) {
		JsonObject journey = myJourneys(me).filter(j -> str(j, "jourId").equals(call.field("jourId"))).findFirst().orElse(null);
		need(journey != null, 404, "行程不存在");
		return journey;
	}

	private Stream<JsonObject> myRows(String key, JsonObject me) {
		return myRows(key, me, "userId");
	}

	private Stream<JsonObject> myRows(String key, JsonObject me, String owner) {
		return objs(arr(key)).filter(r -> str(me, "userId").equals(str(r, owner)));
	}

	/** Notices for everyone (no userId) or for the caller, newest first. */
	private Stream<JsonObject> myNotices(JsonObject me) {
		return objs(arr("notices")).filter(n -> blank(str(n, "userId")) || str(n, "userId").equals(str(me, "userId")))
				.sorted(Comparator.comparing((JsonObject n) -> str(n, "createTime")).reversed());
	}

	private JsonObject bankType(String nameOrCode) {
		return objs(server.state.getAsJsonObject("dicts").getAsJsonArray("bank_type"))
				.filter(t -> str(t, "code").equals(nameOrCode) || str(t, "name").equals(nameOrCode)).findFirst().orElse(null);
	}

	// ---- journey rules ----

	/** Sets off a journey of today, unless the driver already has another on the way. */
	private void begin(JsonObject journey, JsonObject me) {
		if (num(journey, "beginFlag") == 1) {
			return;
		}
		need(num(journey, "dayOffset") == 0, 400, "只能开始今天的行程");
		need(myJourneys(me).noneMatch(j -> num(j, "beginFlag") == 1 && num(j, "finishFlag") == 0), 400, "已有进行中的行程");
		journey.addProperty("beginFlag", 1);
		journey.addProperty("trBeginTime", now());
		journey.addProperty("reached", 0);
	}

	private static void finish(JsonObject journey) {
		if (num(journey, "finishFlag") == 0) {
			journey.addProperty("finishFlag", 1);
			journey.addProperty("trEndTime", now());
			journey.remove("live");
		}
	}

	/** The next school days (Monday to Friday) from tomorrow, up to the end date already set for the line. */
	private List<String> endDates(JsonObject line, JsonObject me) {
		String endTm = str(latestApply(me, str(line, "lineId")), "endTm");
		List<String> dates = new ArrayList<>();
		for (LocalDate day = LocalDate.now().plusDays(1); dates.size() < END_DATE_CHOICES; day = day.plusDays(1)) {
			if (endTm != null && day.toString().compareTo(endTm) > 0) {
				break;
			}
			if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
				dates.add(day.toString());
			}
		}
		return dates;
	}

	/** The journey's stops in driving order: to school, the pick-ups by time then the school; from school, the reverse. */
	private List<JsonObject> points(JsonObject journey) {
		JsonObject line = line(str(journey, "lineId"));
		boolean toSchool = num(journey, "joinFlag") == 1;
		String timeKey = toSchool ? "upTime" : "downTime";
		List<JsonObject> points = objs(line.getAsJsonArray("stops")).sorted(Comparator.comparing((JsonObject s) -> str(s, timeKey)))
				.map(s -> {
					JsonObject passenger = server.state.getAsJsonObject("passengers").getAsJsonObject(str(s, "userId"));
					JsonObject point = new JsonObject();
					point.add("stopId", s.get("stopId"));
					point.add("stopName", s.get("stopName"));
					point.add("saddrX", s.get("saddrX"));
					point.add("saddrY", s.get("saddrY"));
					point.add("happenTime", s.get(timeKey));
					point.addProperty("schoolFlag", "0");
					point.add("userId", s.get("userId"));
					point.add("imageUrl", passenger.get("userImgUrl"));
					point.add("kidName", passenger.get("kidName"));
					point.add("phoneNum", passenger.get("phoneNum"));
					return point;
				}).collect(Collectors.toList());
		JsonObject school = school(line);
		JsonObject point = new JsonObject();
		point.add("stopId", school.get("schoolId"));
		point.add("stopName", school.get("schoolName"));
		point.add("saddrX", school.get("addrX"));
		point.add("saddrY", school.get("addrY"));
		point.add("happenTime", line.get(timeKey));
		point.addProperty("schoolFlag", "1");
		points.add(toSchool ? points.size() : 0, point);
		return points;
	}

	private Comparator<JsonObject> byPlannedStart() {
		return Comparator.comparing((JsonObject j) -> str(points(j).get(0), "happenTime"));
	}

	// ---- reply shapes (the app's model classes) ----

	/** DriverModel: the stored driver without its password. */
	private static JsonObject view(JsonObject driver) {
		JsonObject view = driver.deepCopy();
		view.remove("password");
		view.remove("channelId");
		return view;
	}

	/** LoginModel. */
	private static JsonObject loginModel(JsonObject driver, String token) {
		JsonObject login = new JsonObject();
		login.addProperty("token", token);
		login.addProperty("ryToken", "rong-" + str(driver, "userId"));
		login.add("driver", view(driver));
		return login;
	}

	/** AppUserModel. */
	private static JsonObject appUser(JsonObject passenger) {
		JsonObject user = passenger.deepCopy();
		user.remove("children");
		return user;
	}

	/** TimeModel rows for Monday (2) to Friday (6) at the time under key of source, none when the line has no such leg. */
	private static JsonArray times(JsonObject line, JsonObject source, String key) {
		JsonArray times = new JsonArray();
		boolean up = key.equals("upTime");
		if (!str(line, "pickupMode").equals(up ? "2" : "1")) {
			for (int weekDay = 2; weekDay <= 6; weekDay++) {
				JsonObject time = new JsonObject();
				time.add("lineId", line.get("lineId"));
				time.addProperty("weekDay", weekDay);
				time.addProperty("joinFlag", up ? 1 : 0);
				time.addProperty("seqNo", weekDay - 1);
				time.add("happenTime", source.get(key));
				times.add(time);
			}
		}
		return times;
	}

	/** StopUserModel: a stop with its passenger, children and distance from the driver's home. */
	private JsonObject stopUser(JsonObject line, JsonObject stop, JsonObject me) {
		JsonObject passenger = server.state.getAsJsonObject("passengers").getAsJsonObject(str(stop, "userId"));
		JsonObject user = stop.deepCopy();
		user.add("lineId", line.get("lineId"));
		user.add("beginYm", line.get("beginYm"));
		user.addProperty("stopDistance", distance(me, str(stop, "saddrX"), str(stop, "saddrY")));
		user.add("userInfo", appUser(passenger));
		user.add("childs", passenger.get("children"));
		return user;
	}

	/** The line's own fields, without its stops. */
	private static JsonObject lineBase(JsonObject line) {
		JsonObject base = line.deepCopy();
		base.remove("stops");
		return base;
	}

	/** PublishLineModel (its JSON names: upLineTimeVoList, downLineTimeVoList, lineStopVoList). */
	private JsonObject publishLine(JsonObject line, JsonObject me) {
		JsonObject school = school(line);
		JsonObject publish = lineBase(line);
		publish.add("schoolName", school.get("schoolName"));
		publish.add("schoolAddrX", school.get("addrX"));
		publish.add("schoolAddrY", school.get("addrY"));
		publish.addProperty("schoolDistance", distance(me, str(school, "addrX"), str(school, "addrY")));
		publish.add("applyDrHeadImages", array(objs(arr("lineApplies"))
				.filter(a -> str(a, "lineId").equals(str(line, "lineId")) && num(a, "status") == 1)
				.map(a -> drivers().getAsJsonObject(str(a, "userId")).get("userImgUrl"))));
		publish.add("upLineTimeVoList", times(line, line, "upTime"));
		publish.add("downLineTimeVoList", times(line, line, "downTime"));
		publish.add("lineStopVoList", array(objs(line.getAsJsonArray("stops")).map(s -> stopUser(line, s, me))));
		return publish;
	}

	/** LineModel. */
	private JsonObject lineModel(JsonObject line, JsonObject me) {
		JsonObject model = lineBase(line);
		model.add("school", school(line));
		model.addProperty("lineChildNum", line.getAsJsonArray("stops").size());
		model.add("joinTimes", times(line, line, "upTime"));
		model.add("leaveTimes", times(line, line, "downTime"));
		model.add("stopUsers", array(objs(line.getAsJsonArray("stops")).map(s -> stopUser(line, s, me))));
		return model;
	}

	/** JourneyV3Model: flags as text, jourState 1 not started, 2 on the way, 3 finished. */
	private JsonObject journeyV3(JsonObject journey) {
		String state = num(journey, "finishFlag") == 1 ? "3"
				: num(journey, "beginFlag") == 1 || num(journey, "signInFlag") == 1 ? "2" : "1";
		JsonObject v3 = new JsonObject();
		v3.add("jourId", journey.get("jourId"));
		v3.add("driverId", journey.get("driverId"));
		v3.add("lineId", journey.get("lineId"));
		v3.addProperty("jourState", state);
		v3.addProperty("jourStateDesc", state.equals("1") ? "未开始" : state.equals("2") ? "行程中" : "已完成");
		v3.addProperty("beginFlag", String.valueOf(num(journey, "beginFlag")));
		v3.addProperty("finishFlag", String.valueOf(num(journey, "finishFlag")));
		v3.addProperty("joinFlagDesc", num(journey, "joinFlag") == 1 ? "上学" : "放学");
		v3.add("driverLatestJourStopVoList", array(points(journey).stream()));
		return v3;
	}

	/** JourneyModel: joinFlag 1 to school, 0 from school; stopUsers are the passenger stops in driving order. */
	private JsonObject journeyModel(JsonObject journey, JsonObject me) {
		JsonObject line = line(str(journey, "lineId"));
		List<JsonObject> points = points(journey);
		JsonObject model = journey.deepCopy();
		model.remove("dayOffset");
		model.remove("live");
		model.addProperty("jourDateTm", date(journey));
		model.addProperty("plBeginTime", date(journey) + " " + str(points.get(0), "happenTime") + ":00");
		model.addProperty("plEndTime", date(journey) + " " + str(points.get(points.size() - 1), "happenTime") + ":00");
		for (String key : new String[] {"trBeginTime", "trEndTime"}) {
			String time = str(journey, key);
			if (time != null && time.length() <= 8) { // a time of day in the seed: on the journey's date
				model.addProperty(key, date(journey) + " " + time);
			}
		}
		model.add("line", lineModel(line, me));
		// SbLKPModel rows: the journey's points in driving order (1 start, 1000 key point, 100 end)
		JsonArray routePoints = new JsonArray();
		for (int i = 0; i < points.size(); i++) {
			JsonObject point = new JsonObject();
			point.add("pointId", points.get(i).get("stopId"));
			point.addProperty("location", str(points.get(i), "saddrX") + "," + str(points.get(i), "saddrY"));
			point.addProperty("type", i == 0 ? 1 : i == points.size() - 1 ? 100 : 1000);
			point.addProperty("pointOrder", i + 1);
			point.addProperty("routePointOrder", i + 1);
			routePoints.add(point);
		}
		model.add("sbLineRoutePoints", routePoints);
		model.add("stopUsers", array(points.stream().filter(p -> str(p, "schoolFlag").equals("0"))
				.map(p -> stopUser(line, objs(line.getAsJsonArray("stops"))
						.filter(s -> str(s, "stopId").equals(str(p, "stopId"))).findFirst().get(), me))));
		return model;
	}

	/** BaseListModel: notices whose "content" is the NoticeMesModel JSON text (with the line for a line notice). */
	private JsonObject messageList(Stream<JsonObject> notices, JsonObject me) {
		JsonObject list = new JsonObject();
		list.add("messageList", array(notices.map(n -> {
			JsonObject message = new JsonObject();
			message.addProperty("content", str(n, "text"));
			message.add("path", n.get("path"));
			message.add("imgUrl", n.get("imgUrl"));
			message.addProperty("needLogin", false);
			if (n.has("lineId")) {
				message.add("lineVo", publishLine(line(str(n, "lineId")), me));
			}
			JsonObject notice = n.deepCopy();
			notice.remove("text");
			notice.remove("lineId");
			notice.addProperty("content", message.toString());
			return notice;
		})));
		return list;
	}

	// ---- small helpers ----

	private static Stream<JsonObject> objs(JsonArray array) {
		return StreamSupport.stream(array.spliterator(), false).map(JsonElement::getAsJsonObject);
	}

	private static Stream<JsonObject> values(JsonObject map) {
		return map.entrySet().stream().map(e -> e.getValue().getAsJsonObject());
	}

	private static JsonArray array(Stream<? extends JsonElement> elements) {
		JsonArray array = new JsonArray();
		elements.forEach(array::add);
		return array;
	}

	private static <T> List<T> page(BackendServer.Call call, List<T> rows) {
		int pageNo = Math.max(1, intField(call, "pageNo", 1));
		int pageSize = Math.max(1, intField(call, "pageSize", 20));
		int from = (int) Math.min(rows.size(), (long) (pageNo - 1) * pageSize);
		return rows.subList(from, Math.min(rows.size(), from + pageSize));
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? 0 : e.getAsInt();
	}

	private static int intField(BackendServer.Call call, String name, int fallback) {
		String value = call.field(name);
		try {
			return blank(value) ? fallback : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Refusal(400, "参数 " + name + " 格式错误");
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean coordinate(String s) {
		try {
			return !blank(s) && Math.abs(Double.parseDouble(s)) <= 180;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static void copyFields(BackendServer.Call call, JsonObject into, String... names) {
		for (String name : names) {
			if (call.field(name) != null) {
				into.addProperty(name, call.field(name));
			}
		}
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String date(JsonObject journey) {
		return LocalDate.now().plusDays(num(journey, "dayOffset")).toString();
	}

	/** Whole metres from the driver's home to a point, "" when the driver has no home address. */
	private static String distance(JsonObject driver, String lng, String lat) {
		double m = meters(driver, lng, lat);
		return m == Double.MAX_VALUE ? "" : String.valueOf(Math.round(m));
	}

	private static double meters(JsonObject driver, String lng, String lat) {
		String homeX = str(driver, "addressX");
		String homeY = str(driver, "addressY");
		return coordinate(homeX) && coordinate(homeY) ? meters(homeX, homeY, lng, lat) : Double.MAX_VALUE;
	}

	/** Great-circle distance in metres between two "lng", "lat" points. */
	private static double meters(String lng1, String lat1, String lng2, String lat2) {
		double p1 = Math.toRadians(Double.parseDouble(lat1));
		double p2 = Math.toRadians(Double.parseDouble(lat2));
		double dp = p2 - p1;
		double dl = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
