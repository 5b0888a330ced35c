/*
 * Drives FunctionPlotter with synthetic mouse events and reads its fields to check zooming and the
 * scaling of its layouts. The first test zooms in with a drag and restores every point with a
 * right click. The others pin down the pixel-to-value mappings of zooms that cross zero, and of
 * the line-plot layout. The last integer passed to the series constructor selects the layout, and
 * the comments give the mappings these tests rely on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.Test;

public class FunctionPlotterTest {
  void mouse(FunctionPlotter p, int id, int x, int y, int button) {
    // dispatchEvent lets the plotter's own listeners handle the event as they would a real mouse:
    // one click, no popup trigger.
    p.dispatchEvent(new MouseEvent(p, id, 0, 0, x, y, 1, false, button));
  }

  @Test public void dragZoomsIntoTheSeriesAndRightClickZoomsOutToAllOfIt() {
    Vector x = new Vector(), y = new Vector();
    for (int i = 1; i <= 1000; i++) {
      x.addElement(new Double(i));
      y.addElement(new Double(Math.sin(i / 10.0)));
    }
    FunctionPlotter p = new FunctionPlotter(x, y, 600, 300, 5);
    // A left-button press, drag and release select the rectangle from (200, 50) to (300, 250).
    // Only part of the 1000 points may remain afterwards, all strictly between x = 1 and x = 1000.
    mouse(p, MouseEvent.MOUSE_PRESSED, 200, 50, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_DRAGGED, 300, 250, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_RELEASED, 300, 250, MouseEvent.BUTTON1);
    assertTrue(p.zooming);
    assertTrue(p.points < 1000);
    assertTrue(p.X[0] > 1 && p.X[p.points - 1] < 1000);
    // A right click anywhere ends the zoom and brings back all 1000 points.
    mouse(p, MouseEvent.MOUSE_CLICKED, 250, 100, MouseEvent.BUTTON3);
    assertFalse(p.zooming);
    assertEquals(1000, p.points);
    assertEquals(1000, p.X[999], 0);
  }

  @Test public void layoutThreeScalesYOverThePanelBelowItsAxis() {
    Vector x = new Vector();
    for (int i = -5; i <= -1; i++) x.addElement(new Double(i));
    // {-1, -6} is a {slope, intercept} pair like the one Estimator.fit returns, so the plotted
    // line is y = -x - 6 over x = -5 to -1; this constructor must select layout 3.
    FunctionPlotter p = new FunctionPlotter(new double[] {-1, -6}, x, x, 600, 300);
    assertEquals(3, p.view);
    // The lowest point of the line y = -x - 6 lands 20 pixels above the bottom edge.
    assertEquals(280, p.yAxes - p.ymin * p.yscale, 1);
  }

  @Test public void zoomAcrossZeroKeepsTheDraggedRightBound() {
    Vector x = new Vector();
    for (int i = -50; i < 50; i++) x.addElement(new Double(i));
    FunctionPlotter p = new FunctionPlotter(x, x, 600, 300, 0);
    // Layout 0 puts x = 0 at pixel 300 with 5.6 pixels a unit: pixels 132 to 356 are x -30 to 10.
    mouse(p, MouseEvent.MOUSE_PRESSED, 132, 50, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_DRAGGED, 356, 250, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_RELEASED, 356, 250, MouseEvent.BUTTON1);
    // The zoom keeps the dragged bounds -30 and 10, and scaleX equals their span, 10 - (-30) = 40.
    assertEquals(-30, p.xmin, 0.01);
    assertEquals(10, p.xmax, 0.01);
    assertEquals(40, p.scaleX, 0.01);
  }

  @Test public void zoomAcrossZeroWithMoreBelowKeepsTheLowestDraggedValueInThePanel() {
    Vector x = new Vector(), y = new Vector();
    for (int i = 1; i <= 100; i++) {
      x.addElement(new Double(i));
      y.addElement(new Double(i - 80));
    }
    FunctionPlotter p = new FunctionPlotter(x, y, 600, 300, 5);
    // Layout 5 puts y = 0 at pixel 150: pixels 130 to 250 are y 12 to -61.
    mouse(p, MouseEvent.MOUSE_PRESSED, 100, 130, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_DRAGGED, 400, 250, MouseEvent.BUTTON1);
    mouse(p, MouseEvent.MOUSE_RELEASED, 400, 250, MouseEvent.BUTTON1);
    // The lowest dragged value, -61, becomes ymin, and yAxes - ymin · yscale must put it at pixel
    // 280, 20 pixels above the bottom of the 300-pixel panel.
    assertEquals(-61, p.ymin, 1);
    assertEquals(280, p.yAxes - p.ymin * p.yscale, 1);
  }
}
