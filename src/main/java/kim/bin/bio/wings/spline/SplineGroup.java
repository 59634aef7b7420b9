/*
 * Holds a fixed number of splines in numbered slots and works on them as one group: it makes deep
 * copies, gets semilandmarks for single splines, joins the semilandmarks of all splines into one
 * matrix, and writes the group out as text. Slots are filled one at a time through addSpline and
 * stay null until then. The inherited map storage is not used by any method here.
 */
package kim.bin.bio.wings.spline;

import commonSense.math.linear.Matrix;

import java.util.LinkedHashMap;

public class SplineGroup extends LinkedHashMap{

  /**
   * The length is fixed by the constructor, and every index passed to the accessors must lie in
   * 0..noSplines-1.
   */
  private Spline[] splines;
  
  private String name = "";
  
  /**
   * default creator
   */
  public SplineGroup(int noSplines) {
    splines = new Spline[noSplines];
    // The label is only printed by toString, as its first line.
    name = "Time stamp: "+System.currentTimeMillis();
  }
  
  public int getNoSplines(){
    return splines.length;
  }
  
  public void addSpline(int location,Spline theSpline){
    splines[location] = theSpline;
  }
  
  public Spline getSpline(int location){
    return splines[location];
  }
  
  /**
   * Every slot must be filled before copying, because splineCopy is called on each element and an
   * empty slot would throw.
   */
  public SplineGroup splineGroupCopy(){
    SplineGroup s = new SplineGroup(splines.length);
    for(int x = 0;x<splines.length;x++){
      s.addSpline(x,splines[x].splineCopy());
    }
    return s;
  }
  
  public Matrix getSemiLandMarks(int splineNo,int numberOfSemiLandMarks,boolean distortionCorrection,boolean rotationCorrection){
    return splines[splineNo].getSemiLandMarks(numberOfSemiLandMarks,distortionCorrection,rotationCorrection);
  }
  
  public String toLinearString(){
    return toLinearString("\t");
  }
  
  public Matrix toSemiLandmarkMatrix(int noPerCP){
    // This 1x2 row goes between the blocks of consecutive splines, so n splines get n-1 gap rows.
    double[][] gapData = {{1000000,1000000}};
    Matrix gap = new Matrix(gapData);
    // The count asked for scales with the spline's row count; for example, 5 rows with noPerCP 3
    // asks for 15 semilandmarks, with both corrections on.
    Matrix out = getSemiLandMarks(0,(splines[0].getRowDimension()*noPerCP),true,true);
    for(int x = 1;x<splines.length;x++){
      out = out.concatenateColumns(gap);
      out = out.concatenateColumns(getSemiLandMarks(x,(splines[x].getRowDimension()*noPerCP),true,true));
    }
    return out;
  }
  
  public String toLinearString(String delim){
    // The count comes first, so three splines give "3", then delim and spline 0's text, and so on.
    String out = ""+splines.length;
    for(int x = 0;x<splines.length;x++){
      out += delim+splines[x].toLinearString(delim);
    }
    return out;
  }
  
  public String toString(){
    // The name, then the spline count, each followed by "\n\r", and then each spline's own text
    // with no separator added.
    String out = name+"\n\r"+splines.length+"\n\r";
    for(int x = 0;x<splines.length;x++){
      out += ""+splines[x].toString();
    }
    return out;
  }
}
