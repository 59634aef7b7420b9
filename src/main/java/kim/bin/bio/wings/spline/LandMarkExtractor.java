package kim.bin.bio.wings.spline;

import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkLocation;
import kim.bin.bio.wings.landmark.LandMarks;

/**
 * Returns only the necessary points in a spline object, defined in an
 * individual object
 */
public class LandMarkExtractor {

	/** The individual whose landmarks are extracted */
	private Individual ind;

	public LandMarkExtractor(Individual ind) {
		this.ind=ind;
	}

	/**
	 * Fetch the landmarks from the splines
	 *
	 * @return The analysed landmark points, correctly extracted from the
	 * splines
	 */
	public LandMarks extractLandMarks() {
		LandMarkDefinition LMDef = ind.getLandMarkDefinition();
		LandMarkLocation LMLoc = null;
		SplineGroup splines = ind.getSplineGroup();
		int splineNo = -1;
		int points = LMDef.getNoLandMarks(false);
		double[][] data = new double[points][2];

		for (int x = 0; x < points; x++) {

			// A landmark comes from the begin point of its begin-location spline. When that spline
			// number is -1, it comes from the end point of its end-location spline.
			LMLoc = LMDef.getLMLocation(x, false);
			splineNo = LMLoc.getBeginLocationSplineNo();
			if (splineNo != -1) {
				data[x] = splines.getSpline(splineNo).getBeginPoint();
			}
			else {
				splineNo = LMLoc.getEndLocationSplineNo();
				// Both spline numbers are -1, so the landmark cannot be found in any spline and
				// extraction stops.
				if (splineNo == -1) {
					throw new RuntimeException(
						"What the heck is going on here. Landmark " + x +
						" can not be extracted from " + ind.ID);
				}
				else {
					data[x] = splines.getSpline(splineNo).getEndPoint();
				}
			}
		}
		return (new LandMarks(ind.getLandMarkDefinition(), data, ind.getDistortions(), false, ind.getOrientation()));
	}

}
