/*
 * Lets the user find a place by keyword in their current city, pick one from a list, and either
 * hand it back to the caller or submit it as an edit. onCreate reads the "type" and "modify"
 * extras, prepares the map and starts a single high-accuracy location fix. On Android 6.0 and
 * later it also asks for fine location at most once, recording the ask in shared preferences. A
 * successful fix fills province, city and district and centres the map; searchPoi then scopes an
 * asynchronous POI query to that city, and onPoiSearched fills the list only for the most recent
 * query. Save posts a PoiEvent and closes in add mode, or sends the POI through LocationSubmitTask
 * in modify mode, whose reply arrives on SearchAddressHandler.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.PoiAdapter;
import com.tallanex.driver.api.LocationSubmitTask;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PoiEvent;
import com.tallanex.driver.model.location.AddressModel;
import com.tallanex.driver.util.ImageLoader2;

import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 搜索地址
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener, AMapLocationListener {

    EditText addressEditText;
    ListView addressListView;

    private ImageView titleBackImg;
    private TextView saveText;
    private ImageView cancelImg;
    private MapView mapView;
    AMap aMap;
    private UiSettings uiSettings;
    private AddressModel addressModel;
    private LocationSubmitTask addressPresenter;
    /**
     * The place to save; onClick refuses to save while it is null and shows a prompt instead.
     */
    PoiItem selectedPoi;

    /**
     * 2:学校
     */
    int addrType = 0;
    private int modifyMode = 0;//0： 添加/ 1修改

    private PoiResult poiResult; // poi返回的结果
    public AMapLocationClientOption locationOption = null;
    public AMapLocationClient locationClient = null;
    private PoiSearch poiSearch;
    /**
     * Result page index; searchPoi resets it to 0 before each query, so each search asks for the
     * first page.
     */
    private int pageNum = 0;
    /**
     * Most recent query sent; onPoiSearched compares each result's query with it and drops results
     * of earlier searches that arrive after a newer one was issued.
     */
    private PoiSearch.Query searchQuery;
    private static final int REQUEST_PERMISSIONS = 103;
    private static final String LOCATION_REQUEST_PERMISSIONS = "LOCATION_REQUEST_PERMISSIONS";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        addrType = getIntent().getIntExtra("type", 0);
        // Both extras default to 0, which means add mode and the general address hint.
        modifyMode = getIntent().getIntExtra("modify", 0);

        // Modify mode expects an AddressModel under "addressModel"; its addrType replaces whatever
        // "type" carried.
        if (modifyMode == 1) {
            addressModel = (AddressModel) getIntent().getSerializableExtra("addressModel");
            addrType = addressModel.addrType;
        }

        mapView = (MapView) findViewById(R.id.search_map);
        // The MapView needs the activity lifecycle forwarded: onCreate here before getMap, then
        // onResume, onPause, onSaveInstanceState and onDestroy in the matching overrides below.
        mapView.onCreate(savedInstanceState);
        titleBackImg = (ImageView) findViewById(R.id.title_back_img);
        addressEditText = (EditText) findViewById(R.id.search_address_et);
        saveText = (TextView) findViewById(R.id.activity_search_save_tv);
        addressPresenter = new LocationSubmitTask();
        // The handler holds the activity weakly, so a submit reply that arrives late does not keep
        // a closed screen in memory.
        addressPresenter.setHandler(new SearchAddressHandler(this));
        aMap = mapView.getMap();
        uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        aMap.setTrafficEnabled(true);

        if (addrType == 2) {//搜寻学校
            addressEditText.setHint(getString(R.string.child_school));
        } else {
            addressEditText.setHint(getString(R.string.search_address));
        }
        cancelImg = (ImageView) findViewById(R.id.search_cancel_iv);
        addressListView = (ListView) findViewById(R.id.search_address_listview);
        addressListView.setOnItemClickListener(new PoiItemClickListener(this));
        titleBackImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        saveText.setOnClickListener(this);
        addressEditText.addTextChangedListener(new SearchTextWatcher(this));
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only: the result arrives once in onLocationChanged and the client stops; if
        // permission is granted later, onRequestPermissionsResult starts it again.
        locationOption.setOnceLocation(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
        SharedPreferences userSp = getSharedPreferences("xb_driver_sp", 0);
        boolean isRequestPermissions = userSp.getBoolean(LOCATION_REQUEST_PERMISSIONS, false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//6.0以上
            // The flag is set to true as soon as the request is made, whatever the user answers,
            // so a denial is not asked about again from this screen; commit writes it
            // synchronously.
            if (isRequestPermissions == false) {
                if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},REQUEST_PERMISSIONS);
                    SharedPreferences.Editor editor = getSharedPreferences("xb_driver_sp", 0).edit();
                    editor.putBoolean(LOCATION_REQUEST_PERMISSIONS, true);
                    editor.commit();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == titleBackImg) {
            finish();
        } else if (view == cancelImg) {
            addressEditText.setText("");
        } else if (view == saveText) {
            if (selectedPoi == null) {
                StringUtils.showToast(this,addrType == 2 ? "请选择学校" : "请选择地址");
            } else {
                if(modifyMode==0){//添加
                    // In add mode, type 3 stops here: no event is posted and the screen stays
                    // open.
                    if (addrType == 3) {
                        return;
                    }
                    // The event carries addrType with the POI so a receiver can tell which kind of
                    // address was picked; the screen closes right after posting.
                    PoiEvent poiEvent = new PoiEvent(addrType, selectedPoi);
                    EventBusHelper.getInstance().post(poiEvent);
                    finish();
                }else if(modifyMode==1){//修改
                    // Modify mode does not close here; SearchAddressHandler finishes the screen
                    // once the submit reply has code 101.
                    addressPresenter.submitLocation(selectedPoi);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stopping and destroying the client, then nulling it, also makes the null check in
        // onRequestPermissionsResult skip a late restart.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Empty until a fix succeeds; searchPoi passes city to each query as is, so a search before
     * the first fix uses an empty city.
     */
    String province = "";
    String city = "";
    String district = "";

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 marks a usable fix; on any other code the place fields and the camera stay
        // as they were.
        if (location.getErrorCode() == 0) {
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Zoom level 14 is applied first, then the camera is moved to the fix without changing
            // zoom.
            aMap.moveCamera(CameraUpdateFactory.zoomTo(14));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        TalkingDataSDK.onPageEnd(SearchAddressActivity.this, "搜索地址或学校界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(SearchAddressActivity.this, "搜索地址或学校界面");
        ImageLoader2.showSoftInput(addressEditText);
        mapView.onResume();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int errorCode) {
        // Only a success code is handled; a failed search leaves the list showing whatever it had
        // before.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果

                // Results for any query other than searchQuery are discarded here, without
                // touching poiResult or the list.
                if (poiResult.getQuery().equals(searchQuery)) {// 是否是同一条
                    this.poiResult = poiResult;
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始

                    List<SuggestionCity> suggestionCities = this.poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息


                    // A non-empty page gets a new PoiAdapter that replaces the list's contents and
                    // makes the list visible; an empty page leaves the list unchanged.
                    if (poiItems != null && poiItems.size() > 0) {
                        PoiAdapter poiAdapter = new PoiAdapter(this, poiItems);
                        addressListView.setAdapter(poiAdapter);
                        addressListView.setVisibility(View.VISIBLE);
                    } else if (suggestionCities != null) {
                        suggestionCities.size();
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 按关键字在当前城市搜索POI
     */
    static void searchPoi(final SearchAddressActivity activity, String keyWord, int type) {
        // Each call starts a fresh search: page reset, new Query and new PoiSearch, with this
        // activity as the listener so the async result lands in onPoiSearched.
        activity.pageNum = 0;
        PoiSearch.Query query;
        // Type 2 passes the fixed category code as the second Query argument; every other type
        // passes an empty category.
        if(type==2){
             query = new PoiSearch.Query(keyWord, "141200",activity.city);
        }else{
             query = new PoiSearch.Query(keyWord, "",activity.city);
        }
         activity.searchQuery = query;
        // One search therefore yields at most 20 POIs in the list.
        activity.searchQuery.setPageSize(20);
        activity.searchQuery.setPageNum(activity.pageNum);
        activity.poiSearch = new PoiSearch(activity, query);
        activity.poiSearch.setOnPoiSearchListener(activity);
        activity.poiSearch.searchPOIAsyn();
        return;
    }

    /**
     * Adds a draggable marker with the select icon at latLng; the bitmap is decoded from resources
     * on each call, and earlier markers are not removed.
     */
    static void addMarker(final SearchAddressActivity activity,LatLng latLng) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.select_addresss_img)))
                .draggable(true).period(50);
        activity.aMap.addMarker(markerOptions);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Only request code 103 is handled; a grant restarts the one-shot location, unless
                // onDestroy has already nulled the client.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (locationClient !=null) {
                        locationClient.startLocation();
                    }
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Receives LocationSubmitTask replies: what 101 shows a success toast worded by modifyMode and
     * closes the screen, while any other code shows the ERRORMSG string from the message data in
     * the loading dialog.
     */
    static class SearchAddressHandler extends Handler {

        private WeakReference<SearchAddressActivity> activityRef;

        public SearchAddressHandler(SearchAddressActivity activity) {
            activityRef = new WeakReference<SearchAddressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SearchAddressActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // The loading dialog is dismissed before any branch, so it closes on success and
            // failure alike.
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    if (activity.modifyMode == 0) {
                        StringUtils.showToast(activity, "添加成功");
                    } else if (activity.modifyMode == 1) {
                        StringUtils.showToast(activity, "修改成功");
                    }
                    activity.finish();
                    break;
                default:
                    activity.hideLoadingDialog();
                    activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
