// The start (the host's part, not a test): launches the launcher screen under Robolectric on the
// stand-in phone and saves a picture of it as target/main-screen.png.
// Run: mvn test -Dtest=StartMainActivity
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import edu.lannenia.dasnr.trimble.ui.main.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity {

  @Test
  public void start() throws Exception {
    MainActivity activity = new Phone().launch();
    View screen = activity.getWindow().getDecorView();
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Main screen saved as target/main-screen.png");
  }
}
