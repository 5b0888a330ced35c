import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GifViewerWindowTest {
  @Test public void showsTheSplashAndHidesIt() {
    GifViewerWindow viewer = GifViewerWindow.showGifFile("selfis_splash.jpg", 600, 800);
    assertTrue(viewer.gifViewerWindow.isVisible());
    GifViewerWindow.hideGifFile(viewer);
    assertFalse(viewer.gifViewerWindow.isDisplayable());
  }
}
