/*
 * Lets the user browse car brands grouped by first letter and then view a brand's models. onCreate
 * posts a JSON body holding the request's base parameters to the brand-list URL. BrandHandler
 * hands the reply to groupBrands, which builds one expandable group per letter and opens them all.
 * Model-list replies come through CarModelHandler, which fills the model list and makes it
 * visible. The letter index and both click listeners receive this activity.
 */
package com.tallanex.driver.ui.info;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.BrandGroupAdapter;
import com.tallanex.driver.adapter.CarModelAdapter;
import com.tallanex.driver.api.BrandListRefreshRequest;
import com.tallanex.driver.api.BrandListRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.BrandCarModel;
import com.tallanex.driver.model.BrandGroupModel;
import com.tallanex.driver.model.list.BrandListModel;
import com.tallanex.driver.pinyin.AssortView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class CarBrandActivity extends BaseActivity implements View.OnClickListener {

    private AssortView assortView;
    /**
     * brandListView, brandGroups and modelRequest are package-visible, so classes in this package,
     * such as the listeners built with this activity, can reach them.
     */
    ExpandableListView brandListView;
    private ListView carModelListView;
    List<BrandGroupModel> brandGroups = new ArrayList<BrandGroupModel>();
    BrandListRefreshRequest modelRequest;
    private BrandListRequest brandRequest;
    private ImageView backImg;
    /**
     * Used both as the screen title and as the analytics page name, so onPageBegin and onPageEnd
     * always get the same string.
     */
    private String titleText="品牌型号";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        brandRequest = new BrandListRequest();
        brandRequest.setHandler(new BrandHandler(this));
        modelRequest = new BrandListRefreshRequest();
        modelRequest.setHandler(new CarModelHandler(this));

        backImg= (ImageView) findViewById(R.id.title_back_img);
        ((TextView) findViewById(R.id.title_tv)).setText(titleText);
        brandListView = (ExpandableListView)findViewById(R.id.car_brand_listview);
        assortView = (AssortView)findViewById(R.id.assort_view);
        carModelListView= (ListView) findViewById(R.id.car_model_lv);

        backImg.setOnClickListener(this);
        assortView.setLetterListener(new CarBrandLetterListener(this));
        brandListView.setOnChildClickListener(new BrandCarClickListener(this));
        carModelListView.setOnItemClickListener(new CarModelClickListener(this));
        // The body is {"baseParam": ...} encoded as UTF-8 and marked with the application/json
        // content type.
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", brandRequest.getBaseParam());
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        brandRequest.post(ApiUrls.CAR_BRAND_LIST, entity);
        // BrandHandler closes this dialog on either branch of the reply.
        showLoadingDialog(this.getString(R.string.load_data_prompt), false);
    }



    /**
     * Builds a new CarModelAdapter on each call, so the list shows only the latest models, and
     * then makes the list visible.
     */
    static void showModels(CarBrandActivity activity, List list) {
        CarModelAdapter carModelAdapter=new CarModelAdapter(activity,list);
        activity.carModelListView.setAdapter(carModelAdapter);
        activity.carModelListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v==backImg){
            finish();
        }
    }

    static class CarModelHandler extends Handler {

        private WeakReference<CarBrandActivity> activityRef;

        public CarModelHandler(CarBrandActivity activity) {
            activityRef = new WeakReference<CarBrandActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarBrandActivity act = activityRef.get();
            if(act == null){
                return;
            }

            act.hideLoadingDialog();

            // When what is 101, the "data" entry is read as a BrandListModel and its data list is
            // shown. Other codes show ERRORMSG in the loading dialog.
            if(msg.what == 101) {
                Bundle bundle = msg.getData();
                BrandListModel result = (BrandListModel) bundle.get("data");
                showModels(act,result.data);
            } else {
                act.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }

    static class BrandHandler extends Handler {

        private WeakReference<CarBrandActivity> activityRef;

        public BrandHandler(CarBrandActivity activity) {
            activityRef = new WeakReference<CarBrandActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CarBrandActivity act = activityRef.get();
            if(act == null){
                return;
            }

            act.hideLoadingDialog();

            // A reply with what 101 is regrouped through groupBrands. Any other code shows
            // ERRORMSG.
            if(msg.what == 101) {
                Bundle bundle = msg.getData();
                BrandListModel result = (BrandListModel) bundle.get("data");
                act.groupBrands(result.data);
            } else {
                act.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }



    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, titleText);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, titleText);
    }

    /**
     * Clears brandGroups first, so each call replaces the previous grouping. Letters are collected
     * in the order they first appear, not sorted, and then each letter's brands are gathered in
     * input order. For example, brands with letters B, A, B give group B holding the first and
     * third brands and group A holding the second. An empty input gives no groups.
     */
    public void groupBrands(List<BrandCarModel> brandCarModels) {
        brandGroups.clear();
        List<String> cityList = new ArrayList<String>();
        int i,j;// 循环的计数
        for (i = 0; i < brandCarModels.size(); i++) {
            if (!cityList.contains(brandCarModels.get(i).firstLeter)) {
                cityList.add(brandCarModels.get(i).firstLeter);
            }
        }

        for (i = 0; i < cityList.size(); i++) {
            BrandGroupModel brandGroupModel=new BrandGroupModel();
            brandGroupModel.name=cityList.get(i);
            List<BrandCarModel> brandCarModelList=new ArrayList<BrandCarModel>();
            for (j = 0; j < brandCarModels.size(); j++) {
                if (cityList.get(i).equals(brandCarModels.get(j).firstLeter)) {
                    brandCarModelList.add(brandCarModels.get(j));
                }
                brandGroupModel.list=brandCarModelList;
            }
            brandGroups.add(brandGroupModel);
        }

        // Every group is expanded after the adapter is set, so all brands are visible without
        // tapping.
        BrandGroupAdapter adapter=new BrandGroupAdapter(this, brandGroups);
        brandListView.setAdapter(adapter);
        for (i = 0; i <brandGroups.size() ; i++) {
            brandListView.expandGroup(i);
        }
    }

}
