/*
 * Runs Hurst.run end to end with standard output and error captured, on files written from
 * EstimatorTest's seeded white noise. The main test reads tempPlot and temp.out back from the
 * working directory and recomputes the least-squares line from the points. It then ties the
 * printed H, the window title and the two plots to that line. The other tests require that bad
 * arguments or a short file print their message, return null and leave no window visible.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HurstTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
  PrintStream oldOut = System.out, oldErr = System.err;

  @Before public void capture() {
    System.setOut(new PrintStream(out));
    System.setErr(new PrintStream(err));
  }

  @After public void release() {
    System.setOut(oldOut);
    System.setErr(oldErr);
  }

  /**
   * Writes the first n noise values one per line, the one-column format openFile accepts.
   */
  String series(int n) throws Exception {
    Vector v = EstimatorTest.series(false);
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < n; i++) sb.append(v.elementAt(i) + "\n");
    File f = tmp.newFile();
    Files.writeString(f.toPath(), sb.toString());
    return f.getPath();
  }

  /**
   * Counts FunctionPlotter components at any depth, since run places them in a panel inside the
   * content pane.
   */
  int plots(Container c) {
    int n = 0;
    for (Component k : c.getComponents()) {
      if (k instanceof FunctionPlotter) n++;
      else if (k instanceof Container) n = n + plots((Container) k);
    }
    return n;
  }

  @Test public void startPrintsHWritesTheFitAndShowsBothPlots() throws Exception {
    String file = series(4096);
    JFrame frame = Hurst.run(new String[] {file, "Periodogram"});
    try {
      List<String> plot = Files.readAllLines(new File("tempPlot").toPath());
      assertEquals("set style data points", plot.get(0));
      // plot "temp.out",<intercept> + x*(<slope>) with lines
      String line = plot.get(plot.size() - 1);
      assertTrue(line, line.startsWith("plot \"temp.out\","));
      // b is the intercept, found between the comma and " + x*("; a is the slope inside "x*(...)".
      double b = Double.parseDouble(line.substring(line.indexOf(',') + 1, line.indexOf(" + x*(")));
      double a = Double.parseDouble(line.substring(line.indexOf("x*(") + 3, line.indexOf(") with")));
      // The printed line must be exactly "Periodogram H = " followed by (1 - a) / 2; a slope of
      // -0.2, for example, must print H = 0.6.
      assertEquals("Periodogram H = " + (1 - a) / 2, out.toString().trim());
      // a and b are the least-squares line through the points of temp.out.
      double sx = 0, sy = 0, sxx = 0, sxy = 0;
      List<String> points = Files.readAllLines(new File("temp.out").toPath());
      for (String p : points) {
        double x = Double.parseDouble(p.split(" ")[0]), y = Double.parseDouble(p.split(" ")[1]);
        sx += x; sy += y; sxx += x * x; sxy += x * y;
      }
      int n = points.size();
      // The closed-form least squares, a = (nΣxy − ΣxΣy) / (nΣxx − (Σx)²) and b = (Σy − aΣx) / n,
      // must match the script to 1e-9, so tempPlot and temp.out describe the same fit.
      assertEquals((n * sxy - sx * sy) / (n * sxx - sx * sx), a, 1e-9);
      assertEquals((sy - a * sx) / n, b, 1e-9);
      assertEquals(file + " - " + out.toString().trim(), frame.getTitle());
      // One plot shows the series and the other the log-log points with their line.
      assertEquals(2, plots(frame.getContentPane()));
      assertTrue(frame.isVisible());
    } finally {
      // The frame closes the program when it is closed, so it is disposed in finally, even after a
      // failed assertion.
      frame.dispose();
    }
  }

  @Test public void wrongArgumentsPrintTheUsageAndOpenNoWindow() throws Exception {
    int windows = Window.getWindows().length;
    // A missing method argument and an unknown method name each return null without opening a
    // window.
    assertNull(Hurst.run(new String[] {series(100)}));
    assertNull(Hurst.run(new String[] {series(100), "Hurst"}));
    assertEquals(windows, Window.getWindows().length);
    assertTrue(err.toString().startsWith("usage: java Hurst <data file> AggVariance|Abs|Periodogram|AV"));
  }

  @Test public void fewerThan64ValuesPrintTheErrorAndHideTheSplash() throws Exception {
    String file = series(10);
    assertNull(Hurst.run(new String[] {file, "AV"}));
    assertEquals("Cannot read " + file + ": it needs one or two numeric columns and at least 64 values",
                 err.toString().trim());
    // After the short-file error no window may be both displayable and visible, so the splash must
    // have been hidden.
    for (Window w : Window.getWindows()) assertFalse(w.toString(), w.isDisplayable() && w.isVisible());
  }
}
