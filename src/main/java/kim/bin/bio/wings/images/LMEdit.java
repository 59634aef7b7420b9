package kim.bin.bio.wings.images;

import com.sun.media.jai.codec.FileSeekableStream;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Stack;

import javax.media.jai.CanvasJAI;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkLocation;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.image.ImageFile;
import kim.image.ScalableImage;

/**
 * Canvas to view and edit the spline points of an individual on top of its image.
 */
public class LMEdit extends CanvasJAI {

  /**
   * Rescales in setImage and setMagnification always start from this image, so changing the
   * magnification several times does not compound scaling loss.
   */
  RenderedImage originalImage = null; //the original image, which is never changed.
  RenderedImage paintImage = null; //the image to be painted, which might change.

  SeekableStream imageStream = null;
  int newX = 0;
  int newY = 0;
  int[] splinePoint = null;
  float magnification = 1;

  LMCircle[][] splinePoints; //All of the spline points for all the splines.
  long timeStamp = System.currentTimeMillis(); //holds the time for the last paint of the screen.
  double[][] data = null;

  SplineGroup splines = null;  //the splineGroup
  Color[] colors =   {Color.red, Color.green, Color.blue, Color.yellow, Color.magenta, Color.cyan, Color.black,
                      Color.orange, Color.pink, Color.lightGray, Color.white, Color.gray, Color.black};

  Individual ind = null; //Used for Individual

  /**
   * Holds SplineGroup copies, the newest on top. It is cleared in setIndividual, so undo never
   * brings back another individual's splines.
   */
  Stack splineGroupStack = new Stack(); //a series of undo stacks.

  /**
   * The path is read from the system property named splining.tif. It is shown when setIndividual
   * is given null.
   */
  File inProgressImage = new File(System.getProperty("splining.tif"));



  /**Create a editor for lm matching.
   * @param g The graphic configuration class.
   * @param ind Individual to display.
   * @param magnification magnification used to draw the image.
   */
  public LMEdit(GraphicsConfiguration g, Individual ind, float magnification) {
    super(g);

    this.magnification = magnification;

    setIndividual(ind);

  // Keys are reported to the frame as property changes. The old value 0 always differs from the
  // key code, so each event is delivered rather than dropped as unchanged.
  addKeyListener(new KeyAdapter() {
        public void keyReleased(KeyEvent e) {
        	System.out.println(e);
         	System.out.println(e.getKeyCode());
         	if (e.getKeyCode() == KeyEvent.VK_Z) {
         		LMEdit.this.firePropertyChange("undoLMEdit", 0, KeyEvent.VK_Z);
         	}
         	if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
         		LMEdit.this.firePropertyChange("nextLMEdit", 0, KeyEvent.VK_RIGHT);
         	}
         	if (e.getKeyCode() == KeyEvent.VK_LEFT) {
         		LMEdit.this.firePropertyChange("previousLMEdit", 0, KeyEvent.VK_LEFT);
         	}
        }
      });



    addMouseMotionListener( new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        draged(e);
      }
    });
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        pressed(e);
      }
      public void mouseReleased(MouseEvent e) {
        released(e);
      }
    });
  }

  /**
   * A snapshot is taken on every mouse press, even one that misses all points. Undo can therefore
   * pop a group identical to the current one.
   */
  public void stackSplines() {
    splineGroupStack.push(ind.getSplineGroup().splineGroupCopy());
  }
   /**
    * Pops down to the oldest snapshot, the state before the first press since setIndividual, and
    * shows it. Does nothing when no press has happened yet.
    */
   public void reset() {
    Object group = null;
    if (! splineGroupStack.empty()) {
      while (! splineGroupStack.empty()) {
        group = splineGroupStack.pop();
      }
      ind.setSplineGroup((SplineGroup) group);
      splinePoints = null;
      setSplines(ind.getSplineGroup());
      repaint();
    }
  }
  public void undo() {
    if (! splineGroupStack.empty()) {
      ind.setSplineGroup((SplineGroup) splineGroupStack.pop());
      setSplines(ind.getSplineGroup());
      repaint();
    }
  }

  /**
   * The snapshot is pushed before the hit test, so undo sees the group as it was before any
   * dragging.
   */
  private void pressed(MouseEvent e) {
    stackSplines();
    //Get the coordinates of pressed mouse.
    newX = e.getX();
    newY = e.getY();

    //make a new array for spline details.
    splinePoint = new int[2];

    // Points are scanned spline by spline, so where circles overlap the lowest spline and point
    // index wins.
    for (int x = 0; x < splinePoints.length; x++) {
      for (int y = 0; y < splinePoints[x].length; y++) {
        //Only ask for contains, so the splinePoint will be the first point in this array that the mouse is over.
        if (splinePoints[x][y].contains(newX, newY)) {
            splinePoint[0] = x;
            splinePoint[1] = y;
            setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
            System.out.println("(LMEdit.pressed) splinePoint(" +splinePoint[0] +", " + splinePoint[1] + ")");
            return;
        }
      }
    }
    //if there is no splinePoint inside the mouse pressed area, set splinePoint to null.
    splinePoint = null;
  }


  /**
   * Circles store screen coordinates and spline data stores image coordinates. At magnification
   * 2.5, a release at x 250 stores 100.
   */
  private void released(MouseEvent e) {
    if (splinePoint != null) {
      ind.modified = true;
      System.out.println("Modified for " + ind.ID + " set to: " + ind.modified);
      splinePoints[splinePoint[0]][splinePoint[1]].setCenter(e.getX(), e.getY()); //Set new point value.
      splines.getSpline(splinePoint[0]).setEntry(splinePoint[1], 0, e.getX() / magnification); //set the new data.
      splines.getSpline(splinePoint[0]).setEntry(splinePoint[1], 1, e.getY() / magnification); //set the new data.
      // Runs after the dragged point is stored, so landmark end points are re-snapped against the
      // new curve.
      estimateLMs();
      // Always repaints, so the final position shows even when the last drag repaint was
      // throttled.
      repaint();
      setCursor(Cursor.getDefaultCursor());
    }
    splinePoint = null;
  }

  private void draged(MouseEvent e) {
    if (splinePoint != null) {
      splinePoints[splinePoint[0]][splinePoint[1]].setCenter(e.getX(), e.getY()); //Set new point value.
      splines.getSpline(splinePoint[0]).setEntry(splinePoint[1], 0, e.getX() / magnification); //set the new data.
      splines.getSpline(splinePoint[0]).setEntry(splinePoint[1], 1, e.getY() / magnification); //set the new data.
    }
    // Limits drag repaints to one per 100 ms. Point data still updates on every drag event.
    if (System.currentTimeMillis() - timeStamp > 100) { //paints only every tenth of a second.
      repaint();
      timeStamp = System.currentTimeMillis();
    }
  }

  /**
   * Makes a attempt to set the landmark location.
   */
  protected void estimateLMs() {
    LandMarkDefinition LMDef = ind.getLandMarkDefinition();
    LandMarkLocation LMLoc = null;
    int splineNo = -1;
    int spline2No = -1;

    int points = LMDef.getNoLandMarks(false);

    for (int x = 0; x < points; x++) {
      LMLoc = LMDef.getLMLocation(x, false);
      if ((splineNo = LMLoc.getBeginLocationSplineNo()) != -1) { //if the landmark begins inside a spline:
        double[] b1 = splines.getSpline(splineNo).getBeginPoint();
        if ((spline2No = LMLoc.getMatchingSplineNo(splineNo)) != -1) { //if the matching spline is defined for this point
            double[] b2 = splines.getSpline(spline2No).getBSplineMath().findClosestPoint(b1).getData();
            // The circle gets magnified coordinates and the data keeps image coordinates. For b2 =
            // (40, 60) at 2.5, the circle goes to (100, 150).
            splinePoints[splineNo][0].setCenter(b2[0] * magnification, b2[1] * magnification);
           splines.getSpline(splineNo).setEntry(0, 0, b2[0]); //set the new data.
           splines.getSpline(splineNo).setEntry(0, 1, b2[1]); //set the new data.
        }
        spline2No = -1;
      } else if ((splineNo = LMLoc.getEndLocationSplineNo()) != -1) { //if the landmark ends inside a spline:
        double[] b1 = splines.getSpline(splineNo).getEndPoint();
        int endPointIndex = splines.getSpline(splineNo).getEndPointNo();
        if ((spline2No = LMLoc.getMatchingSplineNo(splineNo)) != -1) { //if the matching spline is defined for this point
            double[] b2 = splines.getSpline(LMLoc.getMatchingSplineNo(splineNo)).getBSplineMath().findClosestPoint(b1).getData();
            splinePoints[splineNo][endPointIndex].setCenter(b2[0] * magnification, b2[1] * magnification);
           splines.getSpline(splineNo).setEntry(endPointIndex, 0, b2[0]); //set the new data.
           splines.getSpline(splineNo).setEntry(endPointIndex, 1, b2[1]); //set the new data.

        }
        spline2No = -1;
      }
    }
  }

  /**
   * Sets the image to be the file where it can be found.  Possible error is IOException and FileNotFoundException.
   * @param f File to get the image from.
   * @throws FileNotFoundException
   * @throws IOException
   */
  protected void setImage(File f) throws FileNotFoundException, IOException {
    System.out.println(f);
    SeekableStream previousStream = imageStream;
    imageStream = new FileSeekableStream(f);
    originalImage = ImageFile.load(imageStream, "tiff");
    if (previousStream != null) {
      previousStream.close(); //the previous image is no longer shown.
    }
    paintImage = ScalableImage.rescale(originalImage, magnification);
    // Sizing the canvas to the rescaled image lets the surrounding scroll pane match it.
    setSize(paintImage.getWidth(), paintImage.getHeight());
    repaint();
  }


  protected void setSplines(SplineGroup splineGroup) {
    splines = splineGroup; //keep a reference to the splineGroup
    Spline spline = null;      //temp class for a spline
    int noSplines = splineGroup.getNoSplines();  // number of splines
    // Circles are rebuilt from the group's data, with one row per point. Column 0 is x and column
    // 1 is y, in image coordinates.
    splinePoints = new LMCircle[noSplines][]; //throw away old spline circles.
    for (int x = 0; x < noSplines; x++) {
      spline = splineGroup.getSpline(x); //get a specific spline
      int noPoints = spline.getRowDimension(); //get number of data points for the circles that need to be painted.
      splinePoints[x] = new LMCircle[noPoints]; //split a new array for this spline.
      data = spline.getData(); //get the data from the actual points.
      for (int y = 0; y < noPoints; y++) {
        splinePoints[x][y] = new LMCircle(magnification, data[y][0], data[y][1], 7d); //the points that need to be painted.
      }
    }
  }

  /**Sets the individual to be displayed.
   * @param individual to display.
   * @return true if individual was set successfully.
   */
  public boolean setIndividual(Individual individual) {
    ind = individual;
    System.out.println(ind);
    // Clearing the stack ties reset and undo to the individual now shown.
    splineGroupStack.removeAllElements();
    try {
        if (ind == null) {
            // With null, only the placeholder image is loaded and painted. splines and
            // splinePoints keep the previous individual's values.
            setImage(inProgressImage);
            return true;
        } else {
            System.out.println("LMEdit: " + ind.getState());
            setImage(new File(ind.workingDir, ind.getImageFile()));
            if (!ind.hasSplineGroup()) {
                // The image is already loaded at this point. The caller uses false to skip
                // individuals that have no splines.
                return false;
            }
            setSplines(ind.getSplineGroup());
            repaint();
            return true;
        }
    }
    catch(IOException ioe) {
            ioe.printStackTrace();
            return false;
    }
  }

  /**
   * Sets the magnification of the image to be painted and moves all the circles around to the newly proportioned image.  This must be called before the new magnification will show on the screen.
   * @param magnification to use when drawing the image.
   */
  public void setMagnification (float magnification) {
    this.magnification = magnification;
    paintImage = ScalableImage.rescale(originalImage, magnification);
    setSize(paintImage.getWidth(), paintImage.getHeight());

    //change the size for the different magnification.
    for (int x = 0; x < splinePoints.length; x++) {
      for (int y = 0; y < splinePoints[x].length; y++) {
        // Circles rescale themselves from the stored image coordinates, so the data needs no
        // change.
        splinePoints[x][y].setMagnification(magnification);
      }
    }
    repaint();
  }

  public void paint(Graphics g) {
    System.out.println("Painting individual: " + ind);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2d.drawRenderedImage(paintImage, new AffineTransform());
    if (ind == null) {
      return; //the placeholder image has no splines.
    }
    for (int x = 0; x < splinePoints.length; x++) {
      // The color is chosen by spline index, so paint handles at most as many splines as colors
      // has entries (13).
      g2d.setColor(colors[x]);
      int no = splinePoints[x].length;
      for (int y = 0; y < no ; y++) {
        g2d.drawOval((int) splinePoints[x][y].x, (int) splinePoints[x][y].y, (int) splinePoints[x][y].width, (int) splinePoints[x][y].height);
      }
      // The curve is sampled at ten times its point count. For example, 8 points give an 80-point
      // polyline, so data must hold at least that many rows.
      no = splines.getSpline(x).getRowDimension() * 10;
      data = splines.getSpline(x).getBSpline().getCurveCoordinates(no - 1); //number of points to return.
      int[] xx = new int[no];
      int[] yy = new int[no];
      for (int y = 0; y < no ; y++) {
        xx[y] = (int) (magnification * data[y][0]);
        yy[y] = (int) (magnification * data[y][1]);
      }
      g2d.drawPolyline(xx, yy, no);
    }
    g2d.setColor(Color.darkGray);
    // Requires at least two manual coordinates. They are stored in image coordinates, and the
    // 7-pixel ovals are centered by the offset of 3.
    Point2D.Double[] in = ind.getManualCoordinatesValues(true, false);
    g2d.drawOval((int) (in[0].x * magnification - 3), (int) (in[0].y * magnification - 3),7,7);
    g2d.drawOval((int) (in[1].x * magnification - 3),(int)(in[1].y * magnification - 3),7,7);
    // Requires at least six splines, with spline 5 having at least three points. The +3 offsets
    // the oval's corner toward its center.
    g2d.drawLine(
        (int) (splinePoints[5][2].x + 3),
        (int) (splinePoints[5][2].y + 3),
        (int) (splinePoints[0][0].x + 3),
        (int) (splinePoints[0][0].y + 3));

  }

  public String toString() {
    return ("" + (ind == null ? null : ind.ID) + " " + super.toString());
  }
}
