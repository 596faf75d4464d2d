// The start command's runner (README): Robolectric stands in for the device. It starts the stub
// server, points the app's ServerUrl setting at it, launches MainActivity as the launcher does, lets
// the app fetch its data, and writes a picture of the screen to target/screen.png.
package stubserver;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jaldafen.patrick.mscompanion.AppTestSupport;
import com.jaldafen.patrick.mscompanion.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestSupport.FrameworkTabHostShadow.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // starts the stub server and points ServerUrl at it
        AppTestSupport.resetApp();
        StubServer server = AppTestSupport.server;
        try {
            MainActivity activity = AppTestSupport.startApp();
            AppTestSupport.runStartedServices();
            // a user then opens Active events from the drawer, which closes as it does
            AppTestSupport.openPage(activity, 1);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            View screen = activity.getWindow().getDecorView();
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Wrote target/screen.png; the app fetched its data from " + server.url());
        } finally {
            server.stop();
        }
    }
}
