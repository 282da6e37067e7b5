/*
 * Keeps one shared Toast and reuses it for every message, so a new message replaces the one on
 * screen instead of queuing behind it. initialize must run before any other call. The show methods
 * set the text first, then the duration, then show the toast. setView can route the text into a
 * custom TextView.
 */
package com.melvanix.gatherlibrary.utils;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanix.gatherlibrary.BaseApplication;

/**
 * Toast 打印管理，复用同一个 Toast 对象，通过动态设置 Toast 显示持续性，
 * 屏蔽 Toast 短时显示长时显示的覆盖现象
 */
public final class ToastUtil {
    /**
     * When set, message text goes into this TextView instead of the toast's own text.
     */
    private static TextView mView;
    private static Toast mToast;//显示Toast

    //实例化Toast对象
    @SuppressLint("ShowToast")
    public static void initialize(){
            if(mToast==null){
                mToast=Toast.makeText(BaseApplication.getInstance(),"",Toast.LENGTH_SHORT);
            }
    }

    //在应用结束的时候释放所有资源
    public static void release(){
        // Needs a prior initialize call; after release, initialize must run again before the next
        // show.
        mToast.cancel();
        mView=null;
        mToast=null;
    }

    /*
    * 可以自定义 Toast
    * @param textView 显示文字的TextView
    * */
    public static void setView(TextView textView){
        if(textView!=null){
            mView=textView;
            mToast.setView(mView);
        }
    }

    /*
    * 可以自定义 Toast
    * @param view 整个包含TextView的布局
    * @param textId TextView的id
    * */
    public static void setView(View view,int textId){
        if(view!=null){
            // If textId is not found, mView stays null and setText falls back to mToast.setText.
            mView=view.findViewById(textId);
            mToast.setView(view);
        }
    }

    public static void showToast(String text){
        setText(text);
        // Duration is set on every show because the toast is shared, so a previous long duration
        // would otherwise carry over.
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongToast(String text){
        setText(text);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    /**
     * The int is passed to setText as a resource id, not printed as a number.
     */
    public static void showToast(int text){
        setText(text);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    public static void showLongToast(int text){
        setText(text);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.show();
    }

    //设置Toast显示的文字
    private static void setText(String text){
        // Chooses the target from mView, so custom views set through setView take priority.
        if(mView==null){
            mToast.setText(text);
        }else {
            mView.setText(text);
        }
    }

    private static void setText(int text){
        if(mView==null){
            mToast.setText(text);
        }else {
            mView.setText(text);
        }
    }


}
