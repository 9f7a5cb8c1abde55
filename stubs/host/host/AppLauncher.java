// Stand-in for the Android host (a device): starts the backend stand-in, starts the app the way
// Android starts it (the manifest's application and launcher activity, under Robolectric), lets
// it run until it is idle, saves a picture of its window where the machine's graphics allow and
// prints the texts on the screen. Run it with: mvn -B -ntp test -Dtest=AppLauncher
package host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(AppLauncher.Runner.class)
public class AppLauncher {
    /** Chooses the graphics before Robolectric builds its sandbox (the test class loads inside it). */
    public static class Runner extends AppRunner {
        static {
            // Robolectric draws real pixels only with its native graphics, which it ships for x86_64.
            String arch = System.getProperty("os.arch");
            if ("amd64".equals(arch) || "x86_64".equals(arch)) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> testClass) throws org.junit.runners.model.InitializationError {
            super(testClass);
        }
    }

    @Test
    public void launch() throws Exception {
        BackendServer backend = BackendServer.start(8089);
        try {
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            ActivityController<Activity> controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            controller.setup();
            Activity activity = controller.get();
            View window = activity.getWindow().getDecorView();
            runUntilIdle(window);
            saveScreenshot(window, new File("target/app-launcher.png"));
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            printTexts(window, "  ");
        } finally {
            backend.stop();
        }
    }

    /**
     * Runs the main thread's tasks until nothing new has arrived for a second, 20 s at most, and
     * draws the window's frames meanwhile, as a device's screen does (MotionLayout moves its
     * transitions on as it is drawn).
     */
    static void runUntilIdle(View window) throws InterruptedException {
        Bitmap frame = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20_000;
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1_000) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            // The app's clock moves on as well, so that animations and delayed work run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            window.draw(new android.graphics.Canvas(frame));
            Thread.sleep(50);
        }
    }

    static void saveScreenshot(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Window saved to " + file);
        } catch (Throwable error) {
            System.out.println("No picture of the window here: " + error);
        }
    }

    /** Where the view is in the window and how opaque it shows (its alpha times its parents'). */
    static String place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float alpha = 1f;
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) alpha *= ((View) v).getAlpha();
        return String.format(java.util.Locale.ROOT, "  [at %d,%d size %dx%d alpha %.2f]", at[0], at[1], view.getWidth(), view.getHeight(), alpha);
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Toolbar && ((Toolbar) view).getTitle() != null && ((Toolbar) view).getTitle().length() > 0) {
            System.out.println(indent + "[title] " + ((Toolbar) view).getTitle());
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) System.out.println(indent + text + place(view));
            else if (hint != null && hint.length() > 0) System.out.println(indent + "(" + hint + ")" + place(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i), indent);
        }
    }
}
