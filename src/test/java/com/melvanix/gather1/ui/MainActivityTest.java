/*
 * Drives MainActivity under Robolectric against canned API answers from the ApiResponder rule. It
 * checks that a menu reply builds one tab per entry and loads the first URL, and that empty, error
 * and unreachable replies leave no tabs. It also checks how tab taps, link handling, page starts,
 * the title buttons and the back key act on the WebView. Each test goes through start, which sets
 * the answer before the activity is built so the first request gets it. Tests that need tabs then
 * wait for them through startWithTabs before reading tabs, the web view or Toasts.
 */
package com.melvanix.gather1.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.melvanix.gather1.ApiResponder;
import com.melvanix.gather1.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A success reply (rs_code 1000) with two entries: the tests expect the first as tab 0 with
     * the home URL and the second as tab 1 with the mine URL.
     */
    private static final String TWO_TABS = "{\"rs_code\":1000,\"rs_msg\":\"\",\"data\":{\"menu_list\":["
            + "{\"name\":\"首页\",\"url\":\"http://site.test/home\"},{\"name\":\"我的\",\"url\":\"http://site.test/mine\"}]}}";

    @Rule
    public ApiResponder api = new ApiResponder();

    private MainActivity activity;
    private WebView web;

    /**
     * Sets the HTTP 200 answer, then builds and sets up the activity, keeping the activity and its
     * WebView for the assertions.
     */
    private void start(String answer) {
        api.answer(200, answer);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (WebView) activity.findViewById(R.id.webview);
    }

    private void startWithTabs() throws Exception {
        start(TWO_TABS);
        // idleUntil returns false once 3000 ms pass without the condition holding, so the test
        // fails here if no tab appears.
        assertTrue(ApiResponder.idleUntil(() -> tabs().getChildCount() > 0, 3000));
    }

    private ViewGroup tabs() {
        return (ViewGroup) activity.findViewById(R.id.tab_host);
    }

    private TextView tab(int i) {
        // Each tab is a group whose first child is the TextView holding the name, which takes the
        // click and the selected state.
        return (TextView) ((ViewGroup) tabs().getChildAt(i)).getChildAt(0);
    }

    private int leftIcon() {
        Drawable icon = ((Button) activity.findViewById(R.id.action_bar_left_btn)).getCompoundDrawables()[0];
        // Index 0 is the button's left compound drawable; comparing the resource id it was created
        // from lets the tests check which icon is shown.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void menuOfTwoEntriesGivesTwoTabsAndLoadsTheFirst() throws Exception {
        startWithTabs();
        // The recorded request is the method, then the path with its query string.
        assertEquals("GET /other/get_menu_list?appid=1 ", api.requests.get(0));
        assertEquals(2, tabs().getChildCount());
        assertEquals("首页", tab(0).getText().toString());
        assertTrue(tab(0).isSelected());
        assertFalse(tab(1).isSelected());
        assertEquals("http://site.test/home", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyMenuGivesNoTabsAndLoadsNothing() throws Exception {
        start("{\"rs_code\":1000,\"data\":{\"menu_list\":[]}}");
        // The condition never holds, so this simply waits the full 500 ms for the reply to be
        // handled and ignores the result.
        ApiResponder.idleUntil(() -> false, 500);
        assertEquals(1, api.requests.size());
        assertEquals(0, tabs().getChildCount());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void otherRsCodeShowsItsMessage() throws Exception {
        start("{\"rs_code\":1003,\"rs_msg\":\"服务器繁忙\"}");
        assertTrue(ApiResponder.idleUntil(() -> ShadowToast.shownToastCount() > 0, 3000));
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabs().getChildCount());
    }

    @Test
    public void unreachableServerShowsNothing() throws Exception {
        // Stopping the responder before start leaves the app's menu request with no server to
        // reach.
        api.stop();
        start(TWO_TABS);
        ApiResponder.idleUntil(() -> false, 500);
        assertEquals(0, tabs().getChildCount());
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void tappingSecondTabSelectsItAloneAndLoadsIt() throws Exception {
        startWithTabs();
        tab(1).performClick();
        assertFalse(tab(0).isSelected());
        assertTrue(tab(1).isSelected());
        assertEquals("http://site.test/mine", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void linksLoadInTheWebViewOrGoToOtherAppsAndPageStartsSetTheLeftButton() throws Exception {
        startWithTabs();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A true result means the client handled the URL itself: an https link is loaded into the
        // same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://site.test/page"));
        assertEquals("https://site.test/page", shadowOf(web).getLastLoadedUrl());
        // An asset file URL is also loaded in place.
        client.shouldOverrideUrlLoading(web, "file:///android_asset/help.html");
        assertEquals("file:///android_asset/help.html", shadowOf(web).getLastLoadedUrl());
        // A tel: link is not loaded but sent out as an ACTION_VIEW intent carrying the URL as its
        // data.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("tel:10086", view.getData().toString());
        // A scheme that no installed app handles is dropped instead of crashing the app.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "unhandled-scheme:page"));

        // A page start shows the loading Toast, and a page other than home puts the back arrow on
        // the left button.
        client.onPageStarted(web, "https://site.test/page", null);
        assertEquals("加载中", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_arrow_left, leftIcon());
        // The home URL, here with a trailing slash, brings back the settings icon.
        client.onPageStarted(web, "http://site.test/home/", null);
        assertEquals(R.mipmap.icon_set, leftIcon());
    }

    @Test
    public void titleButtonsAndBackKeyFollowThePage() throws Exception {
        startWithTabs();
        WebViewClient client = shadowOf(web).getWebViewClient();

        // While the home page is showing, the left button opens SettingsActivity and the right
        // button reloads the page.
        activity.findViewById(R.id.action_bar_left_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.action_bar_right_btn).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // Robolectric's WebView keeps no history of its own: it is told there is a page to go back to.
        shadowOf(web).setCanGoBack(true);
        // After a non-home page starts, the left button goes back in the WebView and so does the
        // back key, leaving the activity running.
        client.onPageStarted(web, "https://site.test/page", null);
        activity.findViewById(R.id.action_bar_left_btn).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        activity.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Once the home page starts again, back finishes the activity and the go-back count stays
        // at 2.
        client.onPageStarted(web, "http://site.test/home", null);
        activity.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertTrue(activity.isFinishing());
    }
}
