/*
 * Draws a fixed 320x180 about panel with a title, text lines, an underlined blue contact line and
 * an image. The mouse listener turns the cursor into a hand while it is over the box that holds
 * that underlined line. The image is loaded at each paint from the parent directory of the
 * wingsio.dir system property.
 */
package kim.bin.bio.wings.util;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;

public class AboutWings extends Canvas{
  private int height = 180;
  private int width = 320;

  /**
   * These bounds are derived from height and width at construction, so they cover the contact line
   * drawn at height-5. They only stay in place while the two sizes are unchanged.
   */
  private int upperBorder = height-20;
  private int lowerBorder = height-1;
  private int rightBorder = width-1;
  private int leftBorder = 120;

  private Cursor HAND = new Cursor(Cursor.HAND_CURSOR);
  private Cursor DEFAULT = new Cursor(Cursor.DEFAULT_CURSOR);

  public AboutWings() {
   addMouseMotionListener(new MouseMotionAdapter() {
          public void mouseMoved(MouseEvent e) {
            int X = e.getX();
            int Y = e.getY();
            // The comparisons are strict, so the border pixels themselves show the default cursor.
            if( ( X > leftBorder) && (X < rightBorder) && ( Y > upperBorder) && (Y < lowerBorder)){
              setCursor(HAND);
            }else{
              setCursor(DEFAULT);
            }
          }
        });
  }
  
  public void paint(Graphics g){
    Font all = new Font("Helvetica", Font.PLAIN, 11);
    FontMetrics fm = getFontMetrics(all);
    Toolkit tk = getToolkit();
    String rootDir = System.getProperty("wingsio.dir");
    // The wingsio.dir property must be set and must contain a separator. A null value throws a
    // NullPointerException, and a value with no separator makes substring fail on -1.
    rootDir = rootDir.substring(0,rootDir.lastIndexOf(File.separator));
    Image image = tk.getImage(rootDir+File.separator+"Wings.gif");
    g.setFont(new Font("Helvetica", Font.BOLD, 16));
    g.drawString("Wings", 130, 15);
    g.setFont(all);
    g.drawString("Wings was written by:",120,35);
    g.drawString("A. Developer",120,50);
    g.drawString("This software is written to analyse",120,75);
    g.drawString("Drosophila wing images.",120,90);
    g.drawString("\u00a9 (1998-2004) by : ",120,height-65);
    g.drawString("A. Developer & B. Researcher",120,height-50);
    g.drawString("Florida State University",120,height-35);
    g.drawString("Department of Biological Sciences",120,height-20);
    g.setColor(Color.blue);
    g.drawString("author@wings.example",120,height-5);
    // The underline is drawn two pixels below the baseline, as wide as the measured contact
    // string.
    g.drawLine(120,height-3,120+fm.stringWidth("author@wings.example"),height-3);
    g.setColor(Color.black);
    // Passing this as the observer lets AWT repaint the canvas as the image finishes loading
    // asynchronously.
    g.drawImage(image,10,40,this);
  }

  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }
  public Dimension getMinimumSize() {
    return new Dimension(width, height);
  }
}
