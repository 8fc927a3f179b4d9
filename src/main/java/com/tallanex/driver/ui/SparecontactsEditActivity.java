/*
 * Lets the user edit a list of backup contacts, each row holding a name chosen by tapping a family
 * role and an 11-character phone field. onCreate asks ContactApi for the saved contacts, and
 * ContactsHandler passes the reply to showContacts, which inflates one row per contact or a single
 * blank row when there are none. The add button appends blank rows and each row's delete icon
 * removes that row. The confirm button reads every row back out of contactLayout, validates it,
 * and hands the list to ContactUploadRequest. ResultHandler then closes the screen on success.
 */
package com.tallanex.driver.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.ContactApi;
import com.tallanex.driver.api2.ContactUploadRequest;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.view.ListViewLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑备用联系人
 */
public class SparecontactsEditActivity extends BaseActivity implements
        OnClickListener {

    private ImageView backImg;// 返回

    private TextView sureTv;// 确定

    ListViewLinearLayout contactLayout;// 联系人列表

    private ImageView addImg;

    /**
     * Rebuilt from scratch on every confirm press from the rows on screen; the loaded list is
     * never stored here and goes straight to showContacts.
     */
    private List<ContactModel> contacts;// 联系人数据容器

    /**
     * Set by showContacts only when the load returned at least one contact; onClick then accepts a
     * layout whose rows were all deleted, and skips the non-empty check before upload.
     */
    private boolean hasContacts = false;// 是否有联系人数据存在

    /**
     * Gets its ResultHandler in onCreate, which must happen before uploadContacts is called from
     * onClick.
     */
    private ContactUploadRequest contactSubmitter;// 联系人数据提交

    private ContactApi contactLoader;// 联系人数据加载API操作


    @Override
    public void onClick(View v) {
        // 返回
        if (v == backImg) {
            finish();
        } else if (v == sureTv) {

            // 联系人数据提交
            boolean haveAllInfo = true;
            // A fresh list per press, so rows from an earlier rejected attempt are not carried
            // into this one.
            contacts = new ArrayList<ContactModel>();
            ContactModel contactModel = null;
            // Rows are read from the layout, not from the loaded data, so additions, deletions and
            // edits made on screen are what gets submitted.
            int size = contactLayout.getChildCount();// 联系人数量
            // If saved contacts were loaded, an empty layout still passes: the loop runs zero
            // times, haveAllInfo stays true and an empty list is submitted. If none were loaded,
            // at least one row is required, otherwise the add-contact prompt is shown.
            if (hasContacts || size >= 1) {
                for (int i = 0; i < size; i++) {
                    contactModel = new ContactModel();
                    View view = contactLayout.getChildAt(i);
                    // Loaded rows and blank rows both come from layout_sparecontact_edit_item, so
                    // every child has both of these ids.
                    TextView nametv = (TextView) view
                            .findViewById(R.id.contact_item_name_tv);
                    EditText phoneed = (EditText) view
                            .findViewById(R.id.contact_item_number_ed);
                    String namestr = nametv.getText().toString();
                    String phonestr = phoneed.getText().toString();
                    // Validation stops at the first bad row, so only one toast appears; rows
                    // before it were already added to contacts, but the return below discards the
                    // list and nothing is uploaded.
                    if (TextUtils.isEmpty(phonestr) || TextUtils.isEmpty(namestr)) {
                        haveAllInfo = false;
                        Toast.makeText(this, getString(R.string.spare_contact_phone_null), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only the character count is checked here: exactly 11 passes, while 10 or 12
                    // characters show spare_phone_error and stop the loop.
                    if (phonestr.length() == 11) {
                        contactModel.bcName = namestr;
                        contactModel.mobile = phonestr;
                        contacts.add(contactModel);
                    } else {
                        haveAllInfo = false;
                        Toast.makeText(this, getString(R.string.spare_phone_error), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
            } else {
                haveAllInfo = false;
                showCustomToast(getString(R.string.spare_contact_add));
            }

            // Any rejected row, or the no-rows case, ends the press here before any network call.
            if (!haveAllInfo) {
                return;
            }

            // 判断联系人数据合法性
            if (!hasContacts) {
                if (contacts == null || contacts.size() <= 0) {
                    Toast.makeText(this, getString(R.string.spare_contact_null), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // ResultHandler hides this dialog when the upload reply arrives, whatever its code.
            contactSubmitter.uploadContacts(contacts);
            showLoadingDialog(getString(R.string.submit_data_prompt), false);
        } else if (v == addImg) {// 添加新联系人
            // Each press appends one more blank row at the bottom; the code sets no limit on the
            // number of rows.
            addBlankItem();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparecontact_edit);

        // Both handlers are attached before any request is sent, so every reply has a receiver.
        contactLoader = new ContactApi();
        contactLoader.setHandler(new ContactsHandler(this));

        contactSubmitter = new ContactUploadRequest();// 联系人数据提交
        contactSubmitter.setHandler(new ResultHandler(this));

        backImg = (ImageView) findViewById(R.id.contact_title_back_img);
        sureTv = (TextView) findViewById(R.id.Sparecontact_sure_tv);
        contactLayout = (ListViewLinearLayout) findViewById(R.id.contact_layout);
        addImg = (ImageView) findViewById(R.id.contact_add_img);
        backImg.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        addImg.setOnClickListener(this);

        // ContactsHandler hides this dialog on any reply code; on a code other than 101 no rows
        // are added, and the user starts from the add button.
        contactLoader.loadContacts();// 加载已有联系人
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    /**
     * 加载已有的联系人
     */
    public void showContacts(List<ContactModel> contacts) {
        // A null or empty reply leaves hasContacts false and shows one blank row, so the screen
        // always has a row to fill in.
        if (contacts == null || contacts.size() <= 0) {
            addBlankItem();
        } else {
            hasContacts = true;
            ContactModel contact = null;
            for (int i = 0; i < contacts.size(); i++) {
                contact = contacts.get(i);
                // A new row is inflated for each contact and appended after any rows already in
                // the layout.
                View child = LayoutInflater.from(this).inflate(
                        R.layout.layout_sparecontact_edit_item, null);
                TextView nametv = (TextView) child
                        .findViewById(R.id.contact_item_name_tv);
                EditText phonetv = (EditText) child
                        .findViewById(R.id.contact_item_number_ed);
                ImageView deletedImg = (ImageView) child
                        .findViewById(R.id.contact_item_delete_img);

                LinearLayout contactSelectLayout = (LinearLayout) child
                        .findViewById(R.id.contact_select_layout);
                TextView dadTv = (TextView) child
                        .findViewById(R.id.contact_item_dad_tv);
                TextView mamTv = (TextView) child
                        .findViewById(R.id.contact_item_mam_tv);
                TextView grandpaTv = (TextView) child
                        .findViewById(R.id.contact_item_grandpa_tv);
                TextView grandmaTv = (TextView) child
                        .findViewById(R.id.contact_item_grandma_tv);
                TextView waigongTv = (TextView) child
                        .findViewById(R.id.contact_item_waigong_tv);
                TextView waipoTv = (TextView) child
                        .findViewById(R.id.contact_item_waipo_tv);
                TextView uncleTv = (TextView) child
                        .findViewById(R.id.contact_item_uncle_tv);
                TextView auntTv = (TextView) child
                        .findViewById(R.id.contact_item_aunt_tv);
                TextView brotherTv = (TextView) child
                        .findViewById(R.id.contact_item_brother_tv);
                TextView sisterTv = (TextView) child
                        .findViewById(R.id.contact_item_sister_tv);
                // Loaded rows start with their saved name and phone; blank rows from addBlankItem
                // leave both empty.
                nametv.setText(contact.bcName);
                phonetv.setText(contact.mobile);

                // The tags wire each row together without fields: the name view carries its role
                // panel, and each role view carries the name view as its plain tag and the panel
                // under the contact_select_layout key, the same wiring addBlankItem sets up.
                nametv.setTag(contactSelectLayout);
                dadTv.setTag(nametv);
                dadTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                // Each role view gets its own listener class, built with this activity.
                dadTv.setOnClickListener(new SpareContactRoleSelectListener2(
                        this));
                mamTv.setTag(nametv);
                mamTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                mamTv.setOnClickListener(new SpareContactRoleSelectListener3(
                        this));
                grandpaTv.setTag(nametv);
                grandpaTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                grandpaTv
                        .setOnClickListener(new SpareContactRoleSelectListener4(
                                this));
                grandmaTv.setTag(nametv);
                grandmaTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                grandmaTv
                        .setOnClickListener(new SpareContactRoleSelectListener5(
                                this));
                waigongTv.setTag(nametv);
                waigongTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                waigongTv
                        .setOnClickListener(new SpareContactRoleSelectListener6(
                                this));
                waipoTv.setTag(nametv);
                waipoTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                waipoTv.setOnClickListener(new SpareContactRoleSelectListener7(
                        this));
                uncleTv.setTag(nametv);
                uncleTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                uncleTv.setOnClickListener(new SpareContactRoleSelectListener8(
                        this));
                auntTv.setTag(nametv);
                auntTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                auntTv.setOnClickListener(new SpareContactRoleSelectListener9(
                        this));
                brotherTv.setTag(nametv);
                brotherTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                brotherTv
                        .setOnClickListener(new SpareContactSelectListener(this));
                sisterTv.setTag(nametv);
                sisterTv.setTag(R.id.contact_select_layout, contactSelectLayout);
                sisterTv
                        .setOnClickListener(new SpareContactRoleSelectListener(
                                this));

                // The name view gets its own listener, built with this activity; its tag is the
                // role panel set above.
                nametv.setOnClickListener(new SpareContactToggleVisibilityListener(
                        this));

                // The delete icon carries its whole row as tag, so its listener can find the view
                // to remove.
                deletedImg.setTag(child);
                deletedImg
                        .setOnClickListener(new SpareContactRemoveClickListener(
                                this));
                contactLayout.addView(child);

            }
        }
    }

    /**
     * 增加空白联系人
     */
    @SuppressLint("InflateParams")
    private void addBlankItem() {
        // 添加一条新建的联系人
        View child = LayoutInflater.from(this).inflate(
                R.layout.layout_sparecontact_edit_item, null);
        // Same row layout as showContacts, but the phone field is not looked up because a new row
        // starts empty.
        TextView nametv = (TextView) child
                .findViewById(R.id.contact_item_name_tv);
        ImageView deletedImg = (ImageView) child
                .findViewById(R.id.contact_item_delete_img);

        LinearLayout contactSelectLayout = (LinearLayout) child
                .findViewById(R.id.contact_select_layout);
        TextView dadTv = (TextView) child.findViewById(R.id.contact_item_dad_tv);
        TextView mamTv = (TextView) child.findViewById(R.id.contact_item_mam_tv);
        TextView grandpaTv = (TextView) child
                .findViewById(R.id.contact_item_grandpa_tv);
        TextView grandmaTv = (TextView) child
                .findViewById(R.id.contact_item_grandma_tv);
        TextView waigongTv = (TextView) child
                .findViewById(R.id.contact_item_waigong_tv);
        TextView waipoTv = (TextView) child
                .findViewById(R.id.contact_item_waipo_tv);
        TextView uncleTv = (TextView) child
                .findViewById(R.id.contact_item_uncle_tv);
        TextView auntTv = (TextView) child
                .findViewById(R.id.contact_item_aunt_tv);
        TextView brotherTv = (TextView) child
                .findViewById(R.id.contact_item_brother_tv);
        TextView sisterTv = (TextView) child
                .findViewById(R.id.contact_item_sister_tv);

        // The name view holds its role panel; each role view holds the name view as its plain tag
        // and the panel under the contact_select_layout key. That lets every listener body below
        // find both views from the clicked view alone.
        nametv.setTag(contactSelectLayout);
        dadTv.setTag(nametv);
        dadTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        dadTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking a role writes its label into the name view and closes the panel; that
                // label is what onClick later submits as bcName.
                TextView target = (TextView) v.getTag();
                target.setText("爸爸");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        mamTv.setTag(nametv);
        mamTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        mamTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("妈妈");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        grandpaTv.setTag(nametv);
        grandpaTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        grandpaTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("爷爷");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        grandmaTv.setTag(nametv);
        grandmaTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        grandmaTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("奶奶");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        waigongTv.setTag(nametv);
        waigongTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        waigongTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("外公");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        waipoTv.setTag(nametv);
        waipoTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        waipoTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("外婆");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        uncleTv.setTag(nametv);
        uncleTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        uncleTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("叔叔");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        auntTv.setTag(nametv);
        auntTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        auntTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("阿姨");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        brotherTv.setTag(nametv);
        brotherTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        brotherTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("哥哥");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });
        sisterTv.setTag(nametv);
        sisterTv.setTag(R.id.contact_select_layout, contactSelectLayout);
        sisterTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView target = (TextView) v.getTag();
                target.setText("姐姐");

                LinearLayout roleLayout = (LinearLayout) v
                        .getTag(R.id.contact_select_layout);
                roleLayout.setVisibility(View.GONE);
            }
        });

        // Tapping the name toggles its role panel: VISIBLE becomes GONE, and GONE or INVISIBLE
        // becomes VISIBLE.
        nametv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LinearLayout roleLayout = (LinearLayout) v.getTag();
                if (roleLayout.getVisibility() == View.VISIBLE) {
                    roleLayout.setVisibility(View.GONE);
                } else {
                    roleLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        deletedImg.setTag(child);
        deletedImg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the row's view is removed; contacts needs no update because onClick
                // rebuilds it from the layout.
                View target = (View) v.getTag();
                contactLayout.removeView(target);
            }
        });
        contactLayout.addView(child);

    }

    /**
     * Receives the load reply on the thread that created it. It holds the activity weakly, so a
     * pending message does not keep a finished screen in memory, and it drops the message if the
     * activity has been collected.
     */
    static class ContactsHandler extends Handler {

        private WeakReference<SparecontactsEditActivity> activityRef;

        public ContactsHandler(SparecontactsEditActivity context) {
            activityRef = new WeakReference<SparecontactsEditActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SparecontactsEditActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // The dialog is hidden for every reply code, before the success check.
            activity.hideLoadingDialog();

            // 101: 请求成功
            if (msg.what == 101) {

                // The list travels in the message bundle under key data as an unchecked cast; a
                // null or empty list takes the blank-row path in showContacts.
                List<ContactModel> contacts = (List<ContactModel>) msg
                        .getData().get("data");
                activity.showContacts(contacts);

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the upload reply with the same weak-reference guard. Code 101 closes the screen;
     * any other code shows the text from the ERRORMSG bundle key through showLoadingDialog with
     * true, and the user stays on the screen with the rows intact.
     */
    static class ResultHandler extends Handler {

        private WeakReference<SparecontactsEditActivity> activityRef;

        public ResultHandler(SparecontactsEditActivity context) {
            activityRef = new WeakReference<SparecontactsEditActivity>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            SparecontactsEditActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            activity.hideLoadingDialog();

            // 101: 请求成功
            if (msg.what == 101) {
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData()
                        .getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end here and page begin in onResume use the same label, so TalkingData can pair
        // them into one page view.
        TalkingDataSDK.onPageEnd(this, "编辑备用联系人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "编辑备用联系人");
    }
}
