import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Shows an image in an undecorated window owned by a frame that is never shown.
 */
public class GifViewerWindow
{

   /**Displays an image resource in a centered window.
      @param resourceName the resource name of the image
      @param height the height of the displayed window
      @param width the width of the displayed window */
   public static GifViewerWindow showGifFile (String resourceName, int height, int width)
   {
      GifViewerWindow viewer = new GifViewerWindow(resourceName);
      // Arguments go height first, width second.
      viewer.centerAndSetVisible(height, width);
      return viewer;
   }

   /**Displays a Image in a window.
      @param image the Image to display */
   public static GifViewerWindow showGifFile (Image image, int height, int width)
   {
      GifViewerWindow viewer = new GifViewerWindow(image);
      viewer.centerAndSetVisible(height, width);
      return viewer;
   }

   /**Removes the  GIF file */
   public static void hideGifFile (GifViewerWindow viewer)
   {
      // Releases the native peers of the window and of its owner frame.
      viewer.removeNotify();
   }


   JLabel imageViewer;
   Window gifViewerWindow;
   Frame frame;

   /**Constructor
      @param Image Image to display */
   public GifViewerWindow (Image Image)
   {
    initialize(Image);
   }


   /**Constructor
      @param Applet applet the applet in which the viewer will displayed
      @param path a relative URL pointing to a GIF */
   public GifViewerWindow (Applet applet, String path)
   {
      // path is resolved against the applet's code base.
      this(applet.getImage(applet.getCodeBase(), path));
   }


   /**Contstuctor
      @param resourceName a resource URL of a GIF image */
   public GifViewerWindow (String resourceName)
   {
      // The resource name is looked up relative to this class.
      initialize(new ImageIcon(getClass().getResource(resourceName)).getImage());
   }

   /**Centers and sets the window visible.
      @param height number of pixels of the vertical dimension of the window
      @param width number of pixels of the horizontal dimension of the window */
   public void centerAndSetVisible (int height, int width)
   {
      Dimension dimension = Toolkit.getDefaultToolkit().getScreenSize();
      // Centres using the requested size, not the image size: 800x600 on a 1920x1080 screen lands
      // at (560, 240).
      setLocation((dimension.width - width)/2, (dimension.height - height)/2);
      setSize(new Dimension(width, height));
      setVisible(true);
   }


   /**Sets the size of the window and of the image label */
   public void setSize(Dimension d)
   {
      gifViewerWindow.setSize(d);

      // Keeps the label the same size as the window.
      if (imageViewer != null)
         imageViewer.setSize(d);
   }

   /**Sets the window location
      @param x left coordinate
      @param y top coordinate */
   public void setLocation (int x, int y)
   {
      gifViewerWindow.setLocation(x, y);
   }

   /**Turns window visibility on or off
      @param b if true, the window is visible */
   public void setVisible (boolean b)
   {
      gifViewerWindow.setVisible(b);
   }

   /**Places the viewer on top of any other overlapping windows */
   public void toFront()
   {
      gifViewerWindow.toFront();
   }

   //---------------------------- private methods ----------------------------------

   /** Initializes the window with the given image.
    @param image Image to display */
   private void initialize(Image image)
   {
      frame=new Frame();
      // The frame gets a native peer but is never made visible; it only owns the window.
      frame.addNotify();
      gifViewerWindow = new Window(frame);
      gifViewerWindow.addNotify();

      imageViewer = new JLabel(new ImageIcon(image, "TermBuilder splash image"));
      gifViewerWindow.add(imageViewer);
   }


   /**
    * Returns the parent of this window.
    * @return     the parent of this window.
    */
   public Frame getParent() {
     return frame;
   }


    /**
    *  Removes the Window, and also removes the containing frame.
    */
   public void removeNotify()
   {
      // Removes the window first, then the frame that owns it.
      gifViewerWindow.removeNotify();
      frame.removeNotify();
   }



   // Releases the native window resources when the viewer is collected
   public void finalize()
   {
      // Releases native peers if the viewer is collected while its window is not shown; a
      // window still shown stays.
      if (!gifViewerWindow.isVisible()) removeNotify();
   }


   public static void main(String[] args)
   {
      // Height 600, width 800.
      GifViewerWindow.showGifFile("selfis_splash.jpg",600,800);
   }
}
