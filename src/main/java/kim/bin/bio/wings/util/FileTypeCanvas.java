/*
 * A fixed-size 320x180 canvas that paints a bold heading and two plain text lines at set
 * positions.
 */
package kim.bin.bio.wings.util;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

/**
 * <p>Title: FileTypeCanvas</p>
 * <p>Description: An Canvas object that will show the different file types</p>
 */

public class FileTypeCanvas extends Canvas{

  /**
   * Both preferred and minimum size return these values, so layouts are not asked to shrink the
   * canvas.
   */
  private int height = 180;
  private int width = 320;
  
  public void paint(Graphics g){
    Font all = new Font("Helvetica", Font.PLAIN, 11);
    getFontMetrics(all);
    g.setFont(new Font("Helvetica", Font.BOLD, 16));
    g.drawString("The different files that are used:", 10, 10);
    g.setFont(all);
    g.drawString("Wings was written by:",10,35);
    g.drawString("A. Developer",10,50);
  }
  
  public Dimension getPreferredSize() {
    return new Dimension(width, height);
  }
  public Dimension getMinimumSize() {
    return new Dimension(width, height);
  }
}
