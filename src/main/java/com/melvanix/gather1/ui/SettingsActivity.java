/*
 * Settings screen in the default title-bar frame with a back arrow. It shows the installed version
 * name and handles taps on the phone and clear-data rows.
 */
package com.melvanix.gather1.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvanix.gather1.R;
import com.melvanix.gatherlibrary.utils.SystemUtils;
import com.melvanix.gatherlibrary.utils.ToastUtil;

public class SettingsActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String PHONE_NUMBER = "400-0000-000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		getTitleBar().setTitle("设置");
		// The left button shows an arrow, and BaseActivity maps a tap on it to back navigation.
		getTitleBar().setDisplayHomeAsUp(true);

		TextView view = (TextView) findViewById(R.id.version_code);
		view.setText(getVersionName());
		findViewById(R.id.phone).setOnClickListener(this);
		findViewById(R.id.clear_data).setOnClickListener(this);
	}

	/**
	 * The result is an empty string when the package lookup fails.
	 */
	private String getVersionName() {
		String name = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			name = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return name;
	}

	@Override
	public void onClick(View view) {
		// Picks the action by the tapped view's id; the phone row starts a call through
		// SystemUtils with the fixed number.
		switch (view.getId()) {
		case R.id.phone:
			SystemUtils.call(getContext(), PHONE_NUMBER);
			break;
		case R.id.clear_data:
			ToastUtil.showToast("清除成功");
			break;
		}
	}

}
