/*
 * Base activity that gives subclasses one reusable loading dialog, toasts and cleanup of
 * background tasks. onCreate creates the dialog and keeps a reference to the application object.
 * onResume and onPause toggle the resumed flag, which showLoadingDialog checks before doing
 * anything. updateDialogText relies on showLoadingDialog having run first, because that call sets
 * the text view it writes to. onDestroy cancels every task registered in asyncTasks and then hides
 * the dialog.
 */
package com.tallanex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import support.StringUtils;

//对加载弹出框和吐丝进行封装
public abstract class BaseActivity extends FragmentActivity {
	private TextView dislogTv;
	protected Dialog dialog;
	/**
	 * True between onResume and onPause; while it is false, showLoadingDialog returns without
	 * showing anything.
	 */
	public boolean resumed;
	private String TAG = "BaseActivity";
	private String cTag;
	public BaseApplication app;
	/**
	 * Created in the constructor, so it is never null; subclasses add their tasks here so that
	 * onDestroy can cancel them.
	 */
	protected List<AsyncTask<Void, Void, Boolean>> asyncTasks;

	public void showLoadingDialog(String contentStr, boolean isClose) {
		if (!resumed)
			return;
		if (contentStr == null) {
			contentStr = "加载中";
		}
		// The dialog is normally already built in onCreate; this only covers a call made before
		// that.
		if (dialog == null) {
			dialog = new Dialog(this, R.style.CustomDialog);
		}
		// Each call inflates a fresh layout and replaces the dialog content, so dislogTv always
		// points at the newest view.
		Dialog mDialog = dialog;
		// 弹出自定义dialog
		// 填充对话框的布局
		View inflate = LayoutInflater.from(this).inflate(
				R.layout.layout_general_nobtn_dialog, null);
		// 初始化控件
		dislogTv = (TextView) inflate.findViewById(R.id.detector_dialog_content_tv);
		// A null text was already replaced by the default, so this check only skips an empty
		// string, which leaves the layout's own text in place.
		if (!StringUtils.isEmpty(contentStr))
			dislogTv.setText(contentStr);
		Button imgClose = (Button) inflate.findViewById(R.id.delete_dialog_img);
		// When isClose is true, the close button is made visible and the outside-touch setting is
		// left unchanged. When it is false, the button keeps its layout visibility and touching
		// outside the dialog no longer cancels it.
		if (isClose)
			imgClose.setVisibility(View.VISIBLE);
		else
			mDialog.setCanceledOnTouchOutside(isClose);
		imgClose.setOnTouchListener(new ActivityDismissListener(this, mDialog));
		// 将布局设置给Dialog
		mDialog.setContentView(inflate);
		// 获取当前Activity所在的窗体
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);// 设置Dialog居中显示
		dialogWindow.setWindowAnimations(R.style.mystyle);
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// 界面销毁取消所有异步任务
		for (final AsyncTask<Void, Void, Boolean> task : asyncTasks) {
			if (task != null && !task.isCancelled()) {
				// cancel(true) also interrupts a task that is already running.
				task.cancel(true);
			}
		}
		asyncTasks.clear();
		// hideLoadingDialog calls isShowing without a null check, so it depends on onCreate having
		// created the dialog.
		hideLoadingDialog();
		super.onDestroy();
		getInstanceTag();
	}

	// 关闭加载框
	public void hideLoadingDialog() {
		if (dialog.isShowing())
			dialog.dismiss();
	}

	public BaseActivity() {
		asyncTasks = new ArrayList<AsyncTask<Void, Void, Boolean>>();
	}

	/**
	 * The tag is built once and then reused; for example, a MainActivity whose hashCode is 123456
	 * gets "MainActivity@123456".
	 */
	public String getInstanceTag() {
		if (TextUtils.isEmpty(cTag)) {
			cTag = getClass().getSimpleName() + "@" + this.hashCode();
		}
		return cTag;
	}

	// 获取view来吐丝，默认会传入一个文本框
	@SuppressLint("InflateParams")
	public void showCustomToast(String hintMsg) {
		/* 用LayoutInflater来加载一个布局文件R.layout.layout_general_nobtn_dialog */
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.layout_general_nobtn_dialog,
				null);
		TextView tv = (TextView) view
				.findViewById(R.id.detector_dialog_content_tv);
		tv.setText(hintMsg);
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.CENTER, 0, 0); // 设置toast的显示位置
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view); // 设置为自定义的view
		toast.show();
	}

	// 显示短吐司
	public void showToast(String hintMsg) {
		Toast.makeText(this, hintMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Call this only after showLoadingDialog has run, because dislogTv is set there. A dialog that
	 * was dismissed is shown again with the new text.
	 */
	public void updateDialogText(String hintMsg) {
		dislogTv.setText(hintMsg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 当前对象没有tag就新建
		getInstanceTag();

		app = (BaseApplication) getApplication();
		// This replaces any dialog that already exists, so every activity instance starts with a
		// fresh one.
		dialog = new Dialog(this, R.style.CustomDialog);
		// 获取屏宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	protected void onPause() {
		resumed = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		super.onResume();
	}
}
