/*
 * Controls the title bar: it holds the title text and three buttons of the action-bar layout and
 * lets screens set their text, icons and visibility. The mode must be set before
 * BaseActivity.onCreate reads it. After the frame is inflated, initActionBar finds the views and
 * registers this object as their click listener. Taps go to the activity's hooks while no fragment
 * is set. Before initActionBar and after destroy, the view setters do nothing because each one
 * checks its view for null.
 */
package com.melvanix.gather1.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvanix.gather1.R;

public class TitleBar implements View.OnClickListener {

    public enum Mode {
        DEFAULT,
        NO_TITLE,
        OVERLAY
    }

    private View mRoot;
    private TextView mTitleView;
    private Button mLeftBtn;
    private Button mRightBtn;
    private Button mRightBtn2;
    /**
     * Receives the forwarded taps; set by initActionBar and cleared by destroy.
     */
    BaseActivity mActivity;
    /**
     * While non-null, taps are not forwarded to the activity.
     */
    Fragment mFragment;
    /**
     * BaseActivity reads this to choose the frame layout and the setContentView path. With
     * NO_TITLE, initActionBar is never called and all the views stay null.
     */
    Mode mMode = Mode.DEFAULT;

    /**
     * 设置TitleBar类型
     * @param mode 类型
     */
    public void setMode(Mode mode) {
        this.mMode = mode;
    }

    /**
     * 设置背景透明度
     * @param opacity 透明度
     */
    public void setBackgroundOpacity(float opacity) {
        // Opacity scales the alpha over 0 to 255; for example, 0.5 gives (int) 127.5 = 127. Zero
        // or less removes the background, and a missing background falls back to the action bar
        // drawable.
        if (mRoot != null) {
            if (opacity <= 0) {
                mRoot.setBackgroundDrawable(null);
            } else {
                Drawable background = mRoot.getBackground();
                if (background == null) {
                    background = mRoot.getResources().getDrawable(R.drawable.actionbar_background);
                }
                background.setAlpha((int) (255 * opacity));
                mRoot.setBackgroundDrawable(background);
            }
        }
    }

    public Button getRightButton() {
        return this.mRightBtn;
    }

    public TextView getTitleView() {
        return this.mTitleView;
    }

    public void setTitle(int resId) {
        if (mTitleView != null) {
            this.mTitleView.setText(resId);
        }
    }

    public void setTitle(CharSequence title) {
        if (mTitleView != null) {
            this.mTitleView.setText(title);
        }
    }

    public void setDisplayHomeAsTitle(int resid) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(View.VISIBLE);
            // Clearing the compound drawables removes any icon set before, so text mode and icon
            // mode replace each other.
            mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLeftBtn.setText(resid);
        }
    }

    public void setDisplayHomeAsTitle(CharSequence title) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(View.VISIBLE);
            mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mLeftBtn.setText(title);
        }
    }

    public void setDisplayMenuAsTitle(int resid) {
        if (mRightBtn != null) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mRightBtn.setText(resid);
        }
    }

    public void setDisplayMenuAsTitle(CharSequence menu) {
        // The CharSequence variants ignore null or empty text; the resource-id variants apply
        // without that check.
        if (this.mRightBtn != null && !TextUtils.isEmpty(menu)) {
            this.mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.mRightBtn.setText(menu);
        }
    }

    public void setDisplayMenu2AsTitle(int resid) {
        if (mRightBtn2 != null) {
            mRightBtn2.setVisibility(View.VISIBLE);
            mRightBtn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mRightBtn2.setText(resid);
        }
    }

    public void setDisplayMenu2AsTitle(CharSequence menu) {
        if (this.mRightBtn2 != null && !TextUtils.isEmpty(menu)) {
            this.mRightBtn2.setVisibility(View.VISIBLE);
            mRightBtn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            this.mRightBtn2.setText(menu);
        }
    }

    public void setDisplayHomeAsIcon(int resid) {
        if (mLeftBtn != null) {
            mLeftBtn.setVisibility(View.VISIBLE);
            // The left button's icon goes in the left compound slot and its text is blanked. The
            // menu icon methods use the right slot.
            mLeftBtn.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
            mLeftBtn.setText("");
        }
    }

    public void setDisplayMenuAsIcon(int resid) {
        if (mRightBtn != null) {
            mRightBtn.setVisibility(View.VISIBLE);
            mRightBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
            mRightBtn.setText("");
        }
    }

    public void setDisplayMenu2AsIcon(int resid) {
        if (mRightBtn2 != null) {
            mRightBtn2.setVisibility(View.VISIBLE);
            mRightBtn2.setCompoundDrawablesWithIntrinsicBounds(0, 0, resid, 0);
            mRightBtn2.setText("");
        }
    }

    public void setDisplayHomeAsUp(boolean b) {
        if (mLeftBtn != null) {
            if (b) {
                setDisplayHomeAsIcon(R.drawable.ic_arrow_left);
            } else {
                // false hides the left button entirely instead of only clearing its icon.
                mLeftBtn.setVisibility(View.GONE);
            }
        }
    }

    public void setMenuEnabled(boolean b) {
        if (mRightBtn != null) {
            mRightBtn.setEnabled(b);
        }
    }

    public void hide() {
        if (mRoot != null) {
            mRoot.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (mRoot != null) {
            mRoot.setVisibility(View.VISIBLE);
        }
    }

    void initActionBar(BaseActivity activity) {
        this.mActivity = activity;
        // The activity's content must already contain action_bar. init calls methods on all four
        // views it looks up, so the layout must contain every id.
        this.mRoot = this.mActivity.findViewById(R.id.action_bar);
        init();
    }

    private void init() {
        this.mTitleView = (TextView) mRoot.findViewById(R.id.action_bar_title);
        this.mLeftBtn = (Button) mRoot.findViewById(R.id.action_bar_left_btn);
        this.mRightBtn = (Button) mRoot.findViewById(R.id.action_bar_right_btn);
        this.mRightBtn2 = (Button) mRoot.findViewById(R.id.action_bar_right_btn2);
        mTitleView.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mRightBtn2.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private int getBgColor() {
        int color;
        if (mRoot == null) {
            color = 0;
        } else {
            ColorDrawable cd = (ColorDrawable) mRoot.getBackground();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                color = cd.getColor();
            } else {
                int rgb = 0x278CDE;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = (rgb >> 0) & 0xFF;
                color = Color.argb(cd.getAlpha(), r, g, b);
            }
        }
        return color;
    }


    void destroy() {
        // After this, the setters do nothing, and the still-attached listeners find no activity to
        // forward to.
        this.mRoot = null;
        this.mLeftBtn = null;
        this.mTitleView = null;
        this.mRightBtn = null;
        this.mRightBtn2 = null;
        this.mActivity = null;
        this.mFragment = null;
    }

    @Override
    public void onClick(View view) {
        // Each branch forwards only while no fragment is set and destroy has not cleared the
        // activity.
        switch (view.getId()) {
            case R.id.action_bar_title:
                if (this.mFragment == null && this.mActivity != null) {
                    this.mActivity.onTitlePressed();
                }
                break;
            case R.id.action_bar_left_btn:
                if (this.mFragment == null && this.mActivity != null) {
                    this.mActivity.onLeftPressed();
                }
                break;
            case R.id.action_bar_right_btn2:
                if (this.mFragment == null && this.mActivity != null) {
                    this.mActivity.onRight2Pressed();
                }
                break;
            case R.id.action_bar_right_btn:
                if (this.mFragment == null && this.mActivity != null) {
                    this.mActivity.onRightPressed();
                }
                break;
        }
    }
}
