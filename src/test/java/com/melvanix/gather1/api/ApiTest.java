/*
 * Drives BaseAPI, SystemAPI and RestClient against the loopback ApiResponder and records each
 * callback as a string. Callbacks arrive through the main looper, so each test idles that looper
 * until "finish" appears. The cases cover request forms, the offline switch, rs_code handling,
 * HTTP and socket failures, node-based bean parsing and file download.
 */
package com.melvanix.gather1.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melvanix.gather1.ApiResponder;
import com.melvanix.gather1.Constant;
import com.melvanix.gather1.bean.UrlBean;
import com.melvanix.gatherlibrary.http.FileAsyncHttpResponseHandler;
import com.melvanix.gatherlibrary.http.RequestParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * The text every net error carries in these tests, whatever its code.
     */
    private static final String NO_NETWORK = "网络连接失败，请检查网络";

    /**
     * The rule opens the server before each test and closes it after; the server answers 200 with
     * an empty body until answer is called.
     */
    @Rule
    public ApiResponder api = new ApiResponder();

    /** Records each outcome; failures also go on to the default toast. */
    static class Recorder extends SimpleHttpCallback {
        /**
         * Copy-on-write lets the test read the list without a ConcurrentModificationException
         * while callbacks append.
         */
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        protected void onSuccess(JSONObject object) {
            events.add("success " + object);
        }

        @Override
        protected void onFailure(int errCode, String errMsg) {
            events.add("failure " + errCode + " " + errMsg);
            // Passing the failure on to the base class is what shows the toast that the rs_code
            // test checks.
            super.onFailure(errCode, errMsg);
        }

        @Override
        protected void onNetError(int errCode, String errMsg) {
            events.add("net " + errCode + " " + errMsg);
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }

        List<String> await() throws InterruptedException {
            // Callbacks are delivered through the main looper, so the wait has to idle it; three
            // seconds without "finish" fails the test.
            assertTrue(ApiResponder.idleUntil(() -> events.contains("finish"), 3000));
            return events;
        }
    }

    private List<String> get(int status, String body) throws InterruptedException {
        api.answer(status, body);
        Recorder recorder = new Recorder();
        BaseAPI.get("/test/action", recorder);
        return recorder.await();
    }

    @Test
    public void getAndPostReachTheServerAtTheApiAddress() throws Exception {
        // One answer serves all five requests, since the responder replies with the last answer
        // set.
        api.answer(200, "{\"rs_code\":1000,\"data\":{}}");
        Recorder get = new Recorder();
        BaseAPI.get("/user/info?id=7", get);
        get.await();
        Recorder post = new Recorder();
        BaseAPI.post("/user/save", post);
        post.await();
        RequestParams params = new RequestParams();
        params.put("name", "li");
        Recorder postWithBody = new Recorder();
        BaseAPI.post("/user/save", params, postWithBody);
        postWithBody.await();
        // A null callback still sends the request; with nothing to await, the test only waits for
        // the server's request count.
        BaseAPI.get("/user/ping", null);
        BaseAPI.post("/user/ping", null);
        assertTrue(ApiResponder.idleUntil(() -> api.requests.size() == 5, 3000));

        assertEquals(Arrays.asList("success {}", "finish"), get.events);
        // Each record is "METHOD URI BODY", so an empty body leaves a trailing space.
        assertEquals("GET /user/info?id=7 ", api.requests.get(0));
        assertEquals("POST /user/save ", api.requests.get(1));
        assertEquals("POST /user/save name=li", api.requests.get(2));
        // The two pings have no callbacks and so no fixed order, hence containsAll.
        assertTrue(api.requests.containsAll(Arrays.asList("GET /user/ping ", "POST /user/ping ")));
    }

    @Test
    public void offlineRequestsNeverLeaveAndFinishAfterTheNetError() throws Exception {
        // The offline switch is static, so finally restores it for the tests that follow.
        BaseAPI.setNetWork(false);
        try {
            Recorder get = new Recorder();
            BaseAPI.get("/user/info", get);
            // Offline, the net error arrives before get returns, while finish only comes later
            // through the looper, as the later checks show.
            assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_NET_DISCONNECT + " " + NO_NETWORK), get.events);
            Recorder post = new Recorder();
            BaseAPI.post("/user/save", post);
            assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_NET_DISCONNECT + " " + NO_NETWORK, "finish"), post.await());
            assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_NET_DISCONNECT + " " + NO_NETWORK, "finish"), get.events);
            // Neither offline request reached the server.
            assertEquals(0, api.requests.size());
        } finally {
            BaseAPI.setNetWork(true);
        }
    }

    @Test
    public void rsCodesOtherThanOkReachOnFailureWithTheirMessageUnlessSignatureCodes() throws Exception {
        // Any rs_code other than the success code 1000 goes to onFailure with rs_msg, which also
        // becomes the toast.
        assertEquals(Arrays.asList("failure 2001 密码错误", "finish"), get(200, "{\"rs_code\":2001,\"rs_msg\":\"密码错误\"}"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The four signature codes skip onFailure entirely; only finish is reported.
        for (int code : new int[] {HttpCode.NO_SUCH_DID, HttpCode.INVALID_DSIG, HttpCode.NO_SUCH_UID, HttpCode.INVALID_USIG})
            assertEquals(Arrays.asList("finish"), get(200, "{\"rs_code\":" + code + ",\"rs_msg\":\"sig\"}"));
    }

    @Test
    public void bodyThatIsNotJsonIsAResponseError() throws Exception {
        // A 200 whose body is not JSON becomes EXCEPTION_RESPONSE_ERROR with its own message.
        assertEquals(Arrays.asList("failure " + HttpCode.EXCEPTION_RESPONSE_ERROR + " 服务器返回数据错误", "finish"), get(200, "<html>"));
    }

    @Test
    public void nonOkStatusOrUnreachableHostIsANetError() throws Exception {
        // Any status other than 200, even another 2xx such as 201, is EXCEPTION_HTTP.
        assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_HTTP + " " + NO_NETWORK, "finish"), get(500, "{}"));
        assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_HTTP + " " + NO_NETWORK, "finish"), get(201, "{}"));
        // With the port closed the connection is refused, which maps to EXCEPTION_SOCKET.
        api.stop();
        assertEquals(Arrays.asList("net " + HttpCode.EXCEPTION_SOCKET + " " + NO_NETWORK, "finish"), get(200, "{}"));
    }

    /** Records what ObjectHttpCallback hands on for UrlBean. */
    static class BeanRecorder extends ObjectHttpCallback<UrlBean> {
        final List<String> events = new CopyOnWriteArrayList<>();

        /**
         * node names the key inside data to parse; with null, data itself is parsed.
         */
        BeanRecorder(String node) {
            super(node);
        }

        @Override
        protected void onSuccess(UrlBean bean) {
            events.add("bean " + (bean == null ? null : bean.name + " " + bean.url));
        }

        @Override
        protected void onSuccess(List<UrlBean> list) {
            // get(1) reads the second entry, showing the list keeps the JSON array's order.
            events.add("list " + (list == null ? null : list.size() + " " + list.get(1).name));
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    private List<String> loadConfig(String node, String data) throws InterruptedException {
        api.answer(200, "{\"rs_code\":1000,\"data\":" + data + "}");
        BeanRecorder recorder = new BeanRecorder(node);
        SystemAPI.loadConfig(recorder);
        assertTrue(ApiResponder.idleUntil(() -> recorder.events.contains("finish"), 3000));
        return recorder.events;
    }

    @Test
    public void objectCallbackParsesDataOrItsNode() throws Exception {
        // A null node parses data as one bean.
        assertEquals(Arrays.asList("bean 首页 http://a", "finish"), loadConfig(null, "{\"name\":\"首页\",\"url\":\"http://a\"}"));
        // A node holding an array yields the list callback.
        assertEquals(Arrays.asList("list 2 我的", "finish"),
                loadConfig("menu_list", "{\"menu_list\":[{\"name\":\"首页\"},{\"name\":\"我的\"}]}"));
        // A node holding an object yields the bean callback.
        assertEquals(Arrays.asList("bean 我的 http://b", "finish"), loadConfig("menu_list", "{\"menu_list\":{\"name\":\"我的\",\"url\":\"http://b\"}}"));
        // A missing node calls both callbacks with null before finish.
        assertEquals(Arrays.asList("bean null", "list null", "finish"), loadConfig("menu_list", "{}"));
    }

    @Test
    public void downloadFileWritesTheBodyToTheHandlersFile() throws Exception {
        api.answer(200, "file body");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download.txt");
        List<File> done = new CopyOnWriteArrayList<>();
        // downloadFile takes a full URL, so the API prefix is added here by hand.
        RestClient.downloadFile(Constant.API_URL_PREFIX + "/files/a.txt", new FileAsyncHttpResponseHandler(target) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                done.add(file);
            }

            // Failures are ignored; the wait below then runs out and fails the test.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
            }
        });
        assertTrue(ApiResponder.idleUntil(() -> !done.isEmpty(), 3000));
        assertEquals(target, done.get(0));
        // The handler's file holds exactly the response bytes.
        assertArrayEquals("file body".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(target.toPath()));
    }
}
