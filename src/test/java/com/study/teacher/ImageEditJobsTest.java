/*
 * Drives the answer screen's photo editor end to end under native graphics, so the bitmap sizes
 * and pixel colours checked here are real. Each test builds the editor from the intent that
 * camera(...) returns. It edits the photo and hands the result back to the answer screen held in
 * screen. Then it reads the bitmap that screen's camera button shows. The first test also reopens
 * the kept photo and deletes it through the options menu.
 */
package com.study.teacher;

import static com.study.teacher.Screens.writePhoto;
import static com.study.teacher.AnsweringJobsTest.accept;
import static com.study.teacher.AnsweringJobsTest.camera;
import static com.study.teacher.AnsweringJobsTest.responder;
import static com.study.teacher.AnsweringJobsTest.save;
import static com.study.teacher.AnsweringJobsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.ImageView;

import com.study.library.view.DrawScaleImageView;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.testing.Accounts;
import com.study.testing.Device;
import com.study.testing.Replies;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Issue 8, job 13: the photo editor, opened from the answer screen's camera button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditJobsTest {

    /**
     * The answer screen built in setUp; both tests read the kept photo from its take_photo view
     * and feed editor results back into it.
     */
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        StandInServer.reset();
        Accounts.forget();
        Device.mountStorage();
        Device.installMediaProvider();
        Accounts.logIn("13800000000");
        screen = start(accept(responder(5)));
    }

    @After
    public void tearDown() {
        AnsweringJobsTest.closeAll();
        Accounts.forget();
    }

    @Test
    public void aPhotoIsCroppedRotatedDrawnOnKeptAndDeleted() throws Exception {
        // The photo is requested at 400 by 300. The crop below replaces it with 360 by 240, so the
        // width checks tell which file the editor shows.
        Intent edit = camera(screen, R.id.take_photo, 400, 300);
        ActivityController<ImageEditActivity> editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup();
        ImageEditActivity activity = editor.get();
        DrawScaleImageView image = (DrawScaleImageView) activity.findViewById(R.id.image);

        activity.findViewById(R.id.cut_button).performClick();
        // The test plays the crop app: it takes the crop intent the cut button started, writes a
        // 360 by 240 photo to the path of its output Uri, and returns RESULT_OK.
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writePhoto(((Uri) crop.getParcelableExtra("output")).getPath(), 360, 240);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(360, shown(image).getWidth());
        // A quarter-turn swaps the sides, so 360 by 240 becomes 240 by 360.
        activity.findViewById(R.id.rotate_button).performClick();
        assertEquals(240, shown(image).getWidth());
        assertEquals(360, shown(image).getHeight());
        drawAcross(activity, image);
        save(screen, edit, editor);

        // The kept photo is still 240 by 360, and its centre (120, 180) lies on the stroke drawn
        // along the view's middle row.
        Bitmap back = shown(screen.findViewById(R.id.take_photo));
        assertEquals(240, back.getWidth());
        assertEquals(360, back.getHeight());
        assertRed(back.getPixel(120, 180));

        // the camera button now reopens the editor on the kept photo; "删除照片" removes it
        screen.findViewById(R.id.take_photo).performClick();
        edit = shadowOf(screen).getNextStartedActivity();
        editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup();
        // Robolectric shows no options menu by itself, so the editor fills a RoboMenu through
        // onCreatePanelMenu and the test clicks the first item directly.
        RoboMenu menu = new RoboMenu(editor.get());
        editor.get().onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals("删除照片", menu.getItem(0).getTitle().toString());
        ((RoboMenuItem) menu.getItem(0)).click();
        // The editor must be finishing before its result goes to the answer screen, with the
        // editor's own intent as data; only then is the editor torn down.
        Replies.await(editor.get()::isFinishing);
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, edit);
        editor.pause().stop().destroy();
        // With the photo gone the button falls back to the camera_gray resource, and a commit with
        // nothing else filled in is refused with the empty-answer toast.
        assertEquals(R.drawable.camera_gray,
                shadowOf(((ImageView) screen.findViewById(R.id.take_photo)).getDrawable()).getCreatedFromResId());
        screen.findViewById(R.id.answer_commit_btn).performClick();
        assertEquals("请填写答案、拍照或者录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the view is narrower than the photo while drawing
    public void aDrawingOnAPortraitPhotoIsKept() throws Exception {
        Intent edit = camera(screen, R.id.take_photo, 380, 400);
        ActivityController<ImageEditActivity> editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup();
        DrawScaleImageView image = (DrawScaleImageView) editor.get().findViewById(R.id.image);
        drawAcross(editor.get(), image);
        save(screen, edit, editor);

        // Drawing must leave the width at 380. (190, 200) is the centre and lies on the stroke,
        // while (190, 100), a quarter of the way down, must keep Color.rgb(40, 90, 200). ORing
        // 0xff000000 forces full alpha, and the comparison allows 0x0a0a0a either way on the
        // packed value.
        Bitmap back = shown(screen.findViewById(R.id.take_photo));
        assertEquals(380, back.getWidth());
        assertRed(back.getPixel(190, 200));
        assertEquals(Color.rgb(40, 90, 200), back.getPixel(190, 100) | 0xff000000, 0x0a0a0a);
    }

    /** Draws a red stroke across the middle of the view and keeps it. */
    private static void drawAcross(Activity activity, DrawScaleImageView image) {
        activity.findViewById(R.id.draw_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int w = image.getWidth(), h = image.getHeight();
        // One draw pass onto a throwaway bitmap of the view's size comes before the touches, as on
        // a screen where a view is drawn before it is touched.
        image.draw(new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)));
        // Down, move and up at 0, 10 and 20 ms drag from x = 1 to x = w - 1 along y = h / 2, one
        // pixel inside each edge.
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, h / 2f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w - 1, h / 2f, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w - 1, h / 2f, 0));
        activity.findViewById(R.id.draw_ok).performClick();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertRed(int pixel) {
        // Accepts any strong red: red above 200, green and blue below 60, alpha ignored; on
        // failure the message is the pixel in hex.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }
}
