/*
 * Sends real requests through TeacherApi and AndQuery to StandInServer and records in a
 * RecordingCallback which ResultCallback hook gets each reply. One test checks that the envelope's
 * result picks success or failure. One checks that HTTP errors, an unreachable host and a non-JSON
 * body all arrive as failed envelopes with a numeric result and a message. One checks that an
 * uploaded file comes back byte for byte. Replies come back asynchronously, so every test waits
 * with Replies.await before asserting.
 */
package com.study.library.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.study.library.api.base.BaseApi;
import com.study.library.api.base.ResultCallback;
import com.study.testing.Replies;
import com.tomkey.commons.androidquery.AndQuery;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServer;

/**
 * Requests through the *Api classes, AndQuery and ResultCallback to the stand-in server: how each
 * outcome reaches onResultSuccess or onResultFailed.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {

    private AndQuery aq;

    @Before
    public void setUp() {
        // Reset before each test so data written by an earlier one, such as an uploaded avatar,
        // cannot change the replies.
        StandInServer.reset();
        aq = new AndQuery(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theEnvelopeResultChoosesSuccessOrFailed() {
        RecordingCallback ok = new RecordingCallback();
        TeacherApi.login(aq, ok, "13800000000", "123456");
        ok.await();
        assertNull(ok.failed);
        assertEquals("王老师", ok.succeeded.optJSONObject("data").optString("name"));
        // the completion hook runs apart from the dispatch, even when overridden without super
        assertTrue(ok.completed);

        RecordingCallback wrong = new RecordingCallback();
        // Same phone number with a different password: only onResultFailed may fire, carrying the
        // server's msg.
        TeacherApi.login(aq, wrong, "13800000000", "654321");
        wrong.await();
        assertNull(wrong.succeeded);
        assertEquals("账号或密码错误", wrong.failed.optString("msg"));
    }

    @Test
    public void httpFailuresBecomeFailedEnvelopes() {
        String server = BaseApi.getServerUrl();
        assertFailure(server + "/teacher/no/such/path", 404, "服务器未找到该接口");
        assertFailure(server + "/teacher/get?teacherId=abc", 500, "服务器端错误");
        // Nothing listens on port 1 of localhost, so the connection fails before any HTTP status
        // exists and the failure carries a negative result code.
        assertFailure("http://localhost:1/teacher/get?teacherId=1", -101, "网络未连接");
        // a 200 reply that is no JSON object
        assertFailure(server + "/common/about/teacher", -103, "TransformError");
    }

    /**
     * Sends a raw GET with aq.ajaxJson, past the Api classes, and expects only onResultFailed with
     * the given result and msg. The url is the assertion message, so a failing case names itself.
     */
    private void assertFailure(String url, int result, String msg) {
        RecordingCallback callback = new RecordingCallback();
        aq.ajaxJson(url, callback);
        callback.await();
        assertNull(url, callback.succeeded);
        assertEquals(url, result, callback.failed.optInt("result"));
        assertEquals(url, msg, callback.failed.optString("msg"));
        assertTrue(url, callback.completed);
    }

    @Test
    public void aPostWithAFileArrivesAsMultipart() throws Exception {
        File avatar = File.createTempFile("avatar", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(avatar.toPath(), bytes);
        RecordingCallback upload = new RecordingCallback();
        // The reply's data.avatar is the URL where the server kept the file, fetched back below.
        TeacherApi.updateAvatar(aq, upload, 1, "e10adc3949ba59abbe56e057f20f883e", avatar);
        upload.await();
        String url = upload.succeeded.optJSONObject("data").optString("avatar");

        AtomicReference<byte[]> stored = new AtomicReference<>();
        aq.ajax(url, byte[].class, new AjaxCallback<byte[]>() {
            @Override
            public void callback(String url, byte[] body, AjaxStatus status) {
                // A null body becomes an empty array so the wait below still ends; the comparison
                // then fails instead of the test hanging.
                stored.set(body == null ? new byte[0] : body);
            }
        });
        Replies.await(() -> stored.get() != null);
        assertArrayEquals(bytes, stored.get());
    }
}

/**
 * Keeps the last envelope each result hook received, and await returns once either is set.
 * onComplete is overridden without calling super, which lets the tests check that dispatch to the
 * result hooks does not depend on it.
 */
class RecordingCallback extends ResultCallback {

    JSONObject succeeded;
    JSONObject failed;
    boolean completed;

    void await() {
        Replies.await(() -> succeeded != null || failed != null);
    }

    @Override
    protected void onComplete(String url, JSONObject json) {
        completed = true;
    }

    @Override
    protected void onResultSuccess(JSONObject json) {
        succeeded = json;
    }

    @Override
    protected void onResultFailed(JSONObject json) {
        failed = json;
    }
}
