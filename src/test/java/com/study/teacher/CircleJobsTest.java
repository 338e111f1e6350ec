/*
 * Robolectric tests that walk the circle screens. They start at the side-menu choice in
 * MainActivity and go through the section list, a section's feed and one post with its floors.
 * They also cover a student's page and that student's posts, and a picture comment from the camera
 * or the album through ImageEditActivity. Robolectric does not launch started activities, so each
 * test reads the Intent the previous screen recorded and builds the next activity from it. Results
 * go back with receiveResult. Data come from StandInServer, reset before each test, and tests also
 * read or seed its state over HTTP through the Screens helpers. Accounts.forget runs before and
 * after each test so a login never carries over.
 */
package com.study.teacher;

import static com.study.teacher.Screens.choose;
import static com.study.teacher.Screens.click;
import static com.study.teacher.Screens.footer;
import static com.study.teacher.Screens.get;
import static com.study.teacher.Screens.list;
import static com.study.teacher.Screens.reply;
import static com.study.teacher.Screens.row;
import static com.study.teacher.Screens.server;
import static com.study.teacher.Screens.texts;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.library.model.Teacher;
import com.study.library.tools.EditImageUtil;
import com.study.library.view.RefreshLoadMoreListView;
import com.study.teacher.session.SessionManager;
import com.study.teacher.ui.LoginActivity;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.circle.CircleDetailActivity;
import com.study.teacher.ui.circle.StudentCircleOfOnePersonActivity;
import com.study.teacher.ui.circle.StudentOneCircleActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.ui.personalcenter.OtherStudentMainActivity;
import com.study.testing.Accounts;
import com.study.testing.Device;
import com.study.testing.Replies;
import com.tomkey.commons.tools.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;

import stub.server.StandInServer;

/** Issue 9, jobs 17-20: the circle from the side menu's "圈子" down to one post and its comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleJobsTest {

    @Before
    public void setUp() {
        StandInServer.reset();
        Accounts.forget();
    }

    @After
    public void tearDown() {
        Accounts.forget();
    }

    @Test
    public void circleHomeListsTheServersSectionsAndARowOpensThatSection() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first section row yields a JSON string extra whose id is 1.
        Intent section = openSection(main, 0);
        // the server's first section (id 2, for students only) is left out
        assertEquals(List.of("学习交流", "趣味问答", "校园生活", "作业互助"), texts(list(main), R.id.circle_name_tv));
        assertEquals(StudentOneCircleActivity.class.getName(), section.getComponent().getClassName());
        assertEquals(1, JSON.parseObject(section.getStringExtra("circle_type_key")).getIntValue("id"));
    }

    @Test
    public void sectionFeedShowsPinnedHeaderPagesRefreshesAndRowsOpenThePostAndTheStudent() {
        // Praising from the detail screen below needs a logged-in teacher.
        Accounts.logIn("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity feed = Robolectric.buildActivity(StudentOneCircleActivity.class, openSection(main, 3)).setup().get();
        ListView list = list(feed);
        // The first page holds 15 rows; the pinned post is shown in a header's title_tv, not among
        // the title rows.
        Replies.await(() -> texts(list, R.id.title).size() == 15);
        assertEquals("【置顶】作业互助圈：只讲思路，不抄答案", ((TextView) list.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("作业打卡第15天", texts(list, R.id.title).get(0));

        // The footer loads another page adding one row, the pinned post again, now as the 16th
        // with its stick_tv marker.
        footer(list).performClick();
        Replies.await(() -> texts(list, R.id.title).size() == 16);
        assertEquals("【置顶】作业互助圈：只讲思路，不抄答案", texts(list, R.id.title).get(15));
        assertEquals("置顶", texts(list, R.id.stick_tv).get(15));
        ((RefreshLoadMoreListView) feed.findViewById(R.id.rlm_lv)).onRefresh(null);
        Replies.await(() -> texts(list, R.id.title).size() == 15);

        // a row opens the post; praising it there comes back to the row
        click(list, row(list, 0));
        Intent open = shadowOf(feed).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), open.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CircleDetailActivity.class, open).setup().get();
        detail.findViewById(R.id.praise_tv).performClick();
        Replies.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // Hands the detail's result to the feed as onActivityResult would; idling lets the row
        // redraw with the new praise count.
        shadowOf(feed).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", texts(list, R.id.praise_tv).get(0));

        row(list, 0).findViewById(R.id.avatar_iv).performClick();
        Intent student = shadowOf(feed).getNextStartedActivity();
        assertEquals(OtherStudentMainActivity.class.getName(), student.getComponent().getClassName());
        assertEquals("小丽", JSON.parseObject(student.getStringExtra("intent_student")).getString("name"));
    }

    @Test
    public void studentsPostsFromTheStudentsPageArePagedAndOpenThePost() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity feed = Robolectric.buildActivity(StudentOneCircleActivity.class, openSection(main, 3)).setup().get();
        ListView list = list(feed);
        Replies.await(() -> texts(list, R.id.title).size() == 15);
        row(list, 0).findViewById(R.id.avatar_iv).performClick();
        // Built from the Intent the avatar tap recorded, which carries the student as the
        // intent_student JSON extra.
        Activity page = Robolectric.buildActivity(OtherStudentMainActivity.class, shadowOf(feed).getNextStartedActivity())
                .setup().get();
        page.findViewById(R.id.goto_post_ll).performClick();
        Intent postsIntent = shadowOf(page).getNextStartedActivity();
        StudentCircleOfOnePersonActivity posts = Robolectric.buildActivity(StudentCircleOfOnePersonActivity.class,
                postsIntent).setup().get();
        assertEquals("小丽的帖子", posts.getSupportActionBar().getTitle().toString());
        ListView postList = list(posts);
        Replies.await(() -> texts(postList, R.id.title).size() == 15);
        footer(postList).performClick();
        Replies.await(() -> texts(postList, R.id.title).size() == 16);

        // Row index 15 is the extra row from the second page; its post id travels as the postKey
        // JSON extra.
        click(postList, row(postList, 15));
        Intent open = shadowOf(posts).getNextStartedActivity();
        assertEquals(CircleDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(8, JSON.parseObject(open.getStringExtra("postKey")).getIntValue("id"));
    }

    @Test
    public void postDetailShowsFloorsAndHostPraisesCommentsRepliesAndLooksUpTheReplyLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openPost(main, 1);
        ListView list = list(detail);
        Replies.await(() -> texts(list, R.id.floor).size() == 3);
        // Floors run newest first, and is_host has text only on the first row.
        assertEquals(List.of("3楼", "2楼", "1楼"), texts(list, R.id.floor));
        assertEquals(List.of("楼主", "", ""), texts(list, R.id.is_host));
        // Not yet logged in, so posting starts LoginActivity instead of sending.
        post(detail, "你好");
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Logging in while the detail is open is enough for the next praise to succeed; the count
        // goes 2 to 3, the server reports isZan for teacher 1, and a second tap goes back to 2.
        Accounts.logIn("13800000000");
        detail.findViewById(R.id.praise_tv).performClick();
        Replies.await(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", ((TextView) detail.findViewById(R.id.praise_tv)).getText().toString());
        assertTrue(server("/student/post/detail?postId=1&userId=1&userType=TEACHER").getBooleanValue("isZan"));
        detail.findViewById(R.id.praise_tv).performClick();
        Replies.await(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", ((TextView) detail.findViewById(R.id.praise_tv)).getText().toString());

        // Empty text with no photo is refused with a toast before any request.
        post(detail, "");
        assertEquals("请用文字或者照片描述你的评论", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) detail.findViewById(R.id.chat_content);
        edit.setText("讲得好");
        edit.setSelection(edit.length()); // the cursor after the typed text
        // The emoticon is inserted at the cursor, so the stored title has the typed text first and
        // the image after it.
        detail.findViewById(R.id.emoticons_button).performClick();
        ViewPager pager = (ViewPager) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.emoticons_pager);
        // The pager's adapter is asked for page 0 directly to get the first emoticon grid.
        GridView firstPage = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        firstPage.getAdapter().getView(0, null, firstPage).performClick(); // the first emoticon, 1.png
        detail.findViewById(R.id.post_button).performClick();
        Replies.await(() -> texts(list, R.id.floor).size() == 4);
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("4楼", texts(list, R.id.floor).get(0));
        String title = newestComment(1).getString("title");
        // The typed characters are stored as numeric character references followed by an img tag
        // naming the emoticon file; startsWith leaves room for anything the app appends.
        assertTrue(title, title.startsWith("&#35762;&#24471;&#22909;<img src=\"1.png\">"));

        // After the new comment the floors read 4, 3, 2, 1, so row 2 is 2楼; its reply button fills
        // the prefix, and append keeps it.
        row(list, 2).findViewById(R.id.comment_tv).performClick();
        assertEquals("回复2楼张老师:", edit.getText().toString());
        edit.append("不客气");
        detail.findViewById(R.id.post_button).performClick();
        Replies.await(() -> texts(list, R.id.floor).size() == 5);
        // The reply carries the 2楼 author's user id.
        assertEquals(3, newestComment(1).getIntValue("replyUserId"));

        // After the second reply the floors read 5 down to 1, so row 2 is now 3楼.
        TextView link = row(list, 2).findViewById(R.id.title); // 3楼: "回复2楼张老师:谢谢老师！"
        touch(link, MotionEvent.ACTION_DOWN);
        touch(link, MotionEvent.ACTION_UP);
        AlertDialog quoted = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title is set only after the quoted floor is fetched, hence the wait.
        Replies.await(() -> "2楼的内容".equals(String.valueOf(shadowOf(quoted).getTitle())));
        assertEquals("先回顾课本例题，再做近几年的真题。", shadowOf(quoted).getMessage().toString().trim());
    }

    @Test
    public void photoCommentGoesFromTheCameraThroughTheEditorToTheUpload() throws Exception {
        Device.mountStorage();
        Device.installMediaProvider();
        Accounts.logIn("13800000000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openPost(main, 1);
        detail.findViewById(R.id.post_img).performClick();
        // Item 0 is the camera; the app names the photo's file in the output extra, and the test
        // writes a 64x48 JPEG there as a camera would.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only RESULT_OK matters; the app reads the photo from the file it named, not from the
        // empty Intent.
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // Backing out of the editor sets its result; idling lets that finish before the result is
        // handed to the detail.
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(detail).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        detail.findViewById(R.id.post_button).performClick();
        Replies.await(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        String picUrl = newestComment(1).getString("picUrl");
        // The picture was uploaded: the stored picUrl serves a non-empty body.
        assertTrue(get(picUrl).length > 0);
    }

    @Test
    public void aPhotoFromAFileSharingAppIsEditedFromItsFile() {
        Device.mountStorage();
        // Registers a provider under this authority so the content URI below resolves to the photo
        // written on external storage.
        Device.installFileSharingApp("com.example.fileprovider");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openPost(main, 1);
        detail.findViewById(R.id.post_img).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the album
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        String photo = new File(Environment.getExternalStorageDirectory(), "DCIM/shared.jpg").getPath();
        Screens.writePhoto(photo, 64, 48);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.fileprovider/photos/shared.jpg")));
        assertEquals(ImageEditActivity.class.getName(), Screens.next(detail).getComponent().getClassName());
        // The editor is given the file's real path rather than the content URI.
        assertEquals(photo, EditImageUtil.getInstance().getFilePath());
    }

    @Test
    public void failedPraiseLeavesTheCountAsTheServerHasIt() {
        Accounts.logIn("13800000000");
        // Saving an MD5 of another password makes the server reject this session while the app
        // still holds it.
        Teacher stale = SessionManager.getInstance().getTeacher(); // the password was changed on another phone
        stale.setPassword(MD5.getMD5("654321".getBytes()));
        SessionManager.getInstance().saveTeacher(stale);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openPost(main, 1);
        Replies.await(() -> texts(list(detail), R.id.floor).size() == 3);
        detail.findViewById(R.id.praise_tv).performClick();
        Replies.await(() -> "用户验证失败，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // On the failure toast the count stays at the server's 2, not a locally raised 3.
        assertEquals("2", ((TextView) detail.findViewById(R.id.praise_tv)).getText().toString());
    }

    @Test
    public void tapOnTheLastCommentStartsAReply() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Post 0 has a single comment, so row 0 is also the last row.
        Activity detail = openPost(main, 0); // "今天背了50个单词，打卡！" with one comment
        ListView list = list(detail);
        Replies.await(() -> texts(list, R.id.floor).size() == 1);
        click(list, row(list, 0));
        assertEquals("回复1楼王老师:", ((EditText) detail.findViewById(R.id.chat_content)).getText().toString());
    }

    @Test
    public void aTapBesideTheRowsOfTheSectionsOrOfAFeedOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        choose(main, 0, 2);
        ListView sections = list(main);
        Replies.await(() -> texts(sections, R.id.circle_name_tv).size() == 4);
        // Index count minus footers is the first footer's position; the section list has no row
        // there, so nothing may start.
        int loadMore = sections.getCount() - sections.getFooterViewsCount(); // the list's own footer, chosen with the keys
        sections.performItemClick(footer(sections), loadMore, loadMore);
        assertNull(shadowOf(main).getNextStartedActivity());

        Activity feed = Robolectric.buildActivity(StudentOneCircleActivity.class, openSection(main, 3)).setup().get();
        ListView list = list(feed);
        Replies.await(() -> texts(list, R.id.title).size() == 15);
        // The last header index is the pinned post's header, which is not a feed row.
        list.performItemClick(null, list.getHeaderViewsCount() - 1, 0); // the pinned post's header row
        assertNull(shadowOf(feed).getNextStartedActivity());
    }

    @Test
    public void aFeedOpenedWithoutItsSectionOrItsStudentCloses() {
        // Built with no extras, each feed finishes during setup.
        assertTrue(Robolectric.buildActivity(StudentOneCircleActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(StudentCircleOfOnePersonActivity.class).setup().get().isFinishing());
    }

    @Test
    public void aReplyLinkToAPictureOnlyCommentShowsThatFloor() {
        // Seeds post 3 as teacher 1: a picture-only comment, then a reply whose link href is that
        // comment's id; post 3 is the first row of the first section.
        String comment = "/student/post/comment/teacher?teacherId=1&password=" + AnsweringJobsTest.PASSWORD_MD5 + "&postId=3";
        int id = reply(comment + "&picUrl=http://prod-server.example/files/seed/c5.png").getJSONObject("data").getIntValue("id");
        get(comment + "&title=" + URLEncoder.encode("回复<a href='" + id + "'>2楼王老师</a>:图很清楚", UTF_8));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity detail = openPost(main, 0); // "今天背了50个单词，打卡！"
        ListView list = list(detail);
        Replies.await(() -> texts(list, R.id.floor).size() == 3);
        TextView link = row(list, 0).findViewById(R.id.title);
        touch(link, MotionEvent.ACTION_DOWN);
        touch(link, MotionEvent.ACTION_UP);
        AlertDialog quoted = ShadowAlertDialog.getLatestAlertDialog();
        Replies.await(() -> "2楼的内容".equals(String.valueOf(shadowOf(quoted).getTitle())));
        // The quoted floor has a picture and no text, so the message is empty.
        assertEquals("", shadowOf(quoted).getMessage().toString());

        // Passing the text row as convertView makes the adapter reuse it for the picture floor;
        // the photo must still become visible.
        View text = list.getAdapter().getView(list.getHeaderViewsCount() + 2, null, list); // 1楼, no picture
        View picture = list.getAdapter().getView(list.getHeaderViewsCount() + 1, text, list); // 2楼 in the same row
        Replies.await(() -> picture.findViewById(R.id.photo_iv).getVisibility() == View.VISIBLE);
    }

    // ---- helpers: the side menu, list rows and the stand-in's state over HTTP

    /** Opens "学习交流" from the side menu and the post at row index of its feed. */
    private static Activity openPost(MainActivity main, int index) {
        // The first section's feed is waited on until its three rows are loaded before the indexed
        // row is tapped.
        Activity feed = Robolectric.buildActivity(StudentOneCircleActivity.class, openSection(main, 0)).setup().get();
        ListView list = list(feed);
        Replies.await(() -> texts(list, R.id.title).size() == 3);
        click(list, row(list, index));
        return Robolectric.buildActivity(CircleDetailActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
    }

    private static void post(Activity detail, String text) {
        ((EditText) detail.findViewById(R.id.chat_content)).setText(text);
        detail.findViewById(R.id.post_button).performClick();
        // Idling lets the toast or the started activity from the click show before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger on the middle of the text's first link. */
    private static void touch(TextView text, int action) {
        // Takes the first ClickableSpan and its middle offset, e.g. a span over 0 to 8 gives 4;
        // text with no span throws here.
        Spanned shown = (Spanned) text.getText();
        int middle = (shown.getSpanStart(shown.getSpans(0, shown.length(), ClickableSpan.class)[0])
                + shown.getSpanEnd(shown.getSpans(0, shown.length(), ClickableSpan.class)[0])) / 2;
        // getLayout is null until the view is laid out, and native graphics mode supplies the real
        // text positions used here.
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(middle);
        // x is the offset's horizontal position and y the middle of its line, both shifted by the
        // total padding so they are in view coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, text.getTotalPaddingLeft() + layout.getPrimaryHorizontal(middle),
                text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f, 0);
        text.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JSONObject newestComment(int postId) {
        // The tests rely on the one comment returned here being the most recently posted.
        return reply("/student/post/comment/list?createdTime=0&pageSize=1&postId=" + postId).getJSONArray("data")
                .getJSONObject(0);
    }

    /** Chooses "圈子" in the side menu and taps the section row at index; returns the Intent it starts. */
    private static Intent openSection(MainActivity main, int index) {
        // The section list fills asynchronously, so its four rows are waited on before the tap.
        choose(main, 0, 2);
        ListView sections = list(main);
        Replies.await(() -> texts(sections, R.id.circle_name_tv).size() == 4);
        click(sections, row(sections, index));
        return shadowOf(main).getNextStartedActivity();
    }
}
