/*
 * Each constant is computed once, when the class is first loaded, by joining BASE_URL with a path;
 * the prefixes api/, h5/ and share/ separate the three kinds of URL. Because the values depend on
 * a runtime property they are not compile-time constants, so other classes read them from this
 * class instead of holding copies, and setting the property after loading changes nothing.
 */
package com.tallanex.driver.config;

/**
 * URLs of the form-post backend (uid/token params, {error, data} replies), of the H5 pages and of the
 * share links. Every URL is built on {@link #BASE_URL}, a setting that points at this machine: the
 * system property "tallanex.baseUrl", where the backend stand-in (stubs/server) listens.
 */
public class ApiUrls {
	/**
	 * The default ends in a slash and no path below starts with one, so concatenation adds no
	 * separator; a property without a trailing slash runs into the path, e.g. a base ending in
	 * "host" gives "hostapi/login".
	 */
	public static final String BASE_URL = System.getProperty("tallanex.baseUrl", "http://localhost:18080/");

	public static final String ADD_CHILD_URL = BASE_URL + "api/add_child";
	public static final String ADD_GROUP_FRIEND = BASE_URL + "api/add_group_friend";
	/**
	 * ARRIVED_SHARE_URL and SHARE_URL_ARRIVED build the same string, as do the alt, customer and
	 * setting pairs; they are separate fields, so changing one path leaves its twin unchanged.
	 */
	public static final String ARRIVED_SHARE_URL = BASE_URL + "share/arrived.html";
	public static final String ARRIVED_SHARE_URL_ALT = BASE_URL + "share/arrived_alt.html";
	public static final String BLACKLIST_URL = BASE_URL + "api/blacklist";
	public static final String CAR_BRAND_LIST = BASE_URL + "api/car_brand_list";
	public static final String CAR_MODEL_LIST = BASE_URL + "api/car_model_list";
	public static final String CHECK_UID = BASE_URL + "api/check_uid";
	public static final String CHILD_INFO_URL = BASE_URL + "api/child_info";
	public static final String CONTACT_CHECK_URL = BASE_URL + "api/contact_check";
	public static final String CONTACT_UPLOAD = BASE_URL + "api/contact_upload";
	public static final String CREATE_GROUP_URL = BASE_URL + "api/create_group";
	public static final String CUSTOMER_SHARE_URL = BASE_URL + "share/customer.html";
	public static final String DISTRICTS = BASE_URL + "api/districts";
	/**
	 * The h5/ pages sit on the same base as the API, so pointing the property elsewhere moves them
	 * too.
	 */
	public static final String DO_WHAT_URL = BASE_URL + "h5/do_what.html";
	public static final String FEEDBACK_SUBMIT = BASE_URL + "api/feedback_submit";
	public static final String FILE_UPLOAD_URL = BASE_URL + "api/file_upload";
	public static final String FOUNDER_URL = BASE_URL + "h5/founder.html";
	public static final String FRIEND_LIST_URL = BASE_URL + "api/friend_list";
	public static final String GET_VISIBILITY_URL = BASE_URL + "api/get_visibility";
	public static final String GRADE_LIST_URL = BASE_URL + "api/grade_list";
	public static final String GREET_APPLY_STATUS = BASE_URL + "api/greet_apply_status";
	public static final String GROUP_APPLY = BASE_URL + "api/group_apply";
	public static final String GROUP_DETAIL_URL = BASE_URL + "api/group_detail";
	/**
	 * GROUP_INFO and GROUP_INFO_URL resolve to the same endpoint; keep them in step when either
	 * path changes.
	 */
	public static final String GROUP_INFO = BASE_URL + "api/group_info";
	public static final String GROUP_INFO_URL = BASE_URL + "api/group_info";
	public static final String GROUP_LIST = BASE_URL + "api/group_list";
	public static final String GROUP_LOCATION_URL = BASE_URL + "api/group_location";
	public static final String GROUP_MEMBER_URL = BASE_URL + "api/group_member";
	public static final String GROUP_RENAME = BASE_URL + "api/group_rename";
	public static final String GROUP_SCHEDULE = BASE_URL + "api/group_schedule";
	public static final String GROUP_TYPE_URL = BASE_URL + "api/group_type";
	public static final String GROUP_UID_LIST = BASE_URL + "api/group_uid_list";
	public static final String HOW_USE_URL = BASE_URL + "h5/how_use.html";
	public static final String IDENTITY_LIST = BASE_URL + "api/identity_list";
	/**
	 * InfoPercentRequest posts uid and token here and reads a number it clamps to 0..1 from data.
	 */
	public static final String INFO_PERCENT_URL = BASE_URL + "api/info_percent";
	public static final String INVITE_MEMBER = BASE_URL + "api/invite_member";
	public static final String JOUR_DETAIL = BASE_URL + "api/jour_detail";
	/**
	 * Login on this backend is api/login; the JSON backend in ApiUrls2 has its own driver/login.
	 */
	public static final String LOGIN = BASE_URL + "api/login";
	/**
	 * MEMBER_INFO and MEMBER_INFO_URL are the same path, like the group-info pair.
	 */
	public static final String MEMBER_INFO = BASE_URL + "api/member_info";
	public static final String MEMBER_INFO_URL = BASE_URL + "api/member_info";
	public static final String MEMBER_LIST_URL = BASE_URL + "api/member_list";
	public static final String NEARBY_USERS = BASE_URL + "api/nearby_users";
	public static final String NEW_USER_URL = BASE_URL + "h5/new_user.html";
	public static final String PARENT_PROFILE_UPDATE = BASE_URL + "api/parent_profile_update";
	public static final String PROBLEM_URL = BASE_URL + "h5/problem.html";
	public static final String PROFESSIONAL_MONEY_URL = BASE_URL + "h5/professional_money.html";
	public static final String PROFESSIONAL_SECURITY_URL = BASE_URL + "h5/professional_security.html";
	public static final String PROFESSIONAL_SERVICE_URL = BASE_URL + "h5/professional_service.html";
	public static final String REMOVE_FRIEND_URL = BASE_URL + "api/remove_friend";
	public static final String REMOVE_MEMBER_URL = BASE_URL + "api/remove_member";
	public static final String SBD = BASE_URL + "api/sbd";
	public static final String SBG_INFO = BASE_URL + "api/sbg_info";
	public static final String SBSD = BASE_URL + "api/sbsd";
	public static final String SBUPDATE = BASE_URL + "api/sbupdate";
	public static final String SECURITY_URL = BASE_URL + "h5/security.html";
	public static final String SEND_MESSAGE_URL = BASE_URL + "api/send_message";
	public static final String SETTING_SHARE_URL = BASE_URL + "share/setting.html";
	/**
	 * These four SHARE_URL_ names repeat the share pages above with the words swapped and point to
	 * the same four files.
	 */
	public static final String SHARE_URL_ARRIVED = BASE_URL + "share/arrived.html";
	public static final String SHARE_URL_ARRIVED_ALT = BASE_URL + "share/arrived_alt.html";
	public static final String SHARE_URL_CUSTOMER = BASE_URL + "share/customer.html";
	public static final String SHARE_URL_SETTING = BASE_URL + "share/setting.html";
	public static final String STORY_URL = BASE_URL + "h5/story.html";
	public static final String TARGET_UID = BASE_URL + "api/target_uid";
	public static final String TARGET_USER = BASE_URL + "api/target_user";
	public static final String TARGET_USER_BLOCK = BASE_URL + "api/target_user_block";
	public static final String UPDATE_UIDS = BASE_URL + "api/update_uids";
	public static final String USER_INFO_URL = BASE_URL + "api/user_info";
	public static final String VISIBLE_URL = BASE_URL + "api/visible";
	/**
	 * The last six constants are camelCase but built the same way from BASE_URL with an api/ path.
	 */
	public static final String inviteCodeUrl = BASE_URL + "api/invite_code";
	public static final String orderInfoUrl = BASE_URL + "api/order_info";
	public static final String payInfoUrl = BASE_URL + "api/pay_info";
	public static final String routeUrl = BASE_URL + "api/route";
	public static final String sbgTargetUrl = BASE_URL + "api/sbg_target";
	public static final String tradeStateUrl = BASE_URL + "api/trade_state";
}
