/*
 * Collects a child's profile (nickname, name, birthday, home and school address, grade, class) and
 * submits it, or first loads an existing profile when started with the "check_info" flag.
 * Province, city and county come from a chained district query whose responses are routed by the
 * shared level field into three lists inside one bottom dialog, with pickTarget deciding whether a
 * tap fills the home or the school fields. A picked county id opens SearchAddressActivity, whose
 * PoiEvent triggers an address or school lookup shown in an inline list. Every request reports
 * back through a static Handler holding the activity weakly, with what == 101 treated as success.
 * A successful save opens ParentInfoActivity and closes this screen.
 */
package com.tallanex.driver.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.DistrictAdapter;
import com.tallanex.driver.adapter.DistrictListAdapter;
import com.tallanex.driver.adapter.GradeListAdapter;
import com.tallanex.driver.api2.AddChildRequest;
import com.tallanex.driver.api.AddressQueryRequest;
import com.tallanex.driver.api2.ChildInfoApi;
import com.tallanex.driver.api2.DistrictQueryRequest;
import com.tallanex.driver.api2.GradeListApi;
import com.tallanex.driver.api.SchoolQueryRequest;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PoiEvent;
import com.tallanex.driver.model.ChildInfoModel;
import com.tallanex.driver.model.DistrictsModel;
import com.tallanex.driver.model.GradeModel;
import com.tallanex.driver.view.MyListView;
import com.tallanex.driver.wheelview.WheelPickerHelper;
import com.tallanex.driver.wheelview.WheelPickerView;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 添加幼儿基本信息
 */
public class ChildInfoActivity extends BaseActivity implements OnClickListener{
	
	
	/**
	 * On each ACTION_DOWN, closes the soft keyboard when the touch falls outside the focused
	 * EditText, then always lets normal dispatch continue, so the tap still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * Returns true only for a focused EditText touched outside its bounds. Example: a field at
	 * window position (40, 300) sized 600x80 covers x 41..639 and y 301..379 under the strict
	 * comparisons; a touch at (100, 500) gives true, and one at (100, 340) gives false. A null or
	 * non-EditText focus gives false.
	 */
	private boolean isShouldHideInput(View v,MotionEvent event){
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left+v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	/**
	 * A null token means no focused view, so nothing is hidden; HIDE_NOT_ALWAYS leaves a keyboard
	 * the user opened explicitly.
	 */
	private void hideKeyboard(IBinder token){
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	private ScrollView scrollView;
	private EditText edNickName, edStuName,
					 edAddress, edClassName;
	private Button btnCreateInfo;
	private ImageView imgBack;
	
	//选择省市县三级
	private ListView lvProvince, lvCity, lvCountry;
	/**
	 * Inflated once in onCreate and reused by addressDialog, so the three district lists keep
	 * their adapters and contents between openings.
	 */
	private View contentView;
	/**
	 * Start empty; applyDistricts fills them as each district level arrives.
	 */
	private DistrictListAdapter provinceAdapter,cityAdapter,countyAdapter;
	Dialog addressDialog, gradeDialog, birthdayDialog;

	//API
	private ChildInfoApi childInfoApi;
	/**
	 * Set only by ChildInfoHandler from the loaded profile, then read by fillChildInfo.
	 */
	private ChildInfoModel childInfo;
	/**
	 * County id sent on submit and passed to the address search; null until a county is chosen or
	 * loaded, and cleared again when a new province is picked.
	 */
	private String homeDistrictId;
	private String schoolDistrictId;
	/**
	 * Recreated on every birthday tap; read by ChildInfoPickerListener when the picker is
	 * confirmed.
	 */
	WheelPickerView wheelView;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat  dateSdf = new SimpleDateFormat("yyyy-MM-dd"); // 得到年⽉日格式化器
	TextView tvHomeDistrict, tvSchoolDistrict, tvGrade;

	/**
	 * Reused for every district level; which list a response fills depends on level at the time
	 * the response arrives.
	 */
	private DistrictQueryRequest districtRequest;

 	SchoolQueryRequest schoolRequest;
	GradeListApi gradeRequest;

	/**
	 * Partial selections: a city tap is refused until a province is set, and a county tap until
	 * both are set.
	 */
	String homeProvince , schoolProvince;
	String homeCity , schoolCity;
	String homeCounty , schoolCounty;
	AddressQueryRequest addressRequest;
	TextView homeAddressTv, schoolTv, birthdayTv;
	MyListView schoolListView, addressListView;


//省市区级别
	private int level = 1;

	/**
	 * Zero until a profile with a grade id is loaded; sent as-is on submit.
	 */
	int gradeId = 0;
	/**
	 * Submit is refused while this stays empty.
	 */
	String schoolId = "";
	/**
	 * Becomes true when a home address POI event arrives or a loaded profile has a home district
	 * name; submit is refused while false.
	 */
	boolean addressSelected = false;

	/**
	 * 1 routes district taps to the home fields, 2 to the school fields; set just before the
	 * district dialog opens.
	 */
	private int pickTarget = 1;

	private AddChildRequest addChildRequest;

	/**
	 * Null when the intent carries no "flag" extra; "check_info" means an existing profile is
	 * being edited.
	 */
	private String checkFlag = "";

	private TextView disSureTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childinfo);
		// Read before any view setup because it decides the button text, whether the profile is
		// loaded, and the extra passed on after saving.
		checkFlag = getIntent().getStringExtra("flag");
		scrollView = (ScrollView) findViewById(R.id.scrollview);
		provinceAdapter = new DistrictListAdapter(this, new ArrayList<DistrictsModel>());
		cityAdapter = new DistrictListAdapter(this, new ArrayList<DistrictsModel>());
		countyAdapter = new DistrictListAdapter(this, new ArrayList<DistrictsModel>());

		childInfoApi = new ChildInfoApi();
		// Each request gets its own handler so success and failure are handled per call type.
		childInfoApi.setHandler(new ChildInfoHandler(this));

		districtRequest = new DistrictQueryRequest();
		districtRequest.setHandler(new DistrictResultHandler(this));


		addChildRequest = new AddChildRequest();
		addChildRequest.setHandler(new AddChildHandler(this));

		schoolRequest = new SchoolQueryRequest();
		gradeRequest = new GradeListApi();
		schoolRequest.setHandler(new SchoolResultHandler(this));
		gradeRequest.setHandler(new GradeResultHandler(this));

		addressRequest = new AddressQueryRequest();
		addressRequest.setHandler(new AddressResultHandler(this));

		imgBack = (ImageView) findViewById(R.id.title_back_img);
		TextView tvTitle = (TextView) findViewById(R.id.title_tv);
		tvTitle.setText(getString(R.string.childinfo));

		//昵称
		edNickName = (EditText) findViewById(R.id.childinfo_xiaoming_ed);
		//住址详情
		homeAddressTv = (TextView) findViewById(R.id.childinfo_address_xq_ed);
		tvHomeDistrict = (TextView) findViewById(R.id.childinfo_address_tv);
		//学校地址详情
		schoolTv = (TextView) findViewById(R.id.childinfo_school_ed);
		tvSchoolDistrict = (TextView) findViewById(R.id.childinfo_school_address_tv);
		//姓名
		edStuName = (EditText) findViewById(R.id.childinfo_name_ed);
		//生日
		birthdayTv = (TextView) findViewById(R.id.childinfo_birthday_ed);
		edAddress = (EditText) findViewById(R.id.childinfo_address_number_ed);
		tvGrade = (TextView) findViewById(R.id.childinfo_grade_ed);
		edClassName = (EditText) findViewById(R.id.childinfo_class_ed);
		btnCreateInfo = (Button) findViewById(R.id.childinfo_sure_btn);
		
		// In edit mode the submit button reads as a step to the next screen.
		if (!TextUtils.isEmpty(checkFlag) && checkFlag.equals("check_info")) {
			btnCreateInfo.setText(R.string.next);
		}

		LayoutInflater inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(R.layout.layout_districts_dialog, null);
		lvProvince = (ListView) contentView.findViewById(R.id.districts_sheng_listview);
		lvProvince.setAdapter(provinceAdapter);
		lvCity = (ListView) contentView.findViewById(R.id.districts_shi_listview);
		lvCity.setAdapter(cityAdapter);
		lvCountry = (ListView) contentView.findViewById(R.id.districts_xian_listview);
		lvCountry.setAdapter(countyAdapter);
		disSureTv = (TextView) contentView.findViewById(R.id.dis_sure_tv);

		// The confirm text in the district dialog gets its own listener; county taps also close
		// the dialog.
		disSureTv.setOnClickListener(new ChildInfoDismissListener(this));



		schoolListView = ((MyListView) findViewById(R.id.childinfo_school_listview));
		schoolListView.setOnItemClickListener(new ChildInfoDistrictItemListener(this));

		addressListView = ((MyListView) findViewById(R.id.address_listview));
		addressListView.setOnItemClickListener(new DistrictItemClickListener(this));

		// In edit mode listeners are bound only after fillChildInfo runs, so no picker or the
		// submit button can act on an empty form. If that load fails, bindListeners is never
		// called for this screen.
		if ("check_info".equals(checkFlag)) {
			childInfoApi.loadChildInfo();
    		showLoadingDialog(getString(R.string.load_data_prompt), false);
		} else {
			bindListeners();
		}
		// Province loading starts in both modes; with level at 1 the response chain also loads the
		// first province's cities and then that city's counties.
		districtRequest.queryDistricts("", level);
		showLoadingDialog(getString(R.string.load_data_prompt), false);
		// Guarded so a second register call is not made for the same subscriber; onDestroy
		// unregisters with the same check.
		if (!EventBusHelper.getInstance().hasSubscriber(this)) {
			EventBusHelper.getInstance().register(this);
		}
	}

	/**
	 * Called once per screen, from onCreate for a new profile or from fillChildInfo after loading.
	 */
	protected void bindListeners() {
		imgBack.setOnClickListener(this);
		birthdayTv.setOnClickListener(this);
		tvGrade.setOnClickListener(this);
		btnCreateInfo.setOnClickListener(this);
		tvHomeDistrict.setOnClickListener(this);
		tvSchoolDistrict.setOnClickListener(this);
		homeAddressTv.setOnClickListener(this);
		schoolTv.setOnClickListener(this);

		lvProvince.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each list row carries its DistrictsModel as a view tag keyed by the row layout
				// id.
				DistrictsModel provincesModel = (DistrictsModel) view.getTag(R.layout.layout_pc_item);
				if (pickTarget == 1) {
					homeProvince = provincesModel.name;
					tvHomeDistrict.setText(homeProvince);
					// A new province invalidates any county picked before, so homeDistrictId is
					// cleared until a county is chosen.
					homeCounty = null;
					homeDistrictId = null;
				} else {
					schoolProvince = provincesModel.name;
					tvSchoolDistrict.setText(schoolProvince);
					schoolCounty = null;
					schoolDistrictId = null;
				}
				// Setting level before the query makes applyDistricts put the reply into the city
				// list and then chain on to the counties of the first city.
				level = 2;
				districtRequest.queryDistricts(provincesModel.id, level);
			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DistrictsModel districtsModel = (DistrictsModel) view.getTag(R.layout.layout_pc_item);
				if (pickTarget == 1) {
					// A city cannot be taken before a province exists for the same target.
					if (TextUtils.isEmpty(homeProvince)) {
						StringUtils.showTip(ChildInfoActivity.this, getString(R.string.childinfo_select_province));
						return;
					}
					homeCity = districtsModel.name;
					tvHomeDistrict.setText(homeProvince + homeCity);
					homeCounty = null;
				} else {
					if (TextUtils.isEmpty(schoolProvince)) {
						StringUtils.showTip(ChildInfoActivity.this, getString(R.string.childinfo_select_province));
						return;
					}
					schoolCity = districtsModel.name;
					tvSchoolDistrict.setText(schoolProvince + schoolCity);
					schoolCounty = null;
				}
				// At level 3 the reply fills the county list and the chain stops there.
				level = 3;
				districtRequest.queryDistricts(districtsModel.id, level);
			}
		});
		lvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DistrictsModel districtsModel = (DistrictsModel) view.getTag(R.layout.layout_pc_item);
				if (pickTarget == 1) {
					// Both higher levels must be set before a county is accepted, so the district
					// text always shows province, city and county together.
					if (TextUtils.isEmpty(homeProvince) || TextUtils.isEmpty(homeCity)) {
						StringUtils.showTip(ChildInfoActivity.this, getString(R.string.childinfo_select_province));
						return;
					}
					homeDistrictId = districtsModel.id;
					tvHomeDistrict.setText(homeProvince + homeCity + districtsModel.name);
					homeCounty = districtsModel.name;
				} else {
					if (TextUtils.isEmpty(schoolProvince) || TextUtils.isEmpty(schoolCity)) {
						StringUtils.showTip(ChildInfoActivity.this, getString(R.string.childinfo_select_city));
						return;
					}

					schoolDistrictId = districtsModel.id;
					tvSchoolDistrict.setText(schoolProvince + schoolCity + districtsModel.name);
					schoolCounty = districtsModel.name;
				}
				// Only a county tap closes the dialog; province and city taps keep it open for the
				// next level.
				addressDialog.dismiss();
			}
		});
		//下面两个view分别展示公开和关闭TextView，添加点击事件
		findViewById(R.id.childinfo_open_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomToast(getString(R.string.childinfo_other_can_see));
			}
		});
		
		findViewById(R.id.childinfo_mg_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showCustomToast(getString(R.string.childinfo_other_can_not_see));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches every view that bindListeners registered with this activity, comparing by
		// identity.
		if (v == imgBack) {
			finish();
		} else if (v == btnCreateInfo) {
			String nickEd = DialogUtils.getEditText(edNickName);
			String homeAddressTv = this.homeAddressTv.getText().toString().trim();
			String schoolEd = schoolTv.getText().toString().trim();
			String stuNameEd = DialogUtils.getEditText(edStuName);
			String birthdayEd = birthdayTv.getText().toString().trim();
			String floorNumberEd = DialogUtils.getEditText(edAddress);
			String gradeTv = tvGrade.getText().toString().trim();
			String classEd = DialogUtils.getEditText(edClassName);
			// An empty birthday is allowed and sent as an empty string; a non-empty one must not
			// be in a later month than the current one.
			if (TextUtils.isEmpty(birthdayEd)) {
				birthdayEd = "";
			} else {
				Calendar now = Calendar.getInstance();
				int currentYear = now.get(Calendar.YEAR);
				int currentMonth = now.get(Calendar.MONTH) + 1;
				// The birthday must be "yyyy-MM-dd", as the picker writes it. Any other text makes
				// parseInt throw or index out of bounds. childDay holds the year and childMonth
				// holds the month.
				String[] birthDays = birthdayEd.split("-");
				int childDay = Integer.parseInt(birthDays[0]);
				int childMonth = Integer.parseInt(birthDays[1]);
				boolean rightDate = true;
				// Compares only year and month. With the current year Y and month 5, a birthday in
				// year Y month 5 passes, year Y month 6 fails, and any year before Y passes
				// regardless of month.
				if ((childDay < currentYear)
						|| (childDay == currentYear && childMonth <= currentMonth)) {
					rightDate = true;
				} else {
					rightDate = false;
				}
				if (!rightDate) {
					showCustomToast(getString(R.string.childinfo_birthday_prompt));
					return;
				}
			}
			
			TextUtils.isEmpty(gradeTv);

			// Nickname, home address and school are required; student name, birthday, floor
			// number, grade and class are not checked.
			if (TextUtils.isEmpty(nickEd) || TextUtils.isEmpty(homeAddressTv) || TextUtils.isEmpty(schoolEd) ) {
				showCustomToast(getString(R.string.childinfo_add_info_complete));
				return;
			}
			// The typed text is not enough; a school id and a selected home address must also have
			// been set.
			if (TextUtils.isEmpty(schoolId) || !addressSelected) {
				showCustomToast(getString(R.string.childinfo_select_right_address));
				return;
			}

			// 保存子女基本数据
			addChildRequest.addChild(nickEd, stuNameEd, birthdayEd, homeAddressTv, floorNumberEd, schoolId, gradeId, classEd, homeDistrictId, schoolDistrictId);
			// Passing false keeps the dialog up until AddChildHandler closes it.
			showLoadingDialog(getString(R.string.submit_data_prompt), false);
		} else if (v == tvGrade) {
			// Grades are offered only after a school has been filled in.
			if (TextUtils.isEmpty(schoolTv.getText().toString().trim())) {
				showCustomToast(getString(R.string.childinfo_school_not_null));
				return;
			}

			// The grade dialog is built later, in GradeResultHandler, from the reply.
			gradeRequest.loadGradeList();
			showLoadingDialog(getString(R.string.load_data_prompt), false);
		} else if (v == birthdayTv) {
			// 创建视图
			View view = LayoutInflater.from(this).inflate(R.layout.layout_birthday_layout, null);
			// The picker returns "yyyy-MM-dd"; the submit check splits on "-".
			((TextView)view.findViewById(R.id.birthday_sure_tv)).setOnClickListener(new ChildInfoPickerListener(this));
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.timePicker1);
			// 设置数据源，和数据⻛格
			WheelPickerHelper picker = new WheelPickerHelper(this);
			// The wheel is placed inside the timePicker1 layout and seeded with today's date.
			wheelView = new WheelPickerView(ll); // 将视图放到LinearLayout布局中
			wheelView.screenHeight = picker.getScreenHeight(); // 设置数据源
			Calendar calendar = Calendar.getInstance(); // 获取时间量
			int year = calendar.get(Calendar.YEAR); // 得到年份
			// Calendar.MONTH is zero-based, so it is passed as read; the picker expects that.
			int month = calendar.get(Calendar.MONTH); // 得到⽉月份
			int day = calendar.get(Calendar.DAY_OF_MONTH); // 得到天数
			wheelView.initDatePicker(year, month, day); // 设置当前⽇日期

			// A fresh dialog is built on each tap, so the picker always starts at the current
			// date.
			birthdayDialog = new Dialog(this, R.style.CustomDialog);
			birthdayDialog.setContentView(view);

			Window window = DialogUtils.setBottomWindow(birthdayDialog, Gravity.BOTTOM, R.style.mystyle);
			birthdayDialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// Stretches the bottom dialog to the full screen width; the same steps are used for
			// the district and grade dialogs.
			layoutParams.width = display.getWidth();
			window.setAttributes(layoutParams);
		} else if (v == tvHomeDistrict) {
			// Setting pickTarget before showing the shared dialog decides which fields the next
			// taps update.
			pickTarget = 1;
			showAddressDialog();
		} else if (v == tvSchoolDistrict) {
			pickTarget = 2;
			showAddressDialog();
		} else if (v == homeAddressTv) {
			// The search screen needs a county id, so a county must be picked first. Type 1 is
			// used for home and 2 for school, as SearchAddressActivity reads them.
			if (StringUtils.isNotEmpty(homeDistrictId)) {
				Intent intent = new Intent(this, SearchAddressActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("id", homeDistrictId);
				startActivity(intent);
				return;
			}
			StringUtils.showTip(this, getString(R.string.childinfo_select_address));
		} else if (v == schoolTv) {
			if (StringUtils.isNotEmpty(schoolDistrictId)) {
				Intent intent = new Intent(this, SearchAddressActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("id", schoolDistrictId);
				startActivity(intent);
				return;
			}
			StringUtils.showTip(this, getString(R.string.childinfo_select_address));
		}
	}
	
	/**
	 * Builds the district dialog on first use and afterwards only shows it again, so the lists
	 * keep the last level loaded for either target.
	 */
	private void showAddressDialog(){
		if (addressDialog == null) {
			addressDialog = new Dialog(this, R.style.CustomDialog);
			addressDialog.setContentView(contentView);
			Window window = DialogUtils.setBottomWindow(addressDialog, Gravity.BOTTOM, R.style.mystyle);
			addressDialog.show();
			Display display = getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = display.getWidth();
			window.setAttributes(layoutParams);
		}else{
			addressDialog.show();
		}
	}

	// 填充数据
	@SuppressLint("SimpleDateFormat")
	public void fillChildInfo() {
		// Copies the loaded profile into the form and into the ids that submit needs, so an
		// unchanged form can be saved again directly.
		edNickName.setText(childInfo.let_name);
		this.homeAddressTv.setText(childInfo.address);
		schoolTv.setText(childInfo.school_address);
		edStuName.setText(childInfo.name);
		birthdayTv.setText(childInfo.birthday);
		edAddress.setText(childInfo.floor_num);
		tvGrade.setText(StringUtils.isEmpty(childInfo.grade_name) ? "" : childInfo.grade_name);
		edClassName.setText(childInfo.mClass);

		schoolId = childInfo.school_id;
		// A non-numeric grade id would throw here; an empty one leaves gradeId at 0.
		if (!TextUtils.isEmpty(childInfo.grade_id)) {
            gradeId = Integer.parseInt(childInfo.grade_id);
        }

		this.homeDistrictId = childInfo.home_district_id;
		this.schoolDistrictId = childInfo.school_district_id;
		// A loaded home district counts as a selected home address, satisfying the submit check
		// without a new search.
		if (!TextUtils.isEmpty(childInfo.home_district_name)) {
            addressSelected = true;
        }

		tvHomeDistrict.setText(childInfo.home_district_name);
		tvSchoolDistrict.setText(childInfo.school_district_name);
		// Binding only now keeps taps inactive until the form holds the loaded data.
		bindListeners();
	}

	/**
	 * Handles the profile load; the weak reference lets a finished activity be collected, and
	 * messages that arrive after that are dropped.
	 */
	static class ChildInfoHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;
		
		public ChildInfoHandler(ChildInfoActivity activity){
			activityRef = new WeakReference<ChildInfoActivity>(activity);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			ChildInfoActivity activity = activityRef.get();
			if (activity == null) return;

			// 关闭对话框
			activity.hideLoadingDialog();

			// Success carries the profile as a Serializable under "data"; any other code shows the
			// server's ERRORMSG text.
			if (msg.what == 101) {
				Bundle bundle = msg.getData();
				activity.childInfo = (ChildInfoModel) bundle.getSerializable("data");
				activity.fillChildInfo();
			} else {
				activity.hideLoadingDialog();

				Bundle bundle = msg.getData();
				// The loading dialog is reused to show the error, with true instead of the false
				// used while waiting.
				activity.showLoadingDialog(bundle.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * On success moves straight on to the parent screen; on failure the form stays and the error
	 * text is shown.
	 */
	static class AddChildHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;

		public AddChildHandler(ChildInfoActivity activity) {
			activityRef = new WeakReference<ChildInfoActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ChildInfoActivity activity = activityRef.get();
			if (activity == null) return;
			// 关闭对话框
			activity.hideLoadingDialog();

			if (msg.what == 101) {
				activity.navigateToParent();
			} else {
				activity.hideLoadingDialog();

				Bundle bundle = msg.getData();
				activity.showLoadingDialog(bundle.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Closing this screen after starting the next keeps it out of the back stack.
	 */
	public void navigateToParent() {
		Intent intent = new Intent(this, ParentInfoActivity.class);

		// Edit mode is passed on as "modify" so the next screen knows it is changing existing
		// data.
		if ("check_info".equals(checkFlag)) {
			intent.putExtra("flag", "modify");
		}
		startActivity(intent);
		this.finish();
	}

	/**
	 * Forwards district replies to applyDistricts, which reads the current level to choose the
	 * target list.
	 */
	static class DistrictResultHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;

		public DistrictResultHandler(ChildInfoActivity activity) {
			activityRef = new WeakReference<ChildInfoActivity>(activity);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			ChildInfoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// 关闭对话框
			activity.hideLoadingDialog();

			if (msg.what == 101) {
				Bundle bundle = msg.getData();
				// Districts arrive as a Parcelable list under "data".
				List<DistrictsModel> list = bundle.getParcelableArrayList("data");
				applyDistricts(activity, list);
			} else {
				// 显示错误
				activity.hideLoadingDialog();
				Bundle bundle = msg.getData();
				activity.showLoadingDialog(bundle.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Fills the list for the current level and, for levels 1 and 2, seeds both home and school
	 * names with the first entry and queries the next level using that entry's id. Example: at
	 * level 1 the provinces fill the first list, level becomes 2 and the first province's cities
	 * are requested; that reply fills the city list, level becomes 3 and counties are requested.
	 * The list must not be empty, since the first entry is always read.
	 */
	static void applyDistricts(ChildInfoActivity activity, List<DistrictsModel> items) {
		switch (activity.level) {
			case 1: {
				activity.provinceAdapter.setDistricts(items);
				activity.provinceAdapter.notifyDataSetChanged();
				activity.homeProvince = items.get(0).name;
				activity.schoolProvince = items.get(0).name;
				activity.level = 2;
				break;
			}

			case 2: {
				activity.cityAdapter.setDistricts(items);
				activity.cityAdapter.notifyDataSetChanged();
				activity.homeCity = items.get(0).name;
				activity.schoolCity = items.get(0).name;
				activity.level = 3;
				break;
			}

			// The county level ends the chain: it fills the list and returns before any further
			// query.
			default: {
				String homeCountyName = items.get(0).name;
				String schoolCountyName = items.get(0).name;

				activity.countyAdapter.setDistricts(items);
				activity.countyAdapter.notifyDataSetChanged();
				return;
			}
		}

		// Reached only from levels 1 and 2, after level has already been moved on, so the reply
		// lands in the next list.
		activity.districtRequest.queryDistricts(items.get(0).id, activity.level);
	}

	/**
	 * The place picked in SearchAddressActivity is looked up among the county's known home
	 * addresses (type 1) or schools (type 2); the matches show in the list under the field to pick
	 * from.
	 */
	public void onEventMainThread(PoiEvent event) {
		if (event != null && event.index == 1) {
			// Only the home branch sets addressSelected; a school result relies on the school list
			// to set schoolId.
			addressSelected = true;
			addressRequest.queryAddresses(homeDistrictId, event.poi.getTitle());
		} else if (event != null && event.index == 2) {
			schoolRequest.querySchools(schoolDistrictId, event.poi.getTitle());
		}
	}

	/**
	 * A successful reply opens a new grade dialog; the picked grade is handled by
	 * ChildInfoGradeItemListener.
	 */
	static class GradeResultHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;

		public GradeResultHandler(ChildInfoActivity activity) {
			activityRef = new WeakReference<ChildInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChildInfoActivity activity = activityRef.get();
			if (activity == null)
				return;

			// 关闭对话框
			activity.hideLoadingDialog();

			// 分析结果
			if (msg.what == 101) {
				Bundle bundle = msg.getData();
				List<GradeModel> lists = bundle.getParcelableArrayList("data");

				// gradeDialog is replaced on each load, so only the newest dialog stays
				// referenced.
				showGradeDialog(activity, lists);
			} else {
				// 显示错误
				activity.hideLoadingDialog();
				Bundle bundle = msg.getData();
				activity.showLoadingDialog(bundle.getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Builds the grade list inside a full-width bottom dialog laid out like the district and
	 * birthday dialogs.
	 */
	static void showGradeDialog(final ChildInfoActivity activity, List<GradeModel> lists) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		View contentView = inflater.inflate(R.layout.layout_grade_dialog, null);

		ListView lvGrades = (ListView) contentView.findViewById(R.id.grade_listview);
		lvGrades.setAdapter(new GradeListAdapter(activity, lists));
		lvGrades.setOnItemClickListener(new ChildInfoGradeItemListener(activity));

		activity.gradeDialog = new Dialog(activity, R.style.CustomDialog);
		activity.gradeDialog.setContentView(contentView);
		Window window = DialogUtils.setBottomWindow(activity.gradeDialog, Gravity.BOTTOM, R.style.mystyle);
		activity.gradeDialog.show();
		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = display.getWidth();
		window.setAttributes(layoutParams);
	}


	/**
	 * Shows matching schools under the school field; an empty result hides the list and asks for
	 * another pick.
	 */
	static class SchoolResultHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;

		public SchoolResultHandler(ChildInfoActivity activity) {
			activityRef = new WeakReference<ChildInfoActivity> (activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChildInfoActivity activity = activityRef.get();
			if (activity == null) return;
			// 关闭对话框
			activity.hideLoadingDialog();

			// 分析结果
			if (msg.what == 101) {
				Bundle bundle = msg.getData();
				List<DistrictsModel> result = bundle.getParcelableArrayList("data");
				// Null and empty replies are treated the same.
				if (result == null || result.size() <= 0) {
					activity.schoolListView.setVisibility(View.GONE);
					activity.showCustomToast(activity.getString(R.string.childinfo_again_select_school));
				} else {
					activity.showSchoolList(result);
				}
			} else {
				// 显示错误
				activity.schoolListView.setVisibility(View.GONE);
				activity.hideLoadingDialog();
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Mirrors SchoolResultHandler for home addresses, using addressListView.
	 */
	static class AddressResultHandler extends Handler {
		private WeakReference<ChildInfoActivity> activityRef;

		public AddressResultHandler(ChildInfoActivity activity) {
			activityRef = new WeakReference<ChildInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final ChildInfoActivity activity = activityRef.get();
			if (activity == null)
				return;

			// 关闭对话框
			activity.hideLoadingDialog();

			// 分析结果
			if (msg.what == 101) {
				Bundle bundle = msg.getData();
				List<DistrictsModel> result = bundle.getParcelableArrayList("data");
				if (result == null || result.size() <= 0) {
					activity.showCustomToast(activity.getString(R.string.childinfo_no_adress_again_select));
					activity.addressListView.setVisibility(View.GONE);
				} else {
					activity.showAddressList(result);
				}
			} else {
				// 显示错误
				activity.addressListView.setVisibility(View.GONE);
				activity.hideLoadingDialog();
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Sets the list up right away and posts the scroll, so it runs on the UI thread after the list
	 * is made visible.
	 */
	public void showSchoolList(List<DistrictsModel> lists) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				homeAddressTv.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				// The first positive on-screen y of the home address field is stored and reused,
				// so later calls scroll to the same offset even after the page has moved.
				if (y > 0 && schoolScrollY == 0) {
					schoolScrollY = y;
				}
				scrollView.smoothScrollTo(0, schoolScrollY);
			}
		});

		DistrictAdapter districtAdapter = new DistrictAdapter(this, lists);
		schoolListView.setAdapter(districtAdapter);
		schoolListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Same pattern as showSchoolList, but anchored on the nickname field and its own cached
	 * offset.
	 */
	public void showAddressList(List<DistrictsModel> lists) {
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				int[] location = new int[2];
				edNickName.getLocationOnScreen(location);
				int x = location[0];
				int y = location[1];
				if (y > 0 && addressScrollY == 0) {
					addressScrollY = y;
				}
				scrollView.smoothScrollTo(0, addressScrollY);
			}
		});

		DistrictListAdapter districtAdapter = new DistrictListAdapter(this, lists);
		addressListView.setAdapter(districtAdapter);
		addressListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Zero means not measured yet; the posted runnables fill these once.
	 */
	int schoolScrollY = 0;
	int addressScrollY = 0;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the guarded register in onCreate so the event bus no longer holds this activity.
		if (EventBusHelper.getInstance().hasSubscriber(this)) {
			EventBusHelper.getInstance().unregister(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page view with the same name onResume starts it with, so each visit
		// is timed in pairs.
		String taName = "\u5b69\u5b50\u4fe1\u606f";
		TalkingDataSDK.onPageEnd(this, taName);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page view each time the screen comes to the front.
		String taName = "\u5b69\u5b50\u4fe1\u606f";
		TalkingDataSDK.onPageBegin(this, taName);
	}
}
