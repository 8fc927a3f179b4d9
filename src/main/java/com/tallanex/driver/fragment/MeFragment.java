/*
 * Builds a profile screen: an avatar, the driver's name and a verification badge read from the
 * login model held by BaseApplication, above a six-row menu whose icons, titles and intent actions
 * come from three parallel arrays. A row click goes through ItemClickListener to startAction,
 * which launches the implicit intent for that row's position. The avatar opens
 * UploadAvatarActivity and the settings image opens JourSignInActivity with type 1. onResume
 * re-reads the login model each time the screen shows, so changes made in those screens appear on
 * return.
 */
package com.tallanex.driver.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.MeMenuAdapter;
import com.tallanex.driver.ui.UploadAvatarActivity;
import com.tallanex.driver.ui.v3.JourSignInActivity;
import com.tallanex.driver.util.ImageLoader2;

import support.StringUtils;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	private ImageView avatarImg;
	private TextView nicknameText;
	private ImageView settingImg, authImg;
	private View rootView;
	private ListView listView;
	private BaseApplication app3;
	private MeMenuAdapter adapter;
	/**
	 * icons, titles and actions are parallel: index i of each describes menu row i, so adding or
	 * reordering a row means editing all three together.
	 */
	private int[] icons = { R.drawable.fragment_me_my_wallet_img, R.drawable.fragment_me_my_route_img,
			R.drawable.fragment_me_address_img, R.drawable.fragment_me_invitate_img, R.drawable.fragment_me_about_img,
			R.drawable.fragment_me_setting_img, };

	private int[] titles = { R.string.fragment_me_my_wallet, R.string.fragment_me_my_route,
			R.string.fragment_me_address, R.string.fragment_me_invitate, R.string.fragment_me_help,
			R.string.fragment_me_setting, };
	/**
	 * The row position indexes this array directly in startAction, so it must have at least as
	 * many entries as the adapter has rows.
	 */
	private String[] actions = new String[] {
			"com.tallanex.driver.action.MyWallet",
			"com.tallanex.driver.action.MyJourney",
			"com.tallanex.driver.action.ComAddress",
			"com.tallanex.driver.action.Invitate",
			"com.tallanex.driver.action.About",
			"com.tallanex.driver.action.Setting"};
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_me_v2, null);
		// initViews assigns the view fields, so it must run before the listeners below are
		// attached.
		initViews();
		avatarImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
		return rootView;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v == avatarImg) {
			Intent intent = new Intent(getActivity(), UploadAvatarActivity.class);
			startActivity(intent);
		} else if (v == settingImg) {
			JourSignInActivity.startWithType(getActivity(), 1);
		}
	}

	@Override
	protected void setListeners() {
	}
	@Override
	protected void initData() {
		avatarImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		listView.setOnItemClickListener(new ItemClickListener(this));
	}
	@Override
	protected void initViews() {
		app3 = BaseApplication.getInstance();

		avatarImg = rootView.findViewById(R.id.info_head_img);
		nicknameText =  rootView.findViewById(R.id.fragment_me_nickname);
		settingImg =  rootView.findViewById(R.id.fragment_me_setting);
		authImg =  rootView.findViewById(R.id.fragment_me_driver_auth_iv);
		adapter = new MeMenuAdapter(getActivity(), icons, titles);
		listView =  rootView.findViewById(R.id.fragment_me_v3_listview);
		listView.setAdapter(adapter);

		// Without a driver record the name is blanked; an empty realName is also shown as an empty
		// string.
		if (app3.getLoginModel().driver != null) {
			nicknameText.setText(StringUtils.isEmpty(app3.getLoginModel().driver.realName) ? "" : app3
					.getLoginModel().driver.realName);
		} else {
			nicknameText.setText("");
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// With no driver the avatar, name and badge keep whatever initViews left.
		if (app3.getLoginModel().driver == null)
			return;
		// The avatar is only loaded for a non-empty URL; otherwise the layout's image stays.
		if (StringUtils.isNotEmpty(app3.getLoginModel().driver.userImgUrl))
			ImageLoader2.displayImage(app3.getLoginModel().driver.userImgUrl, avatarImg);

		// The badge below is selected only when appStatus is exactly 2; any other value, such as
		// 1, shows it unselected.
		String text = app3.getLoginModel().driver.realName;

		nicknameText.setText(StringUtils.isEmpty(text) ? "" : text);

		// 认证状态
		authImg.setSelected(2 == app3.getLoginModel().driver.appStatus);
	}
	
	/**
	 * The intent carries only an action, so the system picks the target by intent filter; if
	 * nothing matches, startActivity throws ActivityNotFoundException.
	 */
	static void startAction(MeFragment fragment,int index) {
		Intent intent = new Intent();
		intent.setAction(fragment.actions[index]);
		fragment.startActivity(intent);
	}
}
