/*
 * Exercises BaseActivity through ModeActivity, a subclass that picks its title bar mode before
 * creation and records data, clicks and threads as strings. The tests check where setContentView
 * places content in each mode, what the TitleBar setters do to the bar's buttons and background,
 * and which fragment counts as current. They also check that the Dispatcher singleton delivers
 * posts only to live registered activities on the main thread. Dispatcher.release resets the
 * singleton, so the dispatcher tests begin and end with it.
 */
package com.melvanix.gather1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melvanix.gather1.R;
import com.melvanix.gatherlibrary.dispatcher.DataType;
import com.melvanix.gatherlibrary.dispatcher.Dispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /** A screen of the given title bar mode that records what reaches it. */
    public static class ModeActivity extends BaseActivity {
        /**
         * Static because Robolectric builds the activity itself; start sets the mode before each
         * build, and the last value stays for later builds.
         */
        static TitleBar.Mode mode = TitleBar.Mode.DEFAULT;
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            getTitleBar().setMode(mode);
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void onReceviceData(DataType dataType, Object object) {
            // Notes whether delivery ran on the main looper, which the dispatcher test requires.
            events.add(object + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
        }

        @Override
        public void onTitlePressed() {
            events.add("title");
        }

        @Override
        public void onLeftPressed() {
            events.add("left");
        }

        @Override
        public void onRightPressed() {
            events.add("right");
        }

        @Override
        public void onRight2Pressed() {
            events.add("right2");
        }

        /**
         * Exposes the protected registration so a test can call it twice.
         */
        void listen() {
            addToDispatcher();
        }

        Fragment current() {
            return getCurrentFragment();
        }
    }

    public static class ViewFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A real view gives the fragment something to add and hide.
            return new View(getActivity());
        }
    }

    /**
     * One anonymous type serves as the event key for every post here.
     */
    private static final DataType EVENT = new DataType() {
    };

    private ModeActivity start(TitleBar.Mode mode) {
        ModeActivity.mode = mode;
        return Robolectric.buildActivity(ModeActivity.class).setup().get();
    }

    /** Sets content in all three forms; returns the root that holds them. */
    private ViewGroup setAllContent(ModeActivity activity, View view, View viewWithParams) {
        activity.setContentView(R.layout.settings_activity);
        // The layout's phone view proves the resource was inflated.
        assertNotNull(activity.findViewById(R.id.phone));
        activity.setContentView(view);
        activity.setContentView(viewWithParams, new ViewGroup.LayoutParams(10, 10));
        return (ViewGroup) activity.findViewById(R.id.activity_root);
    }

    @Test
    public void defaultModePutsContentUnderTheTitleBar() {
        ModeActivity activity = start(TitleBar.Mode.DEFAULT);
        View view = new View(activity), withParams = new View(activity);
        ViewGroup root = setAllContent(activity, view, withParams);
        int bar = root.indexOfChild(activity.findViewById(R.id.action_bar));
        assertEquals(0, bar);
        // Content goes after the bar in call order: the layout's container, then view, then
        // withParams.
        assertTrue(root.indexOfChild((View) activity.findViewById(R.id.phone).getParent()) > bar);
        assertTrue(root.indexOfChild(view) > bar);
        assertTrue(root.indexOfChild(withParams) > root.indexOfChild(view));
    }

    @Test
    public void overlayModePutsContentBeneathTheTitleBarInTheSameRoot() {
        ModeActivity activity = start(TitleBar.Mode.OVERLAY);
        View view = new View(activity), withParams = new View(activity);
        ViewGroup root = setAllContent(activity, view, withParams);
        // In overlay mode the root is a FrameLayout whose last child, the bar, draws over the
        // content.
        assertTrue(root instanceof FrameLayout);
        assertEquals(root.getChildCount() - 1, root.indexOfChild(activity.findViewById(R.id.action_bar)));
        // Each content call inserts at index 0, so the latest sits at the bottom: withParams at 0,
        // view at 1, the layout at 2.
        assertEquals(0, root.indexOfChild(withParams));
        assertEquals(1, root.indexOfChild(view));
        assertEquals(2, root.indexOfChild((View) activity.findViewById(R.id.phone).getParent()));
    }

    @Test
    public void noTitleModeHasNoTitleBarAndItsSettersDoNothing() {
        ModeActivity activity = start(TitleBar.Mode.NO_TITLE);
        // With no title, content goes straight into android.R.id.content, and each call replaces
        // the previous child, leaving one.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        activity.setContentView(R.layout.settings_activity);
        assertNotNull(activity.findViewById(R.id.phone));
        View view = new View(activity);
        activity.setContentView(view);
        assertSame(view, content.getChildAt(0));
        View withParams = new View(activity);
        activity.setContentView(withParams, new ViewGroup.LayoutParams(10, 10));
        assertSame(withParams, content.getChildAt(0));
        assertEquals(1, content.getChildCount());

        // No bar is inflated, so the setters below must return without effect and the getters
        // return null.
        assertNull(activity.findViewById(R.id.action_bar));
        TitleBar bar = activity.getTitleBar();
        bar.setTitle("标题");
        bar.setDisplayHomeAsUp(true);
        bar.setDisplayMenuAsTitle("菜单");
        bar.setBackgroundOpacity(0.5f);
        assertNull(bar.getTitleView());
        assertNull(bar.getRightButton());
    }

    @Test
    public void titleBarClicksReachTheActivity() {
        ModeActivity activity = start(TitleBar.Mode.DEFAULT);
        activity.findViewById(R.id.action_bar_title).performClick();
        activity.findViewById(R.id.action_bar_left_btn).performClick();
        activity.findViewById(R.id.action_bar_right_btn).performClick();
        activity.findViewById(R.id.action_bar_right_btn2).performClick();
        // Each of the four bar views reaches its own callback, in click order.
        assertEquals(Arrays.asList("title", "left", "right", "right2"), activity.events);
    }

    @Test
    public void titleBarSettersShowIconOrTextHideAndDropTheBackground() {
        ModeActivity activity = start(TitleBar.Mode.DEFAULT);
        TitleBar bar = activity.getTitleBar();
        Button left = (Button) activity.findViewById(R.id.action_bar_left_btn);
        Button right = (Button) activity.findViewById(R.id.action_bar_right_btn);
        Button right2 = (Button) activity.findViewById(R.id.action_bar_right_btn2);

        // A text left button shows no icon; setting an icon afterwards clears the text.
        bar.setDisplayHomeAsTitle("返回");
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals("返回", left.getText().toString());
        assertNull(left.getCompoundDrawables()[0]);
        bar.setDisplayHomeAsIcon(R.mipmap.icon_set);
        assertEquals("", left.getText().toString());
        // Compound drawable slot 0 is the left side, slot 2 the right.
        assertEquals(R.mipmap.icon_set, shadowOf(left.getCompoundDrawables()[0]).getCreatedFromResId());

        bar.setDisplayMenuAsIcon(R.mipmap.icon_refresh);
        assertEquals(R.mipmap.icon_refresh, shadowOf(right.getCompoundDrawables()[2]).getCreatedFromResId());
        // An empty menu title keeps the current icon, while a non-empty one replaces it.
        bar.setDisplayMenuAsTitle("");
        assertEquals(R.mipmap.icon_refresh, shadowOf(right.getCompoundDrawables()[2]).getCreatedFromResId());
        bar.setDisplayMenuAsTitle("完成");
        assertEquals("完成", right.getText().toString());
        assertNull(right.getCompoundDrawables()[2]);
        // An empty second-menu title hides that button.
        bar.setDisplayMenu2AsTitle("");
        assertEquals(View.GONE, right2.getVisibility());

        bar.setDisplayHomeAsUp(false);
        assertEquals(View.GONE, left.getVisibility());
        // Turning home-as-up back on restores the left arrow icon, replacing the icon set earlier.
        bar.setDisplayHomeAsUp(true);
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(R.drawable.ic_arrow_left, shadowOf(left.getCompoundDrawables()[0]).getCreatedFromResId());

        View barView = activity.findViewById(R.id.action_bar);
        // Opacity 0 removes the background; opacity 1 maps to alpha 255.
        bar.setBackgroundOpacity(0);
        assertNull(barView.getBackground());
        bar.setBackgroundOpacity(1);
        assertEquals(255, barView.getBackground().getAlpha());
    }

    @Test
    public void homeMenuItemGoesBack() {
        ModeActivity activity = start(TitleBar.Mode.DEFAULT);
        // The home item is handled, returning true, and closes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void currentFragmentIsTheLastVisibleOne() {
        ModeActivity activity = start(TitleBar.Mode.DEFAULT);
        // Null while no fragment has been added.
        assertNull(activity.current());
        Fragment first = new ViewFragment(), second = new ViewFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_root, first).add(R.id.activity_root, second).commit();
        // Executing pending transactions applies the commits before current is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertSame(second, activity.current());
        activity.getSupportFragmentManager().beginTransaction().hide(second).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Hiding the last fragment makes the earlier visible one current.
        assertSame(first, activity.current());
    }

    @Test
    public void dispatcherDeliversToLiveActivitiesOnTheMainThread() throws Exception {
        // Release first so registrations from earlier tests don't count.
        Dispatcher.release();
        Dispatcher dispatcher = Dispatcher.getDefault();
        ActivityController<ModeActivity> controller = Robolectric.buildActivity(ModeActivity.class).setup();
        ModeActivity activity = controller.get();
        activity.listen();
        activity.listen();
        // Registering the same activity twice keeps a single entry.
        assertEquals(1, dispatcher.getCount());

        // Posting from a worker thread and joining it leaves the delivery queued on the main
        // looper.
        Thread poster = new Thread(() -> dispatcher.post(EVENT, "from a worker"));
        poster.start();
        poster.join();
        // A post with a null type reaches no one, as the recorded events show.
        dispatcher.post(null, "no type");
        // Idling the main looper runs the queued delivery.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("from a worker on main"), activity.events);

        activity.finish();
        // A finishing activity gets no more events.
        dispatcher.post(EVENT, "too late");
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        assertEquals(1, activity.events.size());
        // Destroying the activity removes it from the dispatcher.
        assertEquals(0, dispatcher.getCount());

        Dispatcher.release();
        // After release, getDefault builds a new dispatcher with no registrations.
        assertNotSame(dispatcher, Dispatcher.getDefault());
        assertFalse(Dispatcher.getDefault().getCount() != 0);
    }

    @Test
    public void postingWhileAnotherThreadRegistersAndRemovesDoesNotThrow() throws Exception {
        Dispatcher.release();
        Dispatcher dispatcher = Dispatcher.getDefault();
        // Twenty activities built with new, never launched, give post a set of receivers to walk.
        for (int i = 0; i < 20; i++)
            dispatcher.register(new ModeActivity());
        AtomicBoolean done = new AtomicBoolean();
        ModeActivity other = new ModeActivity();
        // The changer keeps adding and removing one more activity while the main thread posts, so
        // a post walking the registrations must cope with the set changing under it.
        Thread changer = new Thread(() -> {
            while (!done.get()) {
                dispatcher.register(other);
                dispatcher.remove(other);
            }
        });
        changer.start();
        try {
            // The test passes if all 2000 posts finish without throwing.
            for (int i = 0; i < 2000; i++)
                dispatcher.post(EVENT);
        } finally {
            done.set(true);
            changer.join();
            // finally stops the changer and releases the singleton so its registrations don't
            // reach other tests.
            Dispatcher.release();
        }
    }
}
