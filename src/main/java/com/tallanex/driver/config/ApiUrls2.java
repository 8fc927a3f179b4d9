/*
 * Holds the endpoint paths of the second backend, all under driver/ and joined once at load to the
 * base copied from ApiUrls; loading this class first loads ApiUrls, so the "tallanex.baseUrl"
 * property steers both sets.
 */
package com.tallanex.driver.config;

/** URLs of the JSON backend ({baseParam} bodies, {code, messageCn, data} replies), built on {@link ApiUrls#BASE_URL}. */
public class ApiUrls2 {
	/**
	 * A private copy, so outside code still takes the base itself from ApiUrls.BASE_URL.
	 */
	private static final String BASE_URL = ApiUrls.BASE_URL;

	public static final String ACTIVITY_LIST = BASE_URL + "driver/activityList";
	public static final String ADD_BANK_CARD = BASE_URL + "driver/addBankCard";
	/**
	 * Shares body and reply parsing with SCHOOL_QUERY_URL: AddressQueryRequest and
	 * SchoolQueryRequest both post {baseParam, districtId, keyword} and read a list of {id, name}.
	 */
	public static final String ADDRESS_QUERY_URL = BASE_URL + "driver/addressQuery";
	public static final String APPLY_JOUR_INFO_URL = BASE_URL + "driver/applyJourInfo";
	public static final String APPLY_LINE_DETAIL = BASE_URL + "driver/applyLineDetail";
	public static final String APPLY_LINE_URL = BASE_URL + "driver/applyLine";
	public static final String BANK_CARD_LIST = BASE_URL + "driver/bankCardList";
	public static final String CANCEL_APPLY_LINE = BASE_URL + "driver/cancelApplyLine";
	public static final String CHECK_DRIVER_INFO_URL = BASE_URL + "driver/checkDriverInfo";
	public static final String CHECK_VERSION = BASE_URL + "driver/checkVersion";
	public static final String DICT_LIST = BASE_URL + "driver/dictList";
	/**
	 * END_JOURNEY (driver/endJourney) and JOURNEY_END_URL (driver/journeyEnd) are different paths,
	 * not aliases, so check which one a request posts to before changing either.
	 */
	public static final String END_JOURNEY = BASE_URL + "driver/endJourney";
	public static final String JOURNEY_END_URL = BASE_URL + "driver/journeyEnd";
	public static final String JOURNEY_REPORT_URL = BASE_URL + "driver/journeyReport";
	/**
	 * JourneyStartRequest posts here through the inherited postJourney, so start and end requests
	 * send the same body built from the journey id.
	 */
	public static final String JOURNEY_START_URL = BASE_URL + "driver/journeyStart";
	public static final String JOUR_LIST_URL = BASE_URL + "driver/jourList";
	public static final String LATEST_NOTICES = BASE_URL + "driver/latestNotices";
	public static final String MODIFY_PASSWORD = BASE_URL + "driver/modifyPassword";
	public static final String NOTICE_LIST_URL = BASE_URL + "driver/noticeList";
	public static final String OPEN_CITY_URL = BASE_URL + "driver/openCity";
	public static final String PASSENGER_DETAIL_URL = BASE_URL + "driver/passengerDetail";
	public static final String REGISTER = BASE_URL + "driver/register";
	public static final String RESET_PASSWORD = BASE_URL + "driver/resetPassword";
	public static final String SCHOOL_QUERY_URL = BASE_URL + "driver/schoolQuery";
	public static final String SEND_SMS_CODE = BASE_URL + "driver/sendSmsCode";
	public static final String SUBMIT_DRIVER_AUTH = BASE_URL + "driver/submitDriverAuth";
	public static final String UPLOAD_PIC_URL = BASE_URL + "driver/uploadPic";
	public static final String WITHDRAW = BASE_URL + "driver/withdraw";
	public static final String avatarUpload = BASE_URL + "driver/avatarUpload";
	/**
	 * The camelCase names from here on are built the same way, on the same driver/ prefix as the
	 * upper-case ones.
	 */
	public static final String currentJourneyUrl = BASE_URL + "driver/currentJourney";
	public static final String driverAuthUrl = BASE_URL + "driver/driverAuth";
	public static final String driverDetail = BASE_URL + "driver/driverDetail";
	public static final String firstPage = BASE_URL + "driver/firstPage";
	public static final String historyJourneyUrl = BASE_URL + "driver/historyJourney";
	public static final String journeyDatesUrl = BASE_URL + "driver/journeyDates";
	public static final String ledgerList = BASE_URL + "driver/ledgerList";
	public static final String lineEndTimeUrl = BASE_URL + "driver/lineEndTime";
	public static final String livePush = BASE_URL + "driver/livePush";
	/**
	 * driver/login is distinct from ApiUrls.LOGIN at api/login; the two classes target backends
	 * with different reply formats.
	 */
	public static final String login = BASE_URL + "driver/login";
	public static final String submitChannel = BASE_URL + "driver/submitChannel";
	public static final String submitLocation = BASE_URL + "driver/submitLocation";
	public static final String waitLines = BASE_URL + "driver/waitLines";
}
