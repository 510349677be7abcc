package com.nordenix.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.server.VendorServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app's start (README, "Start"): launches the manifest's launcher activity under Robolectric,
 * follows the screens it opens, lets the last one settle, saves it to target/start/screen.png and
 * prints the texts on it. The box stand-in's folder is the one the property nordenix.box.dir
 * names, else target/start/box, which gets a few sample files while its home folder is empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("nordenix.box.dir") == null) {
            File box = new File("target/start/box").getAbsoluteFile();
            System.setProperty("nordenix.box.dir", box.getPath());
            String[] home = new File(box, "home").list();
            if (home == null || home.length == 0) {
                putSampleFiles(box);
            }
        }
        VendorServer.start();
        Activity activity = launch();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start/screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getName() + " (" + png.getPath() + ")");
        for (String text : texts(screen)) {
            System.out.println(text);
        }
    }

    /**
     * Starts the launcher activity as Android does, then each activity that the one in front
     * opens, and returns the last one when nothing more happens.
     */
    public static Activity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /**
     * Runs what the main thread and the box's thread have to do until both are quiet.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Lets the app work until the condition holds, and fails the test when it never does.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            settle();
        }
        assertTrue(condition.call());
    }

    /**
     * The texts of the text views on the screen, in the order they are drawn.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static void putSampleFiles(File box) throws Exception {
        write(new File(box, "home/Documents/Shopping list.txt"), "milk\nbread\n");
        write(new File(box, "home/Documents/Notes.txt"), "Call the plumber on Monday.\n");
        write(new File(box, "home/Music/Playlist.m3u"), "song.mp3\n");
        write(new File(box, "home/Read me.txt"), "Files on the home storage box.\n");
        write(new File(box, "share/Family/Holiday plans.txt"), "Seaside in July.\n");
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(255, 152, 0));
        new File(box, "home/Pictures").mkdirs();
        try (OutputStream out = new FileOutputStream(new File(box, "home/Pictures/Sunset.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
