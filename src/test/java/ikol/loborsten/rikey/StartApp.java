/*
 * Walks the chain of screens: it sets up the launch activity, then whatever activity the previous
 * one started, until none was started. Each screen gets 1.5 s of main-Looper time before its
 * window's decor view is drawn into a bitmap of the view's size. After the screenshot it gets 10 s
 * more, so timed navigation such as a splash delay can start the next screen.
 */
package ikol.loborsten.rikey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// The start command (README), kept out of the tests: Robolectric is the app's host here. It starts the app as a
// phone's launcher does, lets each screen run, prints its class and writes its screenshot to target/screens/.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Null when the package has no launcher activity, in which case the loop never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/screens").mkdirs();
        while (intent != null) {
            // The intent's component names the class to build; asSubclass throws
            // ClassCastException if it is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            View view = activity.getWindow().getDecorView();
            // createBitmap throws on a zero width or height, so the view must have been laid out
            // by setup; native graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + screen.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + screen.getName() + " -> " + file);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Takes the next recorded activity start, or null when there is none, which ends the
            // loop.
            intent = shadowOf(app).getNextStartedActivity();
        }
    }
}
