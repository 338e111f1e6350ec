package com.study.teacher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.study.library.api.base.BaseApi;
import com.study.library.view.RefreshLoadMoreListView;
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
import java.util.ArrayList;
import java.util.List;

/** Steps the job tests share: the app's screens as it opens them, the phone's camera and gallery, the server. */
final class Screens {

    /**
     * Static steps only; never instantiated.
     */
    private Screens() {
    }

    /** Starts the manifest's launcher activity, as the host does. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start, resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static Fragment content(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    static View header(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.left_menu_frame).getView();
    }

    static ExpandableListView menu(MainActivity main) {
        return (ExpandableListView) header(main).findViewById(R.id.expandableListView);
    }

    /** Taps a child of the side menu. */
    static void choose(MainActivity main, int group, int child) {
        ExpandableListView menu = menu(main);
        // Child rows are addressed by flat position, which counts group rows and expanded
        // children; the packed (group, child) pair converts to it.
        int flat = menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        menu.performItemClick(menu, flat, child);
        // Runs the posted work the click started, such as a fragment swap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next(Activity activity) {
        // Takes the intent off the queue; fails when nothing was started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The activity the given one started last, started with that Intent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // With no started activity the intent is null and getComponent throws before the
        // comparison.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The own page, opened from the side menu's user row. */
    static ActivityController<PersonalMainActivity> ownPage() {
        MainActivity main = launch().get();
        main.findViewById(R.id.user_ll).performClick();
        return next(main, PersonalMainActivity.class);
    }

    /** The first view of the type in root's tree. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first, root first; null when nothing in the tree matches.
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in a view tree, such as a tab strip's titles. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The list position whose row, as the list's adapter binds it, shows text in the view textId. */
    static int row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each position is bound afresh with no recycled view, so rows off screen are found
            // too; positions are the adapter's, header rows included.
            TextView shown = list.getAdapter().getView(i, null, list).findViewById(textId);
            if (shown != null && text.contentEquals(shown.getText())) return i;
        }
        throw new AssertionError("no row shows " + text);
    }

    static void clickRow(ListView list, int position) {
        // The adapter position is passed as the list position; they match because the list's
        // adapter already counts header rows.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** The list's "load more" footer. */
    static View footer(ListView list) {
        // Footer rows are the last getFooterViewsCount() positions; the first holding the loading
        // text is returned.
        for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if (view.findViewById(R.id.ui_footer_loading_tv) != null) return view;
        }
        throw new AssertionError("no footer");
    }

    /** The list of the screen's RefreshLoadMoreListView. */
    static ListView list(Activity activity) {
        return ((RefreshLoadMoreListView) activity.findViewById(R.id.rlm_lv)).getRefreshableView();
    }

    /** The shown row of adapter item i (after the list's header rows), scrolled into view. */
    static View row(ListView list, int i) {
        // Scrolling and idling lay the row out; getChildAt counts from the first visible row. With
        // 1 header, i = 4 and the third row first visible: child 2.
        list.setSelection(list.getHeaderViewsCount() + i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    static void click(ListView list, View row) {
        // The position is taken from the view, so header rows are already in it.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the TextViews with this id in the adapter's rows, in order (binding each row as the list does). */
    static List<String> texts(ListView list, int id) {
        // Idles first so replies already queued have bound their rows.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter == null) return out;
        // Header and footer positions are skipped; a hidden view gives "" so indices stay in step
        // with rows, and a row without a TextView gives no entry.
        for (int p = list.getHeaderViewsCount(); p < adapter.getCount() - list.getFooterViewsCount(); p++) {
            View v = adapter.getView(p, null, list).findViewById(id);
            if (v instanceof TextView) out.add(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "");
        }
        return out;
    }

    /** The camera the activity started: it writes a photo of this size where asked and returns. */
    static void takePhoto(Activity activity, int width, int height) {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo is written to the EXTRA_OUTPUT path before the result, and the result carries
        // no data, as with a camera asked to write to a given file.
        writePhoto(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), width, height);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The gallery the activity started: the user picks a photo on the storage. */
    static void pickPhoto(Activity activity) {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Written under the external storage's DCIM; the result's data is that file's Uri.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg");
        writePhoto(file.getPath(), 640, 480);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The editor the activity started, saved with the back key; its result goes back to the activity. */
    static void keepEdit(Activity activity, boolean drawHidden) {
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        ImageEditActivity editor = Robolectric.buildActivity(ImageEditActivity.class, edit).setup().get();
        // The editor is built from the very intent the activity sent, so its extras decide whether
        // the draw button shows.
        assertEquals(drawHidden ? View.GONE : View.VISIBLE, editor.findViewById(R.id.draw_button).getVisibility());
        editor.onBackPressed();
        Replies.await(editor::isFinishing);
        // The editor's code and intent after back go to the activity as the answer to its original
        // request.
        shadowOf(activity).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** A JPEG photo of one colour at path, as the camera or the gallery leaves it. */
    static void writePhoto(String path, int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 90, 200));
        // Creates missing parent folders; the return value is ignored because it is false for
        // folders that already exist.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stand-in server's whole reply (status, message and data) to a GET of path (with its query). */
    static JSONObject reply(String pathAndQuery) {
        // The whole body is read as UTF-8 and parsed as one JSON object.
        return JSON.parseObject(new String(get(pathAndQuery), UTF_8));
    }

    /** The data of the stand-in server's reply to a GET of path (with its query). */
    static JSONObject server(String path) {
        // Only the "data" member; null when the reply has none.
        return reply(path).getJSONObject("data");
    }

    /** The body of a GET of url, or of path on the stand-in server. */
    static byte[] get(String url) {
        // A path such as "/student/get?studentId=1" is joined to BaseApi.getServerUrl(), so it
        // follows the environment switch; a full URL is fetched as it is.
        try (InputStream in = new URL(url.startsWith("http") ? url : BaseApi.getServerUrl() + url).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
