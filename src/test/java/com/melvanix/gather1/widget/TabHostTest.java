/*
 * Checks that TabHost draws its focus line under the checked RadioButton and moves it with page
 * scroll and select callbacks. The widget is built with its colours and a 20px by 4px line, given
 * three buttons and laid out at 300 by 50 pixels. focusLineLeft then renders it to a bitmap and
 * finds where the line starts. The listener records each checked id with the line position at that
 * moment.
 */
package com.melvanix.gather1.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;

import com.melvanix.gather1.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabHostTest {
    /**
     * Opaque red in ARGB, matching the focusColor attribute #FF0000.
     */
    private static final int FOCUS = 0xFFFF0000;

    /** Left edge of the focus line, found in the bottom row of the drawn widget. */
    private static int focusLineLeft(TabHost host) {
        // The row two pixels above the bottom lies within the 4px line; the scan returns the first
        // matching x, or -1 when none matches.
        Bitmap bitmap = Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888);
        host.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, bitmap.getHeight() - 2) == FOCUS)
                return x;
        }
        return -1;
    }

    @Test
    public void focusLineFollowsCheckedButtonAndPageScrolls() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabHost host = new TabHost(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.focusColor, "#FF0000")
                .addAttribute(R.attr.bottomColor, "#0000FF")
                .addAttribute(R.attr.focusHeight, "4px")
                .addAttribute(R.attr.focusWidth, "20px")
                .build());
        for (int i = 0; i < 3; i++) {
            RadioButton button = new RadioButton(activity);
            button.setId(100 + i);
            host.addView(button);
        }
        // With an exact 300px width, the three buttons are expected to get 100px slots each.
        host.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 300, 50);
        List<String> heard = new ArrayList<>();
        // 100px slots with a 20px line centred in each: slot i's line starts at 100 * i + 40.
        host.setOnCheckedChangeListener((group, checkedId) -> heard.add(checkedId + " at " + focusLineLeft(host)));

        // RadioGroup.check tells its listener more than once, as each button changes; the last
        // call is for the button checked.
        host.check(101);
        assertEquals("101 at 140", heard.get(heard.size() - 1));
        // Page 1 with an offset of 0.5 puts the line halfway to slot 2: 140 + 0.5 * 100 = 190.
        host.onPageScrolled(1, 0.5f, 50);
        assertEquals(190, focusLineLeft(host));
        // Selecting page 2 checks button 102, and the listener's last call finds the line at 100 *
        // 2 + 40 = 240.
        host.onPageSelected(2);
        assertEquals(102, host.getCheckedRadioButtonId());
        assertEquals("102 at 240", heard.get(heard.size() - 1));
    }
}
