package kim.bin.bio.wings.landmark;

import java.util.StringTokenizer;

/**
 * <p>Description: a named subset of the landmarks, given by their rows in the full set</p>
 */
public class LandMarkSubset {

  private String name = "";
  private int[] points = new int[0];

  public LandMarkSubset(String name) {
    this.name = name;
  }

  /**
   * @param list the full-set rows, e.g. "0,1,4"
   */
  public void setPoints(String list) {
    StringTokenizer cells = new StringTokenizer(list, ",; \t");
    points = new int[cells.countTokens()];
    for (int x = 0; x < points.length; x++) {
      points[x] = Integer.parseInt(cells.nextToken());
    }
  }

  public int[] getPoints() {
    return points.clone();
  }

  public int getNoLandMarks() {
    return points.length;
  }

  /**
   * The full-set row of subset landmark i.
   */
  public int getLocation(int i) {
    return points[i];
  }
}
