import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The program's start: loads a data file, estimates its Hurst parameter by one method, writes the
 * log-log points and a gnuplot script, and shows the series and the log-log plot in one window.
 */
public class Hurst {

  public static void main(String[] args) {
    // On success main returns without exiting; the shown frame keeps the program running until it
    // is closed.
    if (run(args) == null) System.exit(1);
  }

  /**
   * Does the work of main.
   *
   * @param      args   the data file and the method
   * @return     the window, or null after an error was printed
   */
  static JFrame run(String[] args) {
    Estimator est = null;
    // Arguments are checked before the splash appears, so wrong arguments open no window at all.
    if (args.length == 2) est = create(args[1]);
    if (est == null) {
      System.err.println("usage: java Hurst <data file> AggVariance|Abs|Periodogram|AV");
      return null;
    }
    GifViewerWindow splash = GifViewerWindow.showGifFile("selfis_splash.jpg", 600, 800);
    // Past this point the splash is showing, so every error path must hide it before returning.
    if (FileUtils.openFile(args[0]) == -1) {
      GifViewerWindow.hideGifFile(splash);
      System.err.println("Cannot read " + args[0]
                         + ": it needs one or two numeric columns and at least 64 values");
      return null;
    }
    // The estimator gets its own Vector, so adding or removing elements there leaves the plotted
    // signal as loaded.
    est.estimate(new Vector(FileUtils.signal));
    String result = args[1] + " H = " + est.slopeH;
    if (est.ci != null) System.out.println(result + " (95% CI " + est.ci[0] + " to " + est.ci[1] + ")");
    else System.out.println(result);

    JPanel plots = new JPanel(new GridLayout(0, 1));
    final FunctionPlotter series = new FunctionPlotter(FileUtils.x, FileUtils.signal, 600, 300, 5);
    plots.add(series);
    // fit averages logX, which gives NaN on an empty vector, so the fit, its files and the log-log
    // plot need at least one point.
    if (est.logX.size() > 0) {
      double m[] = est.fit();
      FileUtils.writeResults("temp.out", est.logX, est.logY);
      // The .fit file must be written before createPlotfile, which reads the slope and intercept
      // from it.
      FileUtils.saveFile(args[1] + ".fit", "slope = " + m[0] + " intercept = " + m[1] + "\n");
      FileUtils.createPlotfile(args[1] + ".fit");
      plots.add(new FunctionPlotter(m, est.logX, est.logY, 600, 300));
    }

    JPanel buttons = new JPanel();
    ActionListener action = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String c = e.getActionCommand();
        if (c.equals("Grid")) series.changeGrid();
        if (c.equals("View")) series.changeView();
        if (c.equals("Zoom in")) series.zoomAutomatic();
        // As the right click, only while zooming: unzoomed there is nothing to restore.
        if (c.equals("Zoom out") && series.zooming) series.zoomOut();
      }
    };
    String names[] = {"Grid", "View", "Zoom in", "Zoom out"};
    for (int i = 0; i < names.length; i++) {
      JButton b = new JButton(names[i]);
      b.addActionListener(action);
      buttons.add(b);
    }

    // The title repeats the printed result line, so the window shows which method and H it belongs
    // to.
    JFrame frame = new JFrame(args[0] + " - " + result);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(plots, BorderLayout.CENTER);
    frame.getContentPane().add(buttons, BorderLayout.SOUTH);
    frame.pack();
    frame.setVisible(true);
    // The splash is hidden only after the frame is visible, so there is no moment with no window
    // on screen.
    GifViewerWindow.hideGifFile(splash);
    return frame;
  }

  /** The estimator of that class name, or null for another name. */
  static Estimator create(String method) {
    if (method.equals("AggVariance")) return new AggVariance();
    if (method.equals("Abs")) return new Abs();
    if (method.equals("Periodogram")) return new Periodogram();
    if (method.equals("AV")) return new AV();
    return null;
  }
}
