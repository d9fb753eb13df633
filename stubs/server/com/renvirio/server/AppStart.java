// Stand-in for the device that starts the app: the stand-in server, then the app in Robolectric.
package com.renvirio.server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the stand-in server, lets the system create the Application, launches the manifest's
 * launcher activity (or -Dstart.activity with -Dstart.extras=key=value,...), waits for the first
 * results and saves the screen as a PNG (-Dstart.png, default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static StandInServer sServer;

    @BeforeClass
    public static void startServer() throws Exception {
        sServer = new StandInServer();
        sServer.start(0);
        System.setProperty("renvirio.server", sServer.getUrl());
        System.out.println("Stand-in server at " + sServer.getUrl());
    }

    @Test
    public void start() throws Exception {
        settle();
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            String[] pair = extra.split("=", 2);
            if (pair.length == 2) {
                putExtra(intent, pair[0], pair[1]);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Activity> cls = (Class<? extends android.app.Activity>) Class
                .forName(intent.getComponent().getClassName());
        View root = Robolectric.buildActivity(cls, intent).setup().get().getWindow().getDecorView();
        settle();

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + intent.getComponent().getClassName() + "; screen saved to "
                + png.getAbsolutePath());
        sServer.stop();
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.matches("-?\\d+")) {
            intent.putExtra(key, Integer.parseInt(value));
        } else if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else {
            intent.putExtra(key, value);
        }
    }

    /**
     * Runs the main looper until the app's background tasks have been idle for half a second.
     */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        // A device's main looper runs by itself; Robolectric's runs queued work only when idled,
        // so this idles it every 100 ms until five checks in a row find AsyncTask's pool idle, or
        // 20 seconds pass.
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() ? 0 : quiet + 1;
            Thread.sleep(100);
        }
    }
}
