package kim.bin.bio.wings.landmark;

import kim.bin.bio.wings.spline.SplineLocationConstants;

/**
 * <p>Description: where one landmark lies: on a spline, at a location code, and optionally on a
 * second (matching) spline</p>
 */
public class LandMarkLocation implements SplineLocationConstants {

  private int index;
  private int[] splineNo = {-1, -1};
  private int[] code = {-1, -1};

  public LandMarkLocation(int index) {
    this.index = index;
  }

  public void setLocation(int spline, int code) {
    setLocation(spline, code, -1, -1);
  }

  /**
   * A landmark at a location of spline1 that also lies on spline2.
   */
  public void setLocation(int spline1, int code1, int spline2, int code2) {
    splineNo[0] = spline1;
    code[0] = code1;
    splineNo[1] = spline2;
    code[1] = code2;
  }

  /**
   * The spline whose BEGIN point is this landmark, else -1.
   */
  public int getBeginLocationSplineNo() {
    return getSplineNo(BEGIN);
  }

  /**
   * The spline whose END point is this landmark, else -1.
   */
  public int getEndLocationSplineNo() {
    return getSplineNo(END);
  }

  private int getSplineNo(int location) {
    for (int x = 0; x < 2; x++) {
      if (code[x] == location && splineNo[x] != -1) return splineNo[x];
    }
    return -1;
  }

  /**
   * The other spline of the pair, else -1.
   */
  public int getMatchingSplineNo(int spline) {
    if (splineNo[0] == spline) return splineNo[1];
    if (splineNo[1] == spline) return splineNo[0];
    return -1;
  }
}
