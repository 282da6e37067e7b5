/*
 * Base for the app's screens: it wraps each subclass layout in a title-bar frame chosen by the
 * TitleBar mode, passes title-bar taps to hooks that subclasses can override, and reports pause
 * and resume to the analytics library. onCreate must run before any setContentView call, because
 * it inflates the frame that the overridden setContentView methods look up by id. The mode must be
 * set through getTitleBar() before super.onCreate reads it. Screens that call addToDispatcher
 * receive Dispatcher events through onReceviceData until onDestroy unregisters them. Events that
 * arrive while the screen is finishing are dropped.
 */
package com.melvanix.gather1.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.melvanix.gather1.R;
import com.melvanix.gatherlibrary.dispatcher.DataType;
import com.melvanix.gatherlibrary.dispatcher.Dispatcher;
import com.melvanix.gatherlibrary.dispatcher.OnReceviceListener;
import com.melvanix.gatherlibrary.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity implements OnReceviceListener {

	/**
	 * Created lazily by getTitleBar, so a subclass can set the mode before onCreate reads it.
	 */
	private TitleBar mActionBar;
	private ProgressDialog mProgressDialog;
	/**
	 * Set at the start of onDestroy, so isFinishing reports true from then on and onRecevice stops
	 * delivering.
	 */
	private boolean isDestroyed;
	public TitleBar getTitleBar() {
		if (mActionBar == null)
			mActionBar = new TitleBar();
		return this.mActionBar;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.v("Current Activity", this.getClass().getSimpleName());
		SharedPreferences sharedPreferences = getSharedPreferences("crash", MODE_PRIVATE);
		boolean iscrash = sharedPreferences.getBoolean("iscrash", false);
		// When the crash flag is set, a fresh main screen is opened and this one finishes. The
		// title layout is set up all the same, so the subclass's onCreate still runs through.
		if(iscrash){
			exitApp();
		}
			// The mode is read only here, so changing it later does not re-inflate the frame.
			// NO_TITLE leaves the content view for the subclass to set.
			switch (getTitleBar().mMode) {
			case NO_TITLE:
				break;
			case DEFAULT:
				super.setContentView(R.layout.base_activity);
				mActionBar.initActionBar(this);
				break;
			case OVERLAY:
				super.setContentView(R.layout.base_activity_overlay);
				mActionBar.initActionBar(this);
				break;
			}
	}

	@Override
	public void setContentView(int layoutResID) {
		// In framed modes the layout replaces the ViewStub when inflated. The stub is then gone
		// from the hierarchy, so this works once per activity.
		switch (mActionBar.mMode) {
		case NO_TITLE:
			super.setContentView(layoutResID);
			break;
		default:
			ViewStub stub = (ViewStub) findViewById(R.id.activity_container);
			stub.setLayoutResource(layoutResID);
			stub.inflate();
			break;
		}

	}

	@Override
	public void setContentView(View view) {
		// View variants add to the frame root instead. DEFAULT appends the view after the bar;
		// OVERLAY inserts it at index 0, so it is drawn first, under the bar.
		switch (mActionBar.mMode) {
		case NO_TITLE:
			super.setContentView(view);
			break;
		case DEFAULT: {
			ViewGroup group = (ViewGroup) findViewById(R.id.activity_root);
			group.addView(view);
		}
			break;
		case OVERLAY: {
			ViewGroup group = (ViewGroup) findViewById(R.id.activity_root);
			group.addView(view, 0);
		}
			break;
		}

	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		switch (mActionBar.mMode) {
		case NO_TITLE:
			super.setContentView(view, params);
			break;
		case DEFAULT: {
			ViewGroup group = (ViewGroup) findViewById(R.id.activity_root);
			group.addView(view, params);
		}
		break;
		case OVERLAY: {
			ViewGroup group = (ViewGroup) findViewById(R.id.activity_root);
			group.addView(view, 0, params);
		}
		break;
		}

	}

	/**
	 * The crash flag is cleared before leaving, so the new main screen does not loop back into
	 * exitApp. That screen opens with no transition.
	 */
	protected void exitApp() {
		getSharedPreferences("crash", MODE_PRIVATE).edit().putBoolean("iscrash", false).commit();
		goMainActivity(false);
		finish();
	}
	/**
	 * Lets onDestroy unregister from the Dispatcher only when addToDispatcher was called.
	 */
	private boolean hasAddDispatcher;

	protected void addToDispatcher() {
		Dispatcher.getDefault().register(this);
		hasAddDispatcher = true;
	}

	@Override
	protected void onDestroy() {
		// Set first, so any event delivered during teardown is already ignored.
		isDestroyed = true;
		super.onDestroy();
		if (hasAddDispatcher) {
			Dispatcher.getDefault().remove(this);
			hasAddDispatcher = false;
		}
		if(mProgressDialog!=null){
			if(mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			mProgressDialog = null;
		}
		// mActionBar is non-null here because onCreate created it through getTitleBar.
		mActionBar.destroy();
		mActionBar = null;
	}

	/**
	 * Scans the fragment list from the end and returns the last visible one, or null. Example: for
	 * [A hidden, B visible, C hidden] it returns B.
	 */
	protected Fragment getCurrentFragment() {
		int count;
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		count = (fragments == null ? 0 : fragments.size());
		if (count == 0)
			return null;
		for (int i=count-1;i>=0;i--) {
			final Fragment fragment = fragments.get(i);
			if (fragment != null && fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	protected void notTrackActivity(){
		MobclickAgent.openActivityDurationTrack(false);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * The left button defaults to back navigation; the other hooks do nothing until overridden.
	 */
	public void onLeftPressed() {
		onBackPressed();
	}

	/**
	 * 右侧按钮点击时调用
	 */
	public void onRightPressed() {
	}

	/**
	 * 第二个右侧按钮点击时调用
	 */
	public void onRight2Pressed() {
	}

	public void onTitlePressed() {
	}

    protected void goMainActivity(){
        goMainActivity(null, true);
    }

    protected void goMainActivity(boolean animate){
        goMainActivity(null, animate);
    }

    /**
     * All overloads end here. Bundle extras are added when a bundle is given, and animate=false
     * suppresses the window transition.
     */
    protected void goMainActivity(Bundle bundle, boolean animate){
        Intent intent = new Intent(this, MainActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        if (!animate)
            overridePendingTransition(0, 0);
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    
    /**
     * Also true once onDestroy has begun.
     */
    @Override
    public boolean isFinishing() {
    	return super.isFinishing() || isDestroyed;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean flag;
    	if (item.getItemId() == android.R.id.home) {
    		flag = true;
    		this.onBackPressed();
    	} else {
    		flag = super.onOptionsItemSelected(item);
    	}
    	return flag;
    }
    
	/**
	 * Final, so every subclass keeps the null and finishing filter; subclasses override
	 * onReceviceData instead.
	 */
	@Override
	public final void onRecevice(DataType dataType, Object object) {
		if (dataType != null && !isFinishing()) {
			this.onReceviceData(dataType, object);
		}
	}
	
	protected void onReceviceData(DataType dataType, Object object) {
		
	}

	protected final BaseActivity getContext() {
		return this;
	}

	@SuppressWarnings("unused")
	public void showEmptyView(Runnable runnable) {

	}
}
