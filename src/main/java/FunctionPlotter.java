/*
 * Plots a sampled function as a polyline in a Swing panel, mapping data to pixels through an
 * origin (xAxes, yAxes) and pixels-per-unit scales (xscale, yscale). A constructor fills X and Y
 * and finds the y range. setQuadrant then places the axes, sets the scale factors and recomputes
 * both scales before paintComponent draws the grid, axes and curve. MyListener turns a drag into
 * the selection box currentRect, and on release zoom maps that box back to a data range and copies
 * the matching samples into new arrays. oldRect, the old* fields and zoomLevel carry state between
 * zoom and zoomOut, and restore brings back the arrays saved at the first zoom.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

public class FunctionPlotter extends JPanel {
  /**
   * xAxes is the pixel column of the vertical axis and yAxes the pixel row of the horizontal one;
   * count is the next free slot in X and Y, and points is how many slots they have.
   */
  int w, h, count, points, xAxes, yAxes, xScaleFactor, yScaleFactor, oldyAxes;//-width,height
  int zoomLevel=0;
  float xmax, xmin, ymax, ymin;
  /**
   * xscale and yscale are pixels per data unit; scaleX is the x extent that xScaleFactor minus 20
   * pixels must cover.
   */
  float xscale, yscale, scaleX;
  float X[], Y[],Xc[],Yc[];//-points to graph
  boolean floatScale=false;
  int axesOffset=40;//-shift from edge when axes are on edge of graph
  Rectangle first, second, third, fourth, oldRect;
  boolean Grid=true, linepoints=false;
  int view=0;
  Rectangle currentRect = null;
    Rectangle rectToDraw = null;
    Rectangle previousRectDrawn = new Rectangle();
    int x1, x2, y1, y2,startX=-9999;
    /**
     * Full-range samples, saved by the first zoom only and put back by restore.
     */
    float originalX[],originalY[];
    /**
     * State from before the latest zoom; only one level is kept.
     */
    float oldxscale,oldyscale,oldtrans;
  boolean zooming = false;
  float trans=0;
  float ytrans=0;


  /**
   * Only this constructor registers the mouse listener, so only plots built here zoom on drag.
   */
  FunctionPlotter(Vector xvalues, Vector yvalues, int i, int j, int q) {//-x,y,width,height for plotting function
    //-q is quadrant
    MyListener ml = new MyListener(this);
    addMouseListener(ml);
    addMouseMotionListener(ml);
    w = i;
    h = j;
    setPreferredSize(new Dimension(w, h));
    setBackground(Color.white);//-make it white
    if (xvalues==null)
      setXScale(0, yvalues.size(), yvalues.size());
    else {
      // The first and last x values are taken as the range, so x is expected in ascending order.
      float Xmax = (float) ((Double) xvalues.elementAt(xvalues.size() - 1)).doubleValue();
      float Xmin = (float) ((Double) xvalues.elementAt(0)).doubleValue();
      setXScale(Xmin, Xmax, yvalues.size());
      floatScale = true;
    }
    for (int o = 0; o < yvalues.size(); o++) {
      // A value that is not a Double, or a write past the arrays, throws and that sample is
      // skipped.
      try {
        if (xvalues == null) addPoint(o, (float) ((Double) yvalues.elementAt(o)).doubleValue());
        else addPoint((float) ((Double) xvalues.elementAt(o)).doubleValue(), (float) ((Double) yvalues.elementAt(o)).doubleValue());
      } catch (Exception e) {}
    }
    // findMinY must run before setQuadrant, whose layout choice and YScale read ymin and ymax.
    findMinY();
    setQuadrant(q);
  }

  /**
   * Plots the fitted line y = m[0]·x + m[1] over xval, and draws each observed yval as a small
   * square at the same x.
   */
  FunctionPlotter(double m[], Vector xval, Vector yval, int i, int j) {//-i,j are width and height
    w = i;
    h = j;
    // Must be true before setXScale runs, since only then are Xc and Yc allocated.
    linepoints = true;
    floatScale = true;
    setPreferredSize(new Dimension(w, h));
    setBackground(Color.white);
    float Xmax = (float) ((Double) xval.elementAt(xval.size() - 1)).doubleValue();
    float Xmin = (float) ((Double) xval.elementAt(0)).doubleValue();
    setXScale(Xmin, Xmax, xval.size());
    for (int o = 0; o < xval.size(); o++) {
      try {
        float input = (float) ((Double) xval.elementAt(o)).doubleValue();
        addPoint(input, (float) (m[0] * input + m[1])); //-add regression points,abbreviated point matrix
        if (linepoints) addPointC(input, (float) ((Double) yval.elementAt(o)).doubleValue()); //-add orginal expanded point matrix
      } catch (Exception e) {}
    }
    findMinY();
    setQuad();
  }

  public void setXScale(float Xmin, float Xmax, int np) {
    reset();
    xmin = Xmin;
    xmax = Xmax;
    points = np;
    // scaleX is the larger magnitude of the two ends; e.g. xmin -3 and xmax 8 give 8.
    if (Math.abs(xmax) > Math.abs(xmin)) {
      scaleX = Math.abs(xmax);
    } else {
      scaleX = Math.abs(xmin);
    }
    // Unzoomed, the scale spans from the axis to the farther end; zoomed, it spans the visible
    // width.
    if (!zooming) xmax = scaleX;
    if (zooming) scaleX = Math.abs(xmax - xmin);
    X = new float[points];
    Y = new float[points];
    if (linepoints)
    {
      Xc = new float[points];
      Yc = new float[points];
    }
  }

  void XScale() {
    // E.g. w 600 in layout 1 gives xScaleFactor 560; with scaleX 10, xscale is 540 / 10 = 54.
    xscale = Math.abs((xScaleFactor - 20) / scaleX);//-scalefactor - 20, affect scaling in graph
  }

  /**
   * When zoomed into a range that does not cross zero, the full height is used and the x axis
   * moves so that ymin lands on the bottom edge. For example, h 400, ymin 2 and ymax 7 give yscale
   * 76 and yAxes 552. Otherwise the scale covers the larger of ymax and -ymin.
   */
  void YScale() {
    if ((ymin * ymax) > 0 && zooming) {
      yScaleFactor = h;
      yscale = Math.abs((yScaleFactor - 20) / (ymax - ymin));
      yAxes = (int) (h + ymin * yscale);
    }
    else {
      // Fits the farther side from the axis; e.g. yScaleFactor 200, ymax 3 and ymin -5 give yscale
      // 180 / 5 = 36.
      yscale = Math.abs((yScaleFactor - 20) / Math.max(ymax, -ymin));
    }
  }

  void findMinY() {
    ymax = Y[0];
    ymin = Y[0];
    // ymin is the true minimum, but ymax starts at Y[0] and then grows to the largest |Y[p]|; e.g.
    // Y {1, -5, 3} gives ymax 5, ymin -5.
    for (int p = 1; p < points; p++) {
      if (ymax < (Math.abs(Y[p]))) ymax = Math.abs(Y[p]);
      if (ymin > (Y[p])) ymin = Y[p];
    }
  }

  /**
   * Must follow addPoint: it steps back to the slot addPoint just filled, so marker and line
   * points stay aligned and count is unchanged.
   */
  public void addPointC(float x, float y) {
    count--;
    Xc[count] = x;
    Yc[count] = y;
    count++;
  }

  public void addPoint(float x, float y) {
    X[count] = x;
    Y[count] = y;
    count++;
  }

  public void changeGrid() {
    Grid = !Grid;
    repaint();
  }

  public void changeView() {
    view = view + 1;
    if (view > 8) view = 0;
    setQuadrant(view);
    repaint();
  }

  public void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
        // The box shows only while a drag is under way; mouseReleased zeroes its size to hide it.
        if (currentRect != null && currentRect.width != 0) {
           if (rectToDraw != null) {
            g2.setColor(Color.black);
            g2.drawRect(rectToDraw.x, rectToDraw.y, rectToDraw.width-1, rectToDraw.height-1);
          }
        }
    drawGraph(g2);
  }

  /**
   * xmin at or above zero puts the vertical axis at the left, with the horizontal axis at
   * mid-height (5) when y goes negative, else at the bottom (1); negative xmin gives layout 3.
   */
  public void setQuad() {
    if (xmin >= 0) {
      if (ymin < 0) setQuadrant(5);
      else setQuadrant(1);
    } else {
      setQuadrant(3);
    }
  }

  /**
   * Layouts 0 to 8 put the origin at the centre, a corner (1 bottom-left, 2 bottom-right, 3
   * top-right, 4 top-left) or an edge midpoint (5 left, 6 bottom, 7 right, 8 top), axesOffset
   * pixels in.
   */
  public void setQuadrant(int i) {
    view = i;
    if (i == 0) {
      xAxes = w / 2; //-center axes
      yAxes = h / 2;
    }
    if (i == 1) {
      xAxes = axesOffset;
      yAxes = h - axesOffset;
    }
    if (i == 2) {
      xAxes = w - axesOffset;
      yAxes = h - axesOffset;
    }
    if (i == 3) {
      xAxes = w - axesOffset;
      yAxes = axesOffset;
    }
    if (i == 4) {
      xAxes = axesOffset;
      yAxes = axesOffset;
    }
    if (i == 5) {
      xAxes = axesOffset;
      yAxes = h / 2;
    }
    if (i == 6) {
      xAxes = w / 2;
      yAxes = h - axesOffset;
    }
    if (i == 7) {
      xAxes = w - axesOffset;
      yAxes = h / 2;
    }
    if (i == 8) {
      xAxes = w / 2;
      yAxes = axesOffset;
    }
    if (ymin > 0) {
      yAxes = h - axesOffset;
      setScaleFactor(1);
    } else {
      setScaleFactor(i);
    }
    // Runs after setScaleFactor because both scales read its values; YScale may move yAxes again
    // when zoomed.
    XScale();
    YScale();
    repaint();
  }

  /**
   * Each factor is the size less axesOffset when the origin sits on an edge in that direction, or
   * half the size when centred.
   */
  void setScaleFactor(int i) {
    if ((i == 1) || (i == 2) || (i == 4)) {
      xScaleFactor = w - axesOffset;
      yScaleFactor = h - axesOffset;
    }
    if (i == 3) {
      yScaleFactor = h - axesOffset;
      xScaleFactor = w - axesOffset;
    }
    if (i == 0) {
      yScaleFactor = h / 2;
      xScaleFactor = w / 2;
    }
    if (i == 5) {
      xScaleFactor = w - axesOffset;
      yScaleFactor = h / 2;
    }
    if (i == 6) {
      xScaleFactor = w / 2;
      yScaleFactor = h - axesOffset;
    }
    if (i == 7) {
      xScaleFactor = w - axesOffset;
      yScaleFactor = h / 2;
    }
    if (i == 8) {
      xScaleFactor = w / 2;
      yScaleFactor = h - axesOffset;
    }
  }

  void drawAxes(Graphics2D g) {
    g.setColor(Color.red);
    if (!zooming) {
      for (int i = -1; i < 2; i++) {
        g.drawLine(xAxes + i, 0, xAxes + i, h);
        g.drawLine(0, yAxes + i, w, yAxes + i);
      }
    }
    else {
      // Zoomed, the vertical axis is drawn only when x = 0 is in view, the horizontal one only
      // when y = 0 is.
      if ((xmin <= 0) && (xmax >= 0))
        for (int i = -1; i < 2; i++) g.drawLine(xAxes + i, 0, xAxes + i, h);
      if ((ymin <= 0) && (ymax >= 0))
        for (int i = -1; i < 2; i++) g.drawLine(0, yAxes + i, w, yAxes + i);
    }
    g.setColor(Color.black);
  }

  void drawGrid(Graphics2D g) {
    int decStart = 0;
    String s;
    // Ten lines, one every w/10 pixels, each labelled with the x value under it by inverting the
    // plot mapping.
    for (int i = w / 10; i <= w; i = i + (w / 10)) {
      g.setColor(Color.green);
      g.drawLine(i, 0, i, h);
      g.setColor(Color.black);
      try {
        if (floatScale) {
          float f = (float) (i - xAxes) / xscale;
          if (zooming) f = f + xmin;
          s = String.valueOf(f);
        } else {
          long l = (long) ((i - xAxes) / xscale);
          if (zooming) l = (long) (l + xmin);
          s = String.valueOf(l);
        }
        // Labels are cut to four characters, five with a minus sign; e.g. 12.3456 shows as 12.3.
        if ((s.length()) > 5) {
          if (s.startsWith("-")) s = s.substring(0, 5);
          else s = s.substring(0, 4);
        }

      } catch (Exception e) {
        s = "0.00";
      }
      g.drawString(s, i, h - 5);
    }

    for (int i = h / 20; i < h; i = i + (h / 20)) {
      g.setColor(Color.green);
      g.drawLine(0, i, w, i);
      g.setColor(Color.black);
      try {
        float G = (float) (yAxes - i) / yscale;
        s = String.valueOf(G);
        if ((s.length()) > 5) {
          if (G < 0) {
            decStart = 0;
            s = s.substring(0, 5);
          } else {
            // E.g. 12345.0 keeps 1234 and sets decStart 3, shown below as X30; a later long
            // negative label sets it back to zero.
            if (G >= 10000) {
              decStart = s.length() - 4;
            }
            s = s.substring(0, 4);
          }
        }
      } catch (Exception e) {
        s = "0.00";
      }
      g.drawString(s, 0, i);
    }
    if (decStart > 0) g.drawString("X" + String.valueOf(10 * decStart), 0, h);
  }

  void reset() {
    X = null;
    Y = null;
    points = 0;
    count = 0;
  }

  /**
   * Needs a prior zoom, since originalX is set only there; setXScale then runs unzoomed to
   * recompute xmax and scaleX.
   */
  public void restore() {
    currentRect=null;
    points = originalX.length;
    zooming = false;
    trans=0;
    xscale=0;
    yscale=0;
    oldxscale=0;
    oldyscale=0;
    oldyAxes=0;
    oldtrans=0;
    setXScale((originalX[0]), (originalX[points-1]), points);
    // Swaps in the saved originals for the arrays setXScale just allocated.
    X=originalX;
    Y=originalY;
    findMinY();
    setQuadrant(5);
    repaint();
  }

  void drawGraph(Graphics2D g) {
    if (Grid) drawGrid(g);
    drawAxes(g);
    float x = X[0];
    float y = Y[0];
    if (zooming) trans = Math.abs(xmin);
    for (int i = 1; i < points; i++) {
      g.setColor(Color.blue);
      // Pixel = ((x - trans) · xscale + xAxes, yAxes - y · yscale), as screen rows grow downward;
      // e.g. trans 3, xscale 50, xAxes 40 put x 5 at column 140.
      g.drawLine((int) ((x - trans) * xscale) + xAxes, (int) (yAxes - (y * yscale)),
                 (int) ((X[i] - trans) * xscale) + xAxes, yAxes - (int) (Y[i] * yscale));
      x = X[i];
      y = Y[i];
    }
    if (linepoints) {
      for (int i = 0; i < points; i++) {
        g.setColor(Color.black);
        g.drawRect((int) (Xc[i] * xscale) + xAxes, (int) (yAxes - Yc[i] * yscale), 2, 2);
      }
    }
  }

  /**
   * Turns drags into zooms of the plotter this listener was registered on.
   */
  static class MyListener extends MouseInputAdapter {
    /**
     * Set by a drag so that a plain press and release does not zoom.
     */
    boolean dragged;

    private final FunctionPlotter plotter;

    MyListener(FunctionPlotter x) {
      plotter = x;
      dragged=false;
    }

    public void mousePressed(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      plotter.currentRect = new Rectangle(x, y, 0, 0);
      plotter.repaint();
      dragged=false;
    }

    public void mouseDragged(MouseEvent e) {
      updateSize(e);
      dragged=true;
    }

    public void mouseClicked(MouseEvent e) {
      // Any button but the first zooms out one level, only while zoomed.
      if (e.getButton() != MouseEvent.BUTTON1) if (plotter.zooming) plotter.zoomOut();
    }//-right button catch

    public void mouseReleased(MouseEvent e) {
      if (dragged) {
        dragged=false;

        // Copied before zoom so zoomOut can rebuild a box from it; zoomLevel stops rising at 6.
        plotter.oldRect = new Rectangle(plotter.currentRect);
         if (plotter.zoomLevel < 6) plotter.zoomLevel++;
        plotter.zoom();
        plotter.currentRect.setSize(0,0);
        plotter.updateDrawableRect(plotter.getWidth(), plotter.getHeight());
        plotter.repaint();
      }
    }

    void updateSize(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      plotter.currentRect.setSize(x - plotter.currentRect.x, y - plotter.currentRect.y);
      plotter.updateDrawableRect(plotter.getWidth(), plotter.getHeight());
      // Repaints only the union of the new and previous box, erasing the old outline.
      Rectangle totalRepaint = plotter.rectToDraw.union(plotter.previousRectDrawn);
      plotter.repaint(totalRepaint.x, totalRepaint.y, totalRepaint.width, totalRepaint.height);
    }


  }

  void updateDrawableRect(int compWidth, int compHeight) {
    int x = currentRect.x;
    int y = currentRect.y;
    int width = currentRect.width;
    int height = currentRect.height;

    //Make the width and height positive, if necessary.
    if (width < 0) {
      width = 0 - width;
      // E.g. press at x 100 and drag to 60: width -40 becomes 40 and x becomes 61.
      x = x - width + 1;
      if (x < 0) {
        width = width + x;
        x = 0;
      }
    }
    if (height < 0) {
      height = 0 - height;
      y = y - height + 1;
      if (y < 0) {
        height = height + y;
        y = 0;
      }
    }

    //The rectangle shouldn't extend past the drawing area.
    if ((x + width) > compWidth) {
      width = compWidth - x;
    }
    if ((y + height) > compHeight) {
      height = compHeight - y;
    }

    //Update rectToDraw after saving old value.
    if (rectToDraw != null) {
      previousRectDrawn.setBounds(
          rectToDraw.x, rectToDraw.y,
          rectToDraw.width, rectToDraw.height);
      rectToDraw.setBounds(x, y, width, height);
    } else {
      rectToDraw = new Rectangle(x, y, width, height);
    }
  }

  void zoom() {
    oldxscale=xscale;
    oldyscale=yscale;
    oldtrans=trans;
    oldyAxes=yAxes;
    // Inverts the drawGraph mapping: x = (column - xAxes) / xscale + trans.
    xmin = ((currentRect.x - xAxes) / xscale) + trans;
    xmax = ((float) (currentRect.getWidth() + currentRect.x - xAxes) / xscale) + trans;
    if (xmin > xmax) {
      float tempx = xmax;
      xmax = xmin;
      xmin = tempx;
    }
    int pnum = 1;
    if (xmin < X[1]) xmin = X[1];
    if (xmax > X[X.length - 2]) xmax = X[X.length - 2];
    startX=-9999;
    // startX becomes the first index at or above xmin; pnum counts from there up to and including
    // the first sample past xmax.
    for (int r = 0; r < X.length; r++) {
      if (xmin <= X[r]) {
        pnum++;
        if (startX==-9999) startX=r;
      }
      if (X[r] > xmax) {
        break;
      }
    }
    // Keeps the old arrays, because setXScale below drops X and Y and allocates new ones.
    float xt[] = X;
    float yt[] = Y;
    if (!zooming) {
      originalX = X;
      originalY = Y;
    }

    zooming = true;
    if (pnum >= X.length) pnum = pnum - 2;
    // Two extra slots, as the copy starts two indexes before startX.
    setXScale(xmin, xmax, pnum + 2);
    if ((startX + points) > X.length) startX--;
    if (startX < 2) startX = 2;
    for (int i = 0; i < points; i++) {
      addPoint(xt[startX - 2 + i], yt[startX - 2 + i]);
    }
    // The y range comes from the box's top and bottom rows by inverting the y mapping.
    ymax = (float) (yAxes - currentRect.y) / yscale;
    ymin = ((float) ((yAxes - (currentRect.y + currentRect.getHeight())) / yscale));
    if(ymin>ymax){
      float y1=ymax;
      ymax=ymin;
      ymin=y1;
    }
    setQuad();
    repaint();
  }


  /**
   * Clearing oldRect makes a later zoomOut take the doubling branch.
   */
  public void zoomAutomatic() {
    oldRect=null;
    if (zoomLevel < 6) zoomLevel++;
    if (currentRect!=null && currentRect.getWidth()!=0) {
     // An existing box has its position scaled by 1.5, its width divided by 1.5 and its height by
     // 1.25; with none, the box spans the current range from 1.5·xmin and 0.8·ymax.
     currentRect=new Rectangle((int)(currentRect.x*1.50),(int)(currentRect.y*1.50),(int)(currentRect.getWidth()/1.5),
            (int)(currentRect.getHeight()/1.25));
    } else currentRect = new Rectangle((int) (((xmin*1.50) - trans) * xscale + xAxes), (int) (yAxes - (ymax*.80) * yscale),
                                       (int) ((xmax - xmin) * xscale),
                                       (int) ((ymax - (ymin)) * yscale));
    zoom();
  }

  public void zoomOut() {
    if (currentRect!=null) {
      if (oldRect==null) {
        // E.g. (100, 50, 40, 30) becomes (60, 20, 80, 60).
        int x=(int)(currentRect.x-currentRect.getWidth());
        int y=(int)(currentRect.y-currentRect.getHeight());
        int w=(int)(currentRect.getWidth()*2);
        int h=(int)(currentRect.getHeight()*2);          
        currentRect = new Rectangle(x,y,w,h);
      } else {
        // Restores the scales from before the latest zoom, so oldRect is read in the coordinates
        // it was drawn in.
        xscale=oldxscale;
        yscale=oldyscale;
        trans=oldtrans;
        yAxes=oldyAxes;
        // E.g. oldRect (100, 60, 40, 30) becomes (50, 30, 140, 90), which is then saved so the
        // next zoomOut grows from it.
        int x=oldRect.x/2;
        int w=(int)(oldRect.getWidth()+oldRect.x);
        int y=oldRect.y/2;
        int h=(int)(oldRect.getHeight()+oldRect.y);
        currentRect = new Rectangle(x,y,w,h);
        oldRect=new Rectangle(currentRect);
      }
      // Reaching level zero returns to the full data; otherwise zoom re-runs with the enlarged
      // box.
      zoomLevel--;
      if (zoomLevel<=0) {
        zoomLevel=0;
        restore();
      } else {
        zooming=true;
        zoom();
      }
    }
  }

}
