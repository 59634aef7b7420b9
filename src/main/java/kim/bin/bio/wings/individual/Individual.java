/*
 * Keeps one specimen's record: text metadata, an image file and a wing code together with flags
 * saying whether their files exist, two manually picked points that decide the orientation,
 * scaling and distortion factors, and a spline group. setSplineGroup pushes a copy of the current
 * group onto splineStack before installing the new one, so the stack grows with each edit, while
 * replaceSplineGroup and reset empty it. setManualCoordinates must run before either
 * getManualCoordinates call, because userMarks starts with two null entries. Outlier state is held
 * twice: isOutlier reads outlierIteration, while getOutlierMessage reads outlierType.
 */
package kim.bin.bio.wings.individual;

import java.awt.geom.Point2D;
import java.io.File;
import java.util.Stack;

import kim.bin.bio.wings.fileTypes.LandMarkDefinitionFile;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarks;
import kim.bin.bio.wings.outliers.OutlierType;
import kim.bin.bio.wings.spline.LandMarkExtractor;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.bin.bio.wings.util.Side;
import kim.bio.Sex;

public class Individual  implements Sex, Side, IndStatus, OutlierType{

	/**
	 * Either 0 or 1; setManualCoordinates sets it, and the coordinate getters turn 1 into a 480
	 * pixel shift.
	 */
	private int 		orientation	= 0;
	/**
	 * manually selected pair of coordinates
	 */
	private Point2D.Double[] 	userMarks 	= new Point2D.Double[2];
	/**
	 * array of distortions
	 */
	public double[] distortions 	= null;
	public double[] corrections 	= null;
	public double scaling 			= 0;
	/**
	 * Divides manual coordinates and multiplies scaling when a caller asks for rescaled values, so
	 * with 2.0 the coordinates are halved and the scale factor is doubled.
	 */
	public double reScaling 		= 2.0d;
	private String wingCode 		= "";
	private String imageFileName 		= "";
	public File workingDir;
	/**
	 * A value above zero marks an outlier; setOutlier(0) clears it.
	 */
	private int outlierIteration 		= 0;
	private LandMarkDefinition LMDefinition;
	public String comment   		= "";
	public String ID        		= "";
	public String strainID  		= "";
	public String date      		= "";
	public String time      		= "";
	public String sex        		= "";
	public String handler 		= "";

	public double centroidSize 	= 0;

	public double MD       		= 0;

	private int status 				= NEW;

	private boolean wingFileExists = false;
	private boolean imageFileExists = false;
	private boolean cpFileExists = false;

	/**
	 * Length of the distortions array that the constructor allocates.
	 */
	public int dim = 0;
	public int splineVersion = 0;
	public boolean modified = false;

	/**
	 * instance of a SplineGroup
	 */
	private SplineGroup splines = null;

	/**
	 * stack of splines. initially containing no splines, gradually builds up,
	 * when individual editing actions are performed
	 */
	public Stack splineStack = new Stack();
	public int outlierType		= 0;

	public void incrementSplineVersion(){
		splineVersion += 1;
	}
	
	/**
	 * dim must be at least 2, because indices 0 and 1 are written without a check; a dim of 0 or 1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public Individual(LandMarkDefinition LandMarkDef, int dim){
		this.LMDefinition = LandMarkDef;
		this.dim = dim;
		distortions = new double[dim];
		// generic placeholder distortions; the real distortions are not saved
		// and can't be calculated as the scaling factor is unknown
		distortions[0] =  1;
		distortions[1] = 0.986d;
		for(int x=2;x<dim;x++) this.distortions[x] =  1;
	}

	/**
	 * Writes element by element into the existing array: a dis longer than dim throws, and a
	 * shorter one leaves the remaining entries at their old values.
	 */
	public void setDistortions(double[] dis){
		for(int x=0;x<dis.length;x++) this.distortions[x] = dis[x];
	}

	public LandMarkDefinition getLandMarkDefinition(){
		return LMDefinition;
	}

	public int getNoLandMarks(){
		return LMDefinition.getNoLandMarks();
	}

	/**
	 * Builds a fixed sample with nine splines, each given the distortion pair {1,1}, loads a
	 * landmark definition from disk and fills the metadata. Any exception, such as the definition
	 * file being absent, is printed and null is returned.
	 */
	public static Individual getTestIndividual(){

		double[][] data1 = {{281.17,100.56},{287.76583,72.591228},{255.611522,41.216158},{188.797088,14.634498},{88.44259,12.858901},{46.010596,47.344855},{90.052336,108.493928},{217.113066,138.90707},{243.13296,126.878617},{261.210992,130.938223},{269.403476,131.014534}};
		double[][] data2 = {{166.18989,15.29263},{164.464787,28.780235},{187.690386,54.710499},{231.090879,89.279453},{274.841799,116.938873}};
		double[][] data3 = {{75.324495,24.73755},{110.66767,43.219516},{154.175628,59.210206},{168.122794,68.934332},{196.426361,86.363414},{217.59231,99.750344},{229.34954,100.131405},{271.561981,125.427814}};
		double[][] data4 = {{57.357642,45.076922},{91.146933,65.433701},{158.179198,94.071957},{198.227636,104.867488},{210.89883,104.791161},{243.155125,119.446509},{251.217649,122.461304},{269.439735,130.920685}};
		double[][] data5 = {{80.907767,91.638715},{116.203705,97.235154},{173.445369,113.31321},{242.858937,124.315189},{253.942161,123.831467}};
		double[][] data6 = {{226.513727,133.985703},{232.601517,141.857357},{263.894631,145.272719}};
		double[][] data7 = {{174.825241,40.299358},{164.32047,51.160335},{159.27079,62.865092}};
		double[][] data8 = {{213.920596,96.984892},{213.531757,97.452364},{210.330953,105.739804}};
		double[][] data9 = {{262.290731,108.924866},{270.591976,100.10535},{267.773873,86.896976},{267.967983,75.761028}};

		// The group is sized for nine splines, filled at indices 0 to 8.
		SplineGroup splines 	= new SplineGroup(9);
		double[] d = {1,1};
		splines.addSpline(0, new Spline(data1, d));
		splines.addSpline(1, new Spline(data2, d));
		splines.addSpline(2, new Spline(data3, d));
		splines.addSpline(3, new Spline(data4, d));
		splines.addSpline(4, new Spline(data5, d));
		splines.addSpline(5, new Spline(data6, d));
		splines.addSpline(6, new Spline(data7, d));
		splines.addSpline(7, new Spline(data8, d));
		splines.addSpline(8, new Spline(data9, d));

		try{
			LandMarkDefinition lmdef = LandMarkDefinitionFile.load(new File("D:\\java project jars\\ExampleLabDrosoWing.definition"));
			Individual ind = new Individual(lmdef, 2);

			ind.setImageFile(new File("D:\\wings\\java\\"), "ind1000.tif");
			ind.setSplineGroup(splines);
			ind.ID = "First";
			ind.setManualCoordinates(new Point2D.Double(1.2, 3.4), new Point2D.Double(-1.2, -3.4));
			ind.handler 	= "Jordan";
			ind.date 		= "date";
			ind.time 		= "time";
			ind.strainID	= "strainID";
			ind.sex 		= "M";
			ind.scaling 	= 0.0000500d;
			ind.wingCode 	= "1000";
			return ind;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same construction as getTestIndividual with other outlines, but only the image, splines and
	 * ID are set, so the other fields keep their defaults.
	 */
	public static Individual getTestIndividual2(){

		double[][] data1 = {{280.12,132.45},{283.62747,167.59528},{243.695752,197.088857},{167.572783,213.500991},{65.729524,200.601445},{22.271636,150.478175},{85.117022,97.530012},{219.462513,85.496378},{246.278212,99.716742},{263.47716,102.902793},{271.691739,100.844021}};
		double[][] data2 = {{144.678201,209.539391},{145.616804,192.119089},{176.126148,170.766604},{225.626807,139.477017},{276.058984,117.22119}};
		double[][] data3 = {{51.152936,182.619767},{92.545563,167.563686},{139.828156,158.112094},{156.304951,152.016128},{187.990775,137.552254},{212.761179,125.477258},{224.31096,126.585469},{273.643655,108.163708}};
		double[][] data4 = {{35.239104,157.26171},{74.471632,141.834853},{149.841852,123.131816},{193.233618,117.072106},{206.276986,119.239079},{242.115888,109.880914},{250.297578,106.288803},{271.325822,99.471832}};
		double[][] data5 = {{72.030771,111.839771},{105.099355,113.080105},{167.533222,104.858576},{243.617707,103.165878},{251.170831,106.203453}};
		double[][] data6 = {{231.001961,91.775675},{236.479833,84.145405},{267.884731,86.567741}};
		double[][] data7 = {{158.724275,183.034616},{152.732226,168.91311},{149.0385,154.699991}};
		double[][] data8 = {{211.783555,126.927884},{211.795903,126.91691},{209.564901,117.732639}};
		double[][] data9 = {{262.688429,123.210751},{268.751911,134.547812},{265.002699,148.036555},{263.555313,163.15599}};


		SplineGroup splines 	= new SplineGroup(9);
		double[] d = {1,1};
		splines.addSpline(0, new Spline(data1, d));
		splines.addSpline(1, new Spline(data2, d));
		splines.addSpline(2, new Spline(data3, d));
		splines.addSpline(3, new Spline(data4, d));
		splines.addSpline(4, new Spline(data5, d));
		splines.addSpline(5, new Spline(data6, d));
		splines.addSpline(6, new Spline(data7, d));
		splines.addSpline(7, new Spline(data8, d));
		splines.addSpline(8, new Spline(data9, d));

		try{
			LandMarkDefinition lmdef = LandMarkDefinitionFile.load(new File("D:\\java project jars\\ExampleLabDrosoWing.definition"));
			Individual ind = new Individual(lmdef, 2);

			ind.setImageFile(new File("D:\\wings\\java\\"), "ind1001.tif");
			ind.setSplineGroup(splines);
			ind.ID = "Second";
			return ind;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
		
	/**
	 * The directory and name are stored even when the file is missing; the return value and
	 * imageFileExists() report whether it was found.
	 */
	public  boolean 			setImageFile(File dir, String imageName){
		workingDir = dir;
		this.imageFileName = imageName;
		if(new File(dir, File.separator + imageName).exists()) {
			imageFileExists = true;
			return true;
		}else{
			imageFileExists = false;
			return false;
		}
	}

	public boolean 			imageFileExists(){
		return imageFileExists;
	}

	public int 				getOrientation(){
		return this.orientation;
	}

	public String 				getImageFile(){
		return imageFileName;
	}

	public String 				getWingCode(){
		return wingCode;
	}

	/**
	 * Parses characters 4 to 7 of the wing code, so "abcd0012" gives 12; a code shorter than 8
	 * characters throws StringIndexOutOfBoundsException and non-digits throw
	 * NumberFormatException.
	 */
	public int 					getWingCodeNumber(){
		return Integer.parseInt(this.wingCode.substring(4,8));
	}

	/**
	 * Cuts the name at its first dot, so "abcd0012.tif" is stored as "abcd0012", then checks for
	 * both a .tif and a .cp file with that stem; it returns true only when both exist.
	 */
	public boolean 			setWingCode(File dir, String wingCode){
		workingDir = dir;
		int last = wingCode.indexOf(".");
		last = last == -1 ? wingCode.length() : last;
		this.wingCode = wingCode.substring(0,last);

		wingFileExists = new File(dir, File.separator + this.wingCode + ".tif").exists();
		cpFileExists  = new File(dir, File.separator + this.wingCode + ".cp" ).exists();
		return (wingFileExists && cpFileExists);
	}

	public void setManualCoordinates(Point2D.Double firstPoint, Point2D.Double secondPoint){
		userMarks[0] = firstPoint;
		userMarks[1] = secondPoint;
		// Orientation is 1 for an upside-down pair, else 0. Null points throw NullPointerException.
		orientation = 0;
		if(userMarks[0].getY() > userMarks[1].getY()) {
			orientation = 1;
			System.out.println(ID + " is upside down");
		}
	}

	public String getManualCoordinates(boolean reScale, boolean rotationCorrection, String delimiter){
		double scaler = reScale ? reScaling : 1.0;
		// upside-down individuals are shifted by 480 pixels
		int rotation  = rotationCorrection ? (-orientation * 480) : 0;

		return ""
					 + userMarks[0].getX() / scaler + delimiter + (userMarks[0].getY() - rotation) / scaler +  delimiter
					 + userMarks[1].getX() / scaler + delimiter + (userMarks[1].getY() - rotation) / scaler;
	}

	/**
	 * Same arithmetic as the string form, returned as two new points, so changing them does not
	 * touch userMarks.
	 */
	public Point2D.Double[] getManualCoordinatesValues(boolean reScale, boolean rotationCorrection){
		double scaler = reScale ? reScaling : 1.0;
		// upside-down individuals are shifted by 480 pixels
		int rotation  = rotationCorrection ? (-orientation * 480) : 0;
		Point2D.Double[] out  = new Point2D.Double[2];
		out[0] = new Point2D.Double(userMarks[0].getX() / scaler, (userMarks[0].getY() - rotation) / scaler);
		out[1] = new Point2D.Double(userMarks[1].getX() / scaler, (userMarks[1].getY() - rotation) / scaler);
		return out;
	}

	/**
	 * Uses a single space as the delimiter.
	 */
	public String getManualCoordinates(boolean reScale, boolean rotationCorrection){
		return getManualCoordinates(reScale, rotationCorrection, " ");
	}

	/**
	 * sets the status of the Individual (defined in IndStatus interface)
	 * excluding an individual is not allowed here, use IndGroup.setState for this
	 */
	public void setState(int IndState){
		// The log line is printed before the check, so a rejected EXCLUDED request is still
		// printed.
		System.out.println(imageFileName + " -> " + IndState);

		if(IndState == EXCLUDED){
			throw new IllegalArgumentException(
					"ILLEGAL way of changing the state to excluded. Please use IndGroup.setState for this");
		}

		this.status = IndState;
	}

	/**
	 * sets the status of the Individual (defined in IndStatus interface)
	 * without any checks, any state including excluded is accepted
	 */
	public void setStateIndGroup(int IndState){
		this.status = IndState;
	}

	public int getState(){
		return status;
	}

	/**
	 * Iteration values above zero make isOutlier() return true.
	 */
	protected void setOutlier(int iteration){this.outlierIteration = iteration;}

	public int getOutlierIteration(){
		return this.outlierIteration;
	}

	public boolean isOutlier(){
		return (outlierIteration > 0);
	}

	/**
	 * sets the SplineGroup managed by this Individual object
	 * the current group is pushed onto the stack first
	 * the parameter passed in is NOT used, but instead the SplineGroup is copied
	 */
	public void setSplineGroup(SplineGroup group){
		// The group in place before the call is pushed, not the new one; passing the current
		// status leaves status as it was. With no group yet, nothing is pushed.
		stackSplines(status);
		this.splines = group.splineGroupCopy();
	}

	/**
	 * sets the SplineGroup managed by this Individual object
	 * in this case the stack is cleared and the object only resets to the new group
	 * the parameter passed in is NOT used, but instead the SplineGroup is copied
	 */
	public void replaceSplineGroup(SplineGroup group){
		// Unlike setSplineGroup, earlier versions are dropped and status is left as it was.
		splineStack.clear();
		this.splines = group.splineGroupCopy();
	}

	public SplineGroup getSplineGroup(){
		return splines;
	}

	public int getNoSplines(){
		// Throws NullPointerException when no spline group has been set; hasSplineGroup() tells
		// whether one exists.
		return splines.getNoSplines();
	}

	public void setScaling(double scaling){
		this.scaling = scaling;
	}

	public double getScaling(boolean reScale){
		// For example, scaling 0.00005 with reScaling 2.0 gives 0.0001 when reScale is true.
		if(reScale) return this.scaling * this.reScaling;
		return this.scaling;
	}


	public void setComment(String comment){
		// Appends rather than replaces, always with a leading space, so "" followed by "a" and
		// then "b" becomes " a b".
		this.comment = this.comment + " " + comment;
	}

	public String getComment(){
		return comment;
	}

	/**
	 * Case-insensitive: "M" or "m" gives -1, "F" or "f" gives 1, and anything else logs a message
	 * and gives 0. A null sex field throws NullPointerException.
	 */
	public int sex(){
		if(this.sex.equalsIgnoreCase("M"))
			return -1;
		else if(this.sex.equalsIgnoreCase("F"))
			return 1;
		System.out.println("Individual: Undetermined sex: " + sex);
		return 0;
	}

	public boolean hasSplineGroup(){
		if(splines == null) return false;
		return true;
	}

	/**
	 * pushes a reference to a copy of the current spline group onto the stack
	 */
	public boolean stackSplines(int status){
		// status changes only when a group exists; with no group, both the stack and status stay
		// as they were.
		if(splines == null) return false;
		this.status = status;
		splineStack.push(splines.splineGroupCopy());
		return true;
	}

	public LandMarks getRawLandMarks(){
		// The extractor receives this whole individual, so its result depends on the current
		// spline group and the other fields it reads.
		return new LandMarkExtractor(this).extractLandMarks();
	}

	public double[] getDistortions(){
		return distortions;
	}

	/**
	 * A separate array, so changes to it leave this individual's distortions unchanged.
	 */
	public double[] getDistortionsCopy(){
		double[] out = new double[distortions.length];
		System.arraycopy(distortions, 0, out, 0, out.length);
		return out;
	}

	/**
	 * Clears only the spline state and the modified flag; status, outlier values, coordinates,
	 * scaling and distortions keep their values.
	 */
	public void reset(){
		this.splineVersion  = 0;
		splineStack.clear();
		this.splines        = null;
		modified            = false;
	}

	/**
	 * sets the outlier type
	 * if this method is called twice, both landmark and outline outlier are found,
	 * change outlierType to 4
	 */
	public void setOutlierType(int outlierType){

		// Any positive type already stored turns the next call into 4, whatever its argument, so 1
		// then 2 gives 4, and so does 1 then 1. A stored 0 or a negative value is overwritten.
		if(this.outlierType > 0){
			this.outlierType = 4;
		} else{
			this.outlierType = outlierType;
		}
	}

	public String getOutlierMessage(){
		// For example, ID "First", wing code "1000", round 2 and type 1 give "Editing First/1000
		// (round:2): landmark outlier, outlier value " followed by MD.
		String msg = "Editing " + ID + "/" + wingCode + " (round:" + splineVersion + "): ";

		// The outlierType field holds the outlier type. The isOutlier() method instead tests the
		// outlier iteration. Values other than 0, 1, 2 and 4 leave only the
		// prefix.
		if(this.outlierType == 0)
			msg += "not an outlier";
		else if(this.outlierType == 4)
			msg += "double outlier, outlier value " + MD;
		else if(this.outlierType == 1)
			msg += "landmark outlier, outlier value " + MD;
		else if(this.outlierType == 2)
			msg += "outline outlier, outlier value " + MD;

		return msg;

	}

	public String toString(){
		// Joins ID and strainID with one space, which is only a space when both are empty.
		return ID + " " + strainID;
	}



}
