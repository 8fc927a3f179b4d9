/*
 * Fragment counterpart of BaseActivity: it provides a loading dialog, a custom toast, and
 * cancellation of registered tasks in onDestroy. onCreateView calls the subclass hooks initViews,
 * initData and setListeners in that order, then returns null. The dialog is created lazily from
 * the host activity, so showLoadingDialog needs the fragment to be attached.
 */
package com.tallanex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import shared.ui.view.util.DialogUtils;

/**
 * 用于显示加载框 Fragment 基本作用相同
 */
public abstract class BaseFragment extends Fragment {
	/**
	 * Created in the constructor; subclasses register their tasks here so onDestroy can cancel
	 * them with interruption.
	 */
	protected List<AsyncTask<Void, Void, Boolean>> asyncTasks;
	protected Dialog dialog;
	public BaseApplication app;

	public void showLoadingDialog(String contentStr, boolean isClose) {
		if (contentStr == null) {
			contentStr = "加载中";
		}
		// getActivity() must be non-null here, so call this only while the fragment is attached.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.CustomDialog);
		}
		Dialog mDialog = dialog;

		View inflate = DialogUtils.inflate(R.layout.layout_general_nobtn_dialog, null);
		// 初始化控件
		TextView dislogTv = (TextView) inflate.findViewById(R.id.detector_dialog_content_tv);
		dislogTv.setText(contentStr);
		Button imgClose = (Button) inflate.findViewById(R.id.delete_dialog_img);
		// The close button is shown only when isClose is true. Unlike in BaseActivity, touching
		// outside the dialog never cancels it, whatever isClose is.
		if (isClose)
			imgClose.setVisibility(View.VISIBLE);
		imgClose.setOnTouchListener(new FragmentDismissListener(this, mDialog));
		// 将布局设置给Dialog
		mDialog.setContentView(inflate);
		// 获取当前Activity所在的窗体
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);// 设置Dialog居中显示
		dialogWindow.setWindowAnimations(R.style.mystyle);
		mDialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	@Override
	public void onDestroy() {
		// 在界面销毁时，取消所有的异步操作
		for (final AsyncTask<Void, Void, Boolean> task : asyncTasks) {
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
			}
		}
		asyncTasks.clear();
		hideLoadingDialog();
		super.onDestroy();
	}

	public BaseFragment() {
		asyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	}

	public void hideLoadingDialog() {
		// The null check is needed because the dialog exists only after showLoadingDialog has been
		// called.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initViews();
		initData();
		setListeners();
		// Returning null gives the fragment no view unless a subclass overrides this method; the
		// three hooks run before it returns.
		return null;
	}

	protected abstract void setListeners();

	protected abstract void initData();

	protected abstract void initViews();

	@SuppressLint("InflateParams")
	public void showCustomToast(String hintMsg) {
		/* 用LayoutInflater来加载一个布局文件R.layout.layout_general_nobtn_dialog */
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.layout_general_nobtn_dialog,
				null);
		TextView tv = (TextView) view
				.findViewById(R.id.detector_dialog_content_tv);
		tv.setText(hintMsg);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0); // 设置toast的显示位置
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view); // 设置为自定义的view
		toast.show();
	}
}
