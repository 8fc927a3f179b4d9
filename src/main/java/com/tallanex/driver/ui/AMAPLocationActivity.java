/*
 * Lets the user pick a place on an AMap map and hand it to the RongIM location provider as a
 * LocationMessage, or, when the intent carries a "location" extra, only shows that place with a
 * marker. Setup waits for fine-location permission: onCreate or onRequestPermissionsResult then
 * runs initViews and setLocationStyle. In picker mode the map calls activate, which starts a
 * one-shot fix; onLocationChanged pins a marker at screen centre and starts camera listening, and
 * each camera stop reverse-geocodes the centre, with onRegeocodeSearched replacing
 * locationMessage. The confirm button passes locationMessage to locationCallback once storage
 * permission is held, then finishes.
 */
package com.tallanex.driver.ui;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;

import io.rong.imkit.RongIM;
import io.rong.message.LocationMessage;
import support.StringUtils;

public class AMAPLocationActivity extends BaseActivity implements View.OnClickListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener,
        AMapLocationListener, AMap.OnCameraChangeListener {

    private TextView titleTv;
    private TextView titleRightTv;
    private SupportMapFragment mapFragment;
    MapView mapView;
    AMap aMap;
    private OnLocationChangedListener locationListener;
    Marker marker;
    BitmapDescriptor icon;
    private GeocodeSearch geocodeSearch;
    private LocationMessage locationMessage;
    private TextView locationText;
    /**
     * Set by initViews when the intent has a "location" extra; onCreate and
     * onRequestPermissionsResult read it only after initViews, to hide the confirm button in
     * view-only mode.
     */
    private boolean fromExtra;
    private ImageView myLocationBtn;
    private ImageView backBtn;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    private Handler handler = new Handler();
    /**
     * Last good fix from onLocationChanged; stays null until the first fix, which makes the
     * my-location button do nothing before then.
     */
    private LatLng latLng = null;
    /**
     * True from the first camera change of a drag until onCameraChangeFinish, so the icon reset
     * and the text slide run once per drag rather than on every intermediate callback.
     */
    private boolean moving = false;
    /**
     * Never set true in this class, so initViews takes the marker-and-moveCamera branch in
     * view-only mode.
     */
    private boolean useMapFragment = false;

    /**
     * Created lazily on the first camera stop and reused afterwards; its pixel range is fixed by
     * the map height at that moment.
     */
    private ValueAnimator markerAnimator = null;

    /** The IM's hand-back for the picked place, set by the location provider that starts this screen. */
    static RongIM.LocationProvider.LocationCallback locationCallback;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        if (marker != null && !moving) {
            moving = true;
            marker.setIcon(icon);

            // Slides the address text up by twice its own height while the map moves, e.g. to -80
            // px for a 40 px view; onCameraChangeFinish brings it back to 0.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(locationText, "TranslationY", -(locationText.getHeight() * 2));
            translationY.setDuration(200);
            translationY.start();
        }

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Looks up the address at the camera centre, which is where the marker is pinned, with a
        // radius of 50; the answer arrives asynchronously in onRegeocodeSearched.
        LatLonPoint point = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(point, 50, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);

        if (marker != null) {
            // Clearing the flag here lets the next drag restart the lift in onCameraChange.
            moving = false;

            if (markerAnimator == null) {
                // Bounces between half the map height and 30 px above it, e.g. 500 to 470 and back
                // for a 1000 px view, because one repeat in REVERSE mode plays the range a second
                // time backwards.
                markerAnimator = ValueAnimator.ofFloat(mapView.getHeight() / 2, mapView.getHeight() / 2 - 30);
                markerAnimator.setInterpolator(new DecelerateInterpolator());
                markerAnimator.setDuration(150);
                markerAnimator.setRepeatCount(1);
                markerAnimator.setRepeatMode(ValueAnimator.REVERSE);
                markerAnimator.addUpdateListener(new MarkerAnimatorUpdateListener(this));
                markerAnimator.addListener(new MarkerIconAnimatorListener(this));
            }
            markerAnimator.start();
        }

        // Runs whether or not a marker exists, returning the text to its resting place.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(locationText, "TranslationY", 0);
        translationY.setDuration(200);
        translationY.start();

    }

    @TargetApi(23)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        // The rest of setup needs location access, so without it onCreate only asks; initViews and
        // setLocationStyle then run from onRequestPermissionsResult under request code 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown the request goes straight out;
            // otherwise a dialog explains first and its OK button makes the same request.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
            else {
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.rong_location_permission_location))
                        .setPositiveButton(getString(R.string.common_dialog_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
                                    }
                                })
                        .setNegativeButton(getString(R.string.common_dialog_cancel), null).create().show();
            }
        } else {
            initViews();
            myLocationBtn.setOnClickListener(this);
            backBtn.setOnClickListener(this);
            titleRightTv.setOnClickListener(this);
            // Read after initViews because that is where fromExtra is set; the confirm button is
            // hidden when only displaying a given place.
            if (fromExtra) {
                titleRightTv.setVisibility(View.GONE);
            } else {
                titleRightTv.setVisibility(View.VISIBLE);
            }

            setLocationStyle();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // An error code of 0 means the fix succeeded; failed fixes leave marker, latLng and
        // locationMessage untouched.
        if (amapLocation.getErrorCode() == 0) {
            // Feeding the map's listener draws the my-location dot styled in setLocationStyle.
            if (locationListener != null) {
                locationListener.onLocationChanged(amapLocation);
            }
            latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());

            // The label and the message's POI text are road, street and POI name joined with no
            // separator.
            locationText.setText(amapLocation.getRoad() + amapLocation.getStreet() + amapLocation.getPoiName());

            amapLocation.getRoad();
            amapLocation.getStreet();
            amapLocation.getPoiName();
            //获取当前定位的维度
            double lat = amapLocation.getLatitude();
            //获取当前定位的经度
            double lng = amapLocation.getLongitude();

            locationMessage = LocationMessage.obtain(lat, lng, amapLocation.getRoad() + amapLocation.getStreet() + amapLocation.getPoiName(), buildStaticMapUri(lat, lng));
            // Stops the client after the first good fix; from here the user refines the place by
            // dragging the map.
            locationClient.stopLocation();

            MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(icon);
            marker = aMap.addMarker(markerOptions);
            // From now on every camera stop looks up the place under the pinned marker.
            aMap.setOnCameraChangeListener(this);
            // Pinning the marker to the pixel centre of the map keeps it fixed on screen while the
            // map pans beneath it, so the camera target under it is what gets geocoded.
            marker.setPositionByPixels(mapView.getWidth() / 2, mapView.getHeight() / 2);
            // AMapZoomRunnable runs on this activity's main-thread handler one second later, after
            // the marker is in place.
            handler.postDelayed(new AMapZoomRunnable(this), 1000);
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Starts as "no result". It stays that way when rCode is success but the result or address
        // is null.
        int resId = R.string.rong_location_search_no_result;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getRegeocodeAddress() != null) {

                if (markerAnimator != null && markerAnimator.isRunning()) {
                    markerAnimator.end();
                }

                // Restores the pin icon after cutting the bounce short.
                marker.setIcon(icon);
                RegeocodeAddress address = result.getRegeocodeAddress();
                //获取格式化详细地址
                String formatAddress = result.getRegeocodeAddress().getFormatAddress();
                // Strips province, city and district so only the local part shows, e.g. province A
                // + city B + district C + "X Road 1" leaves "X Road 1".
                formatAddress = formatAddress.replace(address.getProvince(), "").replace(address.getCity(), "").replace(address.getDistrict(), "");
                locationText.setText(formatAddress);

                // Coordinates come from the query rather than the current camera, so they match
                // the address even if the map has moved since the lookup.
                double lat = result.getRegeocodeQuery().getPoint().getLatitude();
                double lng = result.getRegeocodeQuery().getPoint().getLongitude();
                locationMessage = LocationMessage.obtain(lat, lng, formatAddress, buildStaticMapUri(lat, lng));
                return;
            }
        } else {
            resId = R.string.rong_location_search_result_fail;
        }

        // Clearing the message makes the confirm button report failure instead of sending a place
        // that does not match the map.
        locationMessage = null;
        StringUtils.showMessage(this, getString(resId));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String str = "4" + requestCode + " " + permissions;
        // Code 101 is shared by the location request from onCreate and the storage request from
        // onClick, so the branch is chosen by which permission is in permissions[0].
        switch (requestCode) {
            case 101:
                // Location granted: run the same setup onCreate skips when permission is missing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    initViews();
                    myLocationBtn.setOnClickListener(this);
                    backBtn.setOnClickListener(this);
                    titleRightTv.setOnClickListener(this);
                    if (fromExtra) {
                        titleRightTv.setVisibility(View.GONE);
                    } else {
                        titleRightTv.setVisibility(View.VISIBLE);
                    }
                    setLocationStyle();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && locationMessage != null) {
                    locationCallback.onSuccess(locationMessage);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Binds the views and prepares the map for one of two modes chosen by the "location" extra:
     * view-only, which shows the passed LocationMessage, or picker, which makes this activity the
     * map's location source.
     */
    protected void initViews() {

        myLocationBtn = (ImageView) findViewById(R.id.myLocation);
        backBtn = (ImageView) findViewById(R.id.title_back_img);
        locationText = (TextView) findViewById(R.id.location);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.rong_location_title));
        titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        titleRightTv.setText(getString(R.string.common_dialog_ok));

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // The extra is read as a parcelable LocationMessage whose coordinates centre the camera
        // and place a fixed marker.
        if (getIntent().hasExtra("location")) {
            fromExtra = true;
            locationMessage = getIntent().getParcelableExtra("location");
            locationText.setVisibility(View.GONE);
            myLocationBtn.setVisibility(View.GONE);
            if (useMapFragment) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(locationMessage.getLat(), locationMessage.getLng())) // Sets the center of the map to location user
                        .zoom(18)                   // Sets the zoom
                        .bearing(0)
                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                        .build();
                AMapOptions aMapOptions = new AMapOptions();
                aMapOptions.zoomGesturesEnabled(true);
                aMapOptions.scrollGesturesEnabled(false);
                aMapOptions.camera(position);

                if (mapFragment == null) {
                    mapFragment = SupportMapFragment.newInstance(aMapOptions);

                    android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(android.R.id.content, mapFragment, "map");
                    ft.commit();
                }


            } else {

                // The marker is anchored at its centre and not draggable; its snippet shows
                // "lat,lng".
                aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .position(new LatLng(locationMessage.getLat(), locationMessage.getLng()))
                        .title(locationMessage.getPoi())
                        .snippet(locationMessage.getLat() + "," + locationMessage.getLng())
                        .draggable(false));
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(locationMessage.getLat(), locationMessage.getLng())) // Sets the center of the map to location user
                        .zoom(16f)                   // Sets the zoom
                        .bearing(0)
                        .tilt(30)                   // Sets the tilt of the camera to 30 degrees
                        .build());
                aMap.moveCamera(update);
            }

        } else {

            // Setting this activity as source and enabling my-location makes the map call
            // activate, which starts the fix that leads to onLocationChanged.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            CameraUpdate update = CameraUpdateFactory.zoomTo(15);
            aMap.moveCamera(update);
            // icon and geocodeSearch are only created in picker mode, and the camera listener that
            // uses them is only registered from onLocationChanged, which only this branch's
            // location source triggers.
            icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_usecarnow_position_succeed);
            this.geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);


        }


    }

    /**
     * Builds an AMap static-map REST URL for the message thumbnail: a 408*240 image at zoom 16 and
     * scale 2 with marker A at the point. The API takes longitude before latitude, so lat 31.2,
     * lng 121.5 becomes location=121.5,31.2.
     */
    private Uri buildStaticMapUri(double lat, double lng) {
        return Uri.parse("http://restapi.amap.com/v3/staticmap?location=" + lng + "," + lat + "&zoom=" + 16 + "&scale=2&size=" + 408 + "*" + 240 + "&" +
                "markers=mid,,A:" + lng + "," + lat +
                "&key=YOUR_AMAP_WEB_API_KEY");
    }

    /**
     * Styles the my-location dot with a custom icon; a stroke width of 0 and fill colour 0, which
     * is fully transparent, hide the accuracy circle.
     */
    private void setLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.img_location_now));// 设置小蓝点的图标
        myLocationStyle.strokeWidth(0f);// 设置圆形的边框粗细
        myLocationStyle.strokeColor(R.color.main_theme_color);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(0);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationListener = onLocationChangedListener;
        // A new client is created on each activation and deactivate destroys it, so the two calls
        // must pair.
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(this);

        //初始化AMapLocationClientOption对象
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //只是获取一次定位
        locationOption.setOnceLocation(true);
        //获取最近精度最高的一次定位结果
        locationOption.setOnceLocationLatest(true);
        // One-shot mode with the latest high-accuracy result gives a single callback to
        // onLocationChanged.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        // Also called from onPause; the null check lets repeated calls pass without touching a
        // destroyed client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @TargetApi(23)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_right_tv:
                // No address yet, or the last lookup failed: report failure to the IM provider and
                // keep the screen open.
                if (locationMessage == null) {
                    locationCallback.onFailure(getString(R.string.rong_location_fail));
                } else {
                    // Storage permission is required before handing the message over; if missing,
                    // the request uses code 101 and delivery continues in
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                        else {
                            new AlertDialog.Builder(this)
                                    .setMessage(getString(R.string.rong_location_permission_write))
                                    .setPositiveButton(getString(R.string.common_dialog_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.common_dialog_cancel), null).create().show();
                        }
                    } else {
                        locationCallback.onSuccess(locationMessage);
                        finish();
                    }
                }
                break;
            case R.id.myLocation:
                // Animates back to the last fix without changing zoom; the pinned marker then
                // triggers a fresh lookup when the camera stops.
                if (latLng != null) {
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(latLng);
                    aMap.animateCamera(update);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // MapView needs each activity lifecycle call forwarded to it; here it is torn down before
        // the activity itself.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases the location client whenever the screen leaves the foreground.
        deactivate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
