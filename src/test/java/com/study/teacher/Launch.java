/*
 * Finds the launcher activity through the package manager instead of naming a class, so it starts
 * whatever the manifest marks as the entry point. It waits for the home list to hold data rows,
 * captures the window, then opens the drawer and captures again. Each capture draws the whole
 * window but prints texts only from the view it is given.
 */
package com.study.teacher;

import static com.study.teacher.Screens.list;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.study.testing.Replies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.server.StandInServer;

/**
 * The start, as the host does it: the stand-in server, then the manifest's MAIN/LAUNCHER activity.
 * Saves the screen to target/screen.png, and with the side menu open to target/screen-menu.png,
 * and prints the texts on screen. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h720dp")
public class Launch {
    @Test
    public void start() throws Exception {
        StandInServer.ensureStarted();
        // setPackage keeps resolution inside this app; if no MAIN/LAUNCHER entry matches,
        // resolveActivity returns null and the next line fails.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Setting the class name makes the intent explicit, as a launcher sends it.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        ListView feed = list(activity);
        // Header and footer views count in getCount, so the wait lasts until at least one real row
        // has arrived.
        Replies.await(() -> feed.getCount() > feed.getHeaderViewsCount() + feed.getFooterViewsCount());
        System.out.println(launcher.activityInfo.name);
        save(activity, "target/screen.png", activity.getWindow().getDecorView());
        // the side menu, as the home button opens it
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // A second of looper time lets the drawer finish opening before it is drawn; only the
        // menu's own texts are printed, not the screen behind it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save(activity, "target/screen-menu.png", activity.findViewById(R.id.left_menu_frame));
    }

    /** Draws the screen into a PNG and prints the texts shown in texts. */
    private static void save(Activity activity, String path, View texts) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The window must already be laid out, since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(path);
        // mkdirs creates the target directory when missing; PNG is lossless, so the quality of 100
        // has no effect.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(png.getAbsolutePath() + ":");
        printTexts(texts);
    }

    private static void printTexts(View view) {
        // Only text that is really visible is printed: isShown checks the view and its ancestors,
        // getGlobalVisibleRect rejects views clipped off screen, and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in order, depth first, so texts print in view-tree order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
