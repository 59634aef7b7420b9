/*
 * Holds one individual's landmark coordinates as a PointMatrix, one row per landmark, linked to a
 * shared LandMarkDefinition. The definition's subset picks which rows the onlySubset variants use.
 * Subset views keep those rows and every column, and the flat arrays are row-packed. Corrected
 * views first apply distortion or rotation correction to the whole matrix and then take the
 * subset.
 */
package kim.bin.bio.wings.landmark;

import commonSense.math.linear.Matrix;

import kim.bin.bio.wings.PointMatrix;

/**
 * <p>Description: set of landmarks for specific individual</p>
 */

public class LandMarks extends PointMatrix {

    protected LandMarkDefinition   LMDef;
    protected boolean containsOnlySubsetValues;
    public LandMarks(LandMarkDefinition LMDefinition, double[][] data, double[] distortions, boolean containsOnlySubsetValues, int orientation){

        // The distortions go to PointMatrix, and orientation is an inherited field set just below.
        super(data, distortions);
        this.LMDef = LMDefinition;
        this.orientation = orientation;
        this.containsOnlySubsetValues = containsOnlySubsetValues;

    }

    public LandMarks(LandMarkDefinition LMDefinition, Matrix data, double[] distortions, boolean containsOnlySubsetValues, int orientation){

        this(LMDefinition, data.getData(), distortions, containsOnlySubsetValues, orientation);

    }    

    public void setSubset(LandMarkSubset subset){
      // Changes the definition object itself, so every LandMarks built on the same definition sees
      // the new subset.
      LMDef.setSubset(subset);
    }

    public void setOrientation(int orientation){
      this.orientation = orientation;
    }

    public double[] getPoint(int number, boolean onlySubset) throws ArrayIndexOutOfBoundsException{

      // With onlySubset, number is a subset position that getLocation turns into a matrix row.
      if(onlySubset)
            return getRow(LMDef.getSubset().getLocation(number));
    else
            return getRow(number);

    }

    public int getNoPoints(boolean onlySubset){
      return onlySubset ? LMDef.getSubset().getNoLandMarks() : rows;
    }

    public String getDatDataString(boolean onlySubset){

        String dataString = "";
        double[] array = dataArray(onlySubset);

        // Each value is followed by a space, so rows (1,2) and (3,4) give "1.0 2.0 3.0 4.0 " with
        // a trailing space, and no values give "".
        for(int x = 0;x < array.length;x++)
          dataString = new StringBuffer().append(dataString).append(array[x]).append(" ").toString();

        return dataString;

    }

    public double[] dataArray(boolean onlySubset){

        if(onlySubset)
          return getDataMatrix(onlySubset).getRowPackedCopy();
        else
          return getRowPackedCopy();

    }

    public double[] dataArray(boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection){

        return getCorrectedDataMatrix(onlySubset,distortionCorrection,rotationCorrection).getRowPackedCopy();

    }

    public Matrix getDataMatrix(boolean onlySubset){

        if(onlySubset) {
          // The subset's points are the row indexes, and the column range 0 to columns - 1 keeps
          // every coordinate.
          return getSubMatrix(LMDef.getSubset().getPoints(),0,columns - 1);
        } else 
          return copy();

    }

    public Matrix getCorrectedDataMatrix(boolean onlySubset, boolean distortionCorrection, boolean rotationCorrection){

        // Correction runs on all rows before the subset rows are taken.
        Matrix m = getCorrectedDataMatrix(distortionCorrection,rotationCorrection);

        if(onlySubset) {
          return m.getSubMatrix(LMDef.getSubset().getPoints(),0,columns - 1);
        } else 
          return m;

    }    

    public LandMarks LMcopy(){
		
        // Sized by the column count, then filled from distortions, so distortions must be no
        // longer than columns. The definition is shared with the copy, not duplicated.
        double[] out = new double[columns];
		
        System.arraycopy(this.distortions,0,out,0,this.distortions.length);
		
        return new LandMarks(LMDef,data,out,containsOnlySubsetValues,orientation);

    }
	
}
