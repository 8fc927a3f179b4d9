/*
 * Lists the driver's saved address. ButterKnife binds the title and the list in onCreate, and
 * onDestroy releases them. The adapter holds the addresses list itself, so each onResume clears
 * it, adds one AddressModel built from the logged-in driver's address fields with type 1, and
 * notifies the adapter.
 */
package com.tallanex.driver.ui.info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.AddressAdapter;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.model.location.AddressModel;

import java.util.ArrayList;
import java.util.List;

public class ComAddressActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.address_listview)
    ListView addeLv;
    private Unbinder unbinder;
    private AddressAdapter addressAdapter;

    /**
     * Shared with AddressAdapter and changed in place, never replaced, so the adapter sees the new
     * rows.
     */
    List<AddressModel> addresses=new ArrayList<AddressModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_address);
        unbinder = ButterKnife.bind(this);
        titleTv.setText("常用地址");
        addressAdapter=new AddressAdapter(this, addresses);
        addeLv.setAdapter(addressAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "常用地址");
        addresses.clear();
        // The driver is read again on each resume, so a changed address appears. The login model
        // and its driver must be present.
        LoginModel user = app.getLoginModel();
        addresses.add(new AddressModel(user.driver.addressX,user.driver.addressY,user.driver.address,1));
        addressAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null only if onCreate did not reach the bind call.
        if(unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "常用地址");
    }
}
