/*
 * Shows the splash image through GifViewerWindow and checks that hideGifFile disposes its window.
 * It also checks that a window, once shown, stays displayable after the viewer object holding it
 * has been garbage-collected.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.lang.ref.WeakReference;

import org.junit.Test;

public class GifViewerWindowTest {
  @Test public void showsTheSplashAndHidesIt() {
    GifViewerWindow viewer = GifViewerWindow.showGifFile("selfis_splash.jpg", 600, 800);
    assertTrue(viewer.gifViewerWindow.isVisible());
    GifViewerWindow.hideGifFile(viewer);
    assertFalse(viewer.gifViewerWindow.isDisplayable());
  }

  @Test public void aShownViewerStaysShownAfterItsReferenceIsDropped() throws Exception {
    GifViewerWindow viewer = GifViewerWindow.showGifFile("selfis_splash.jpg", 600, 800);
    Window window = viewer.gifViewerWindow;
    WeakReference ref = new WeakReference(viewer);
    viewer = null;
    // Repeated collections, finalization passes and short sleeps give the collector several
    // chances to clear the weak reference.
    for (int i = 0; i < 20; i++) {
      System.gc();
      System.runFinalization();
      Thread.sleep(10);
    }
    assertTrue(ref.get() == null && window.isDisplayable());
    // The owner is disposed here to close the splash, as no viewer is left to hide it.
    window.getOwner().dispose();
  }
}
