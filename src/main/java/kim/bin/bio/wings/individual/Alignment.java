/*
 * Runs generalized Procrustes alignment over the individuals given at construction. It can align
 * their raw landmark matrices or semilandmarks sampled from spline 0. IndGroup's static helpers
 * keep only individuals that have a spline group and are at state SPLINED or later. Each method
 * passes the gathered matrices to GeneralizedProcrustes and returns its shape matrices; nothing is
 * cached between calls.
 */
package kim.bin.bio.wings.individual;

import commonSense.math.linear.Matrix;
import commonSense.math.linear.geometrics.GeneralizedProcrustes;

import kim.bin.bio.wings.util.Side;

public class Alignment implements Side, IndStatus {

  Individual[] inds = null;

  public Alignment(Individual[] individuals) {
    inds = individuals;
  }

  public Matrix[] landMarkGPA(boolean subset) {
    System.out.println("Alignment.landMarkGPA (inds.length): " + inds.length);
    GeneralizedProcrustes gpa;
    // Takes only individuals with a spline group and state SPLINED or later; the array may be empty.
    Matrix[] allLM = IndGroup.getRawLandmarkMatrices(inds, subset, SPLINED, true, true);
    System.out.println("Alignment.landMarkGPA (raw.length): " + allLM.length + (allLM.length == 0 ? "" : " " + allLM[0].getRowDimension() + " " + allLM[0].getColumnDimension()));
    // The true flag is passed only here; outlineGPA uses the single-argument constructor.
    gpa = new GeneralizedProcrustes(allLM, true);
    return gpa.getShapeMatrices();
  }

  public Matrix[] outlineGPA(int numberOfSemiLandMarks) {
    System.out.println("Alignment.outlineGPA (inds.length): " + inds.length);
    GeneralizedProcrustes gpa;
    Matrix[] semiLM = IndGroup.getSemiLandmarkMatrices(inds, 0, numberOfSemiLandMarks, SPLINED, true, true);
    System.out.println("Alignment.outlineGPA (raw.length): " + semiLM.length);
    gpa = new GeneralizedProcrustes(semiLM);
    return gpa.getShapeMatrices();

  }
}
