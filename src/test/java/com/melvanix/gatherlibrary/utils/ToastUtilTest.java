/*
 * Checks that ToastUtil shows plain text and string resources through one shared Toast whose
 * duration follows the short or long call. It also checks that a custom view receives the text,
 * either directly as a TextView or through a child found by id. The second test replaces the
 * shared Toast's view, so it restores the Toast with release and then initialize in a finally
 * block, even when an assertion fails.
 */
package com.melvanix.gatherlibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvanix.gatherlibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void textAndStringIdsShowThroughTheOneSharedToast() {
        ToastUtil.showToast("已保存");
        // Kept so that the later calls can be checked against this same Toast object.
        Toast shared = ShadowToast.getLatestToast();
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, shared.getDuration());

        // A string id is resolved to its text, and the long call switches the same Toast's
        // duration to LENGTH_LONG.
        ToastUtil.showLongToast(R.string.error_unknow);
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, shared.getDuration());
        ToastUtil.showToast(R.string.error_response);
        assertEquals("服务器返回数据错误", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, shared.getDuration());
        ToastUtil.showLongToast("已删除");
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, shared.getDuration());
        // Four shows use one object: each call re-shows the shared Toast rather than building a
        // new one.
        assertSame(shared, ShadowToast.getLatestToast());
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void customViewsGetTheText() {
        Context context = RuntimeEnvironment.getApplication();
        try {
            TextView text = new TextView(context);
            // The one-argument form takes a TextView and writes each shown text straight into it.
            ToastUtil.setView(text);
            ToastUtil.showToast("自定义");
            assertEquals("自定义", text.getText().toString());

            LinearLayout layout = new LinearLayout(context);
            TextView inner = new TextView(context);
            inner.setId(7);
            layout.addView(inner);
            // The two-argument form makes the layout the Toast's view and writes the text into its
            // child with id 7.
            ToastUtil.setView(layout, 7);
            ToastUtil.showLongToast(R.string.error_unknow);
            assertEquals("未知错误", inner.getText().toString());
            assertSame(layout, ShadowToast.getLatestToast().getView());
        } finally {
            // The shared Toast outlives the test: give it back its own text view.
            ToastUtil.release();
            ToastUtil.initialize();
        }
    }
}
