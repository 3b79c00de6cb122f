package com.qp365.project.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ellevia.beautiful.mood.MyApplication;
import com.service.server.ServiceServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host: Robolectric creates the manifest's own Application, launches the activity named by
 * the system property start.activity (the manifest's launcher by default) and writes a PNG of its screen
 * to target/. The chat server's stand-in from stubs/ runs beside it on the configured ports.
 * Run by the README's start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = MyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static ServiceServer server;

    /** The stand-in listens before the Application starts, so the app connects at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = ServiceServer.start(port("service.host"), port("service.ws_host"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.ellevia.beautiful.mood.activity.MyActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File out = new File("target", type.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("started " + name + " with " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", screen written to " + out);
    }

    private static int port(String property) {
        String value = System.getProperty(property, "");
        return Integer.parseInt(value.substring(value.lastIndexOf(':') + 1));
    }
}
