package com.study.teacher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.library.api.base.BaseApi;
import com.study.testing.Replies;
import com.study.teacher.ui.MainActivity;
import com.study.teacher.ui.imagehandle.ImageEditActivity;
import com.study.teacher.ui.personalcenter.PersonalMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;

/** Steps the personal-centre tests share: the app's screens as it opens them, the phone's camera and gallery, the server. */
final class PersonalScreens {

    private PersonalScreens() {
    }

    /** The launcher activity, started from the manifest's MAIN/LAUNCHER intent. */
    static MainActivity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    /** The activity the given one started last, started with that Intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The own page, opened from the side menu's user row. */
    static ActivityController<PersonalMainActivity> ownPage() {
        MainActivity main = launch();
        main.findViewById(R.id.user_ll).performClick();
        return next(main, PersonalMainActivity.class);
    }

    /** The first view of the type in root's tree. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list position whose row, as the list's adapter binds it, shows text in the view textId. */
    static int row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView shown = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The camera the activity started: it writes a photo where asked and returns. */
    static void takePhoto(Activity activity) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The gallery the activity started: the user picks a photo on the storage. */
    static void pickPhoto(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File file = photo(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The editor the activity started, saved with the back key; its result goes back to the activity. */
    static void keepEdit(Activity activity, boolean drawHidden) {
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        assertEquals(drawHidden ? View.GONE : View.VISIBLE, editor.findViewById(R.id.draw_button).getVisibility());
        editor.onBackPressed();
        Replies.await(editor::isFinishing);
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    private static File photo(File file) {
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(80, 140, 200));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file;
    }

    /** The data of the stand-in server's reply to a GET of path (with its query). */
    static JSONObject server(String path) {
        try (InputStream in = new URL(BaseApi.getServerUrl() + path).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), UTF_8)).getJSONObject("data");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
