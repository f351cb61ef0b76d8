package com.talnemex.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.libokhttp.ServerUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here (see README): the application from the
 * manifest is created, then the launcher activity runs through onResume; the texts on the screen
 * are printed and the screen is saved as target/screen.png. The backend stand-in serves the content:
 * it starts first and the ServerUrl setting points at it. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        final BackendStub backend = BackendStub.start();
        ServerUrl.getInstance().setValue(backend.url());
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        final Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        final Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // The content comes from the backend off the main thread: idle until it has answered
        // nothing new for a second (10 s at most).
        int answered = -1;
        for (int quiet = 0, i = 0; quiet < 10 && i < 100; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            quiet = backend.requests().size() == answered ? quiet + 1 : 0;
            answered = backend.requests().size();
        }
        System.out.println("activity: " + activity.getClass().getName() + " (resumed)");
        final View root = activity.getWindow().getDecorView();
        System.out.println("screen texts:");
        printTexts(root);
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        final File png = new File(System.getProperty("screenshot", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
