/*
 * Small working replacement, written for Wings, of kim.util.JGridBag, an outside library class
 * that cannot be had: places a component in a GridBagLayout container.
 */
package kim.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;

public class JGridBag {

  private JGridBag() {
  }

  public static void constrain(Container container, Component component, int x, int y, int width, int height) {
    constrain(container, component, x, y, width, height, 0, 0, 0, 0);
  }

  /**
   * Adds component at grid cell (x, y), spanning width by height cells, with the given insets.
   */
  public static void constrain(Container container, Component component, int x, int y, int width, int height,
                               int top, int left, int bottom, int right) {
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = x;
    c.gridy = y;
    c.gridwidth = width;
    c.gridheight = height;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(top, left, bottom, right);
    container.add(component, c);
  }
}
