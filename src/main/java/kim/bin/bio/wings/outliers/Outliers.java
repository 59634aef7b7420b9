package kim.bin.bio.wings.outliers;

import commonSense.math.linear.Matrix;
import commonSense.stats.multivariate.PCA;
import commonSense.stats.multivariate.outliers.MVE;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.JOptionPane;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.fileTypes.OutlierFile;
import kim.bin.bio.wings.individual.Alignment;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.individual.IndividualHeapSort;
import kim.bio.Sex;
import kim.math.alignment.util.AlignmentMatrices;

/**
 * Find outliers in a certain data group (not in groups of data subsets)
 */
public class Outliers implements Sex, IndStatus, OutlierType {
	/**
	 * Don't initialize without an associative Wings object
	 */
	private Outliers() {
	}

	/**
	 * Initialize the outliers with the current Wings object
	 * 
	 * @param w
	 *            The current Wings object
	 */
	public Outliers(Wings w) {

	}

	/**
	 * In case the outliers have already been saved, read in this file
	 * 
	 * @param w
	 *            The current Wings object
	 * @param outlierFile
	 *            The outlier file to be read in
	 * @return The highest outlier iteration found in the file
	 */

	public static int getOutliersFromFile(Wings w, File outlierFile)
			throws FileNotFoundException, IOException {
		// The keys and values come from the same map, so the two iterators walk the entries in the
		// same order and the n-th value belongs to the n-th key. Each value must parse as an int,
		// or NumberFormatException is thrown.
		LinkedHashMap outliers = OutlierFile.read(outlierFile);

		Iterator keys = outliers.keySet().iterator();
		Iterator values = outliers.values().iterator();

		// Both counters start at 0, so an empty file returns 0.
		int iteration = 0;
		int maxIteration = 0;
		while (keys.hasNext()) {
			iteration = Integer.parseInt( (String) values.next());
			w.individuals.setOutlierIteration( (String) keys.next(), iteration);
			if ( (iteration > maxIteration)) {
				maxIteration = iteration;
			}
		}

		return (maxIteration);

	}

	/**
	 * Find the outliers among the males and the females separately. For each
	 * sex a landmark alignment is done first, followed by an outline
	 * alignment; in both cases the outliers are detected with an MVE on the
	 * PCA factor scores. When an individual is found in both passes, the
	 * higher mahalanobis distance is kept.
	 * 
	 * @param w
	 *            current Wings object
	 * @param iteration
	 *            Current iteration number
	 * @param onlySubset
	 *            Not used
	 * @return The outliers sorted on mahalanobis distance, or null if none
	 *         were found
	 */
	public Individual[] findOutliers(Wings w, int iteration, boolean onlySubset) {
		w.log("Total: " + w.individuals.size());
		Individual[] males = w.individuals.getMaleSubset(SPLINED);
		Individual[] females = w.individuals.getFemaleSubset(SPLINED);

		int noMales = males.length;
		int noFemales = females.length;

		w.log("Males: " + noMales + ";  females: " + noFemales);

		// find the outliers, write iteration to the Individuals
		LinkedHashMap outliers = new LinkedHashMap();

		Alignment al;
		int x;
		Date start = new Date();
		w.log("(Outliers.findOutliers) Start: " + start);
		if (males.length > 0) {
			// With fewer than 30 males only a message is shown and the males are skipped. The
			// females are still processed.
			if (males.length < 30) {
				JOptionPane.showMessageDialog(w,
											  "Not enough males (" + males.length +
											  ") to include in the outlier detection.");
			}
			else {

				// first do a landmark alignment
				al = new Alignment(males);
				Matrix[] alignedMales = al.landMarkGPA(true);

				Matrix guys = AlignmentMatrices.combineUnitMatrices(alignedMales);

				System.out.println(guys.getColumnDimension() + ", " + guys.getRowDimension());

				// apply PCA without re-scaling
				PCA mpca = new PCA(guys, 0);
				// Only the factor-score columns with a positive eigenvalue are kept. For example,
				// 3 positive eigenvalues keep columns 0 to 2 for every row.
				Matrix maleScores = mpca.getFactorScores().getSubMatrix(0,
					guys.getRowDimension() - 1, 0,
					mpca.noPositiveEigenvalues() - 1);

				// a mve without iteration and information printing
				MVE maleMVE = new MVE(maleScores, false);
				int[] maleOutliers1 = maleMVE.getOutliers();
				double[] maleMD1 = maleMVE.getDistances(4);

				// The MVE result at index x is applied to males[x]. This holds only while the rows
				// of the combined matrix keep the order of the males array.
				for (x = 0; x < maleOutliers1.length; x++) {
					System.out.print("(Outliers.findOutliers) Processing: " + x + " " +
									 maleOutliers1[x] + " " +
									 males[x] + " " + maleMD1[x]);
					// An entry of 0 marks the individual as an outlier.
					if (maleOutliers1[x] == 0) {
						males[x].MD = maleMD1[x];
						males[x].setOutlierType(1);
						// The map is keyed on the Individual object itself, so the outline pass
						// only finds a double when it gets the same object from the males array.
						outliers.put(males[x], new Double(maleMD1[x]));
						w.individuals.setOutlierIteration(males[x].ID,
							iteration);
						System.out.println(" and added");
					}
					else {
						System.out.println(" and not added");
					}

				}

				//now do an outline alignment
				alignedMales = al.outlineGPA(12);

				guys = AlignmentMatrices.combineUnitMatrices(alignedMales);

				// apply PCA without re-scaling
				mpca = new PCA(guys, 0);

				// a mve without iteration and information printing
				maleMVE = new MVE(mpca.getFactorScores().
								  getSubMatrix(0,
											   guys.getRowDimension() - 1, 0,
											   mpca.noPositiveEigenvalues() - 1), false);
				int[] maleOutliers2 = maleMVE.getOutliers();
				double[] maleMD2 = maleMVE.getDistances(4);

				for (x = 0; x < maleOutliers2.length; x++) {
					System.out.print("processing: " + males[x]);
					if (maleOutliers2[x] == 0) {
						// is an outlier
						if (outliers.containsKey(males[x])) {
							// is double
							System.out.print("; is double");
							double d = ( (Double) outliers.get(males[x])).
								doubleValue();
							// The type is set to 2 even when the landmark distance is kept. The
							// type then records the outline pass, while MD keeps the higher of the
							// two distances.
							males[x].setOutlierType(2);
							// The comparison is strict, so on a tie the landmark distance stays.
							if (maleMD2[x] > d) {
								// in case the new MD is higher
								males[x].MD = maleMD2[x];
								System.out.println(" but beats the old value");
								outliers.put(males[x],
									new Double(maleMD2[x]));
								w.individuals.setOutlierIteration(males[x].ID,
									iteration);
							}
							else {
								System.out.println(" but loses the competition");
							}
						}
						else {
							males[x].MD = maleMD2[x];
							males[x].setOutlierType(2);
							System.out.println(" and is unique");
							outliers.put(males[x], new Double(maleMD2[x]));
							w.individuals.setOutlierIteration(males[x].ID,
								iteration);
						}
					}
					else {
						// no outlier
						System.out.println(" but is not an outlier");
					}

				}
			}
		}
		// Females are written into the same map as the males, so the result mixes both sexes
		// before sorting.
		if (females.length > 0) {
			if (females.length < 30) {
				JOptionPane.showMessageDialog(w,
											  "Not enough females (" + females.length +
											  ") to include in the outlier detection.");
			}
			else {
				// first do a landmark alignment
				al = new Alignment(females);
				Matrix[] alignedFemales = al.landMarkGPA(true);
				Matrix gals = AlignmentMatrices.combineUnitMatrices(alignedFemales);
				PCA fpca = new PCA(gals, 0);
				MVE femaleMVE = new MVE(fpca.getFactorScores().
										getSubMatrix(0,
												 gals.getRowDimension() - 1, 0,
												 fpca.noPositiveEigenvalues() - 1), false);
				int[] femaleOutliers =femaleMVE.getOutliers();
				double[] femaleMD =femaleMVE.getDistances(4);

				for (x = 0; x < femaleOutliers.length; x++) {
					System.out.print("Processing: " + x + " " +
									 femaleOutliers[x] + " " +
									 females[x] + " " + femaleMD[x]);
					if (femaleOutliers[x] == 0) {
						females[x].MD = femaleMD[x];
						females[x].setOutlierType(1);
						outliers.put(females[x], new Double(femaleMD[x]));
						w.individuals.setOutlierIteration(females[x].ID,
							iteration);
						System.out.println(" and added");
					}
					else {
						System.out.println(" and not added");
					}
				}

				//now do an outline alignment
				alignedFemales = al.outlineGPA(12);

				gals = AlignmentMatrices.combineUnitMatrices(alignedFemales);

				// apply PCA without re-scaling
				fpca = new PCA(gals, 0);

				// a mve without iteration and information printing
				femaleMVE = new MVE(fpca.getFactorScores().
								  getSubMatrix(0,
											   gals.getRowDimension() - 1, 0,
											   fpca.noPositiveEigenvalues() - 1), false);
				int[] femaleOutliers2 = femaleMVE.getOutliers();
				double[] femaleMD2 = femaleMVE.getDistances(4);

				for (x = 0; x < femaleOutliers2.length; x++) {
					System.out.print("processing: " + females[x]);
					if (femaleOutliers2[x] == 0) {
						// is an outlier
						if (outliers.containsKey(females[x])) {
							// is double
							System.out.print("; is double");
							double d = ( (Double) outliers.get(females[x])).
								doubleValue();
							females[x].setOutlierType(2);
							if (femaleMD2[x] > d) {
								// in case the new MD is higher
								females[x].MD = femaleMD2[x];
								System.out.println(" but beats the old value");
								outliers.put(females[x],
									new Double(femaleMD2[x]));
								w.individuals.setOutlierIteration(females[x].ID,
									iteration);
							}
							else {
								System.out.println(" but loses the competition");
							}
						}
						else {
							females[x].MD = femaleMD2[x];
							females[x].setOutlierType(2);
							System.out.println(" and is unique");
							outliers.put(females[x], new Double(femaleMD2[x]));
							w.individuals.setOutlierIteration(females[x].ID,
								iteration);
						}
					}
					else {
						// no outlier
						System.out.println(" but is not an outlier");
					}

				}

			}

		}
		// LinkedHashMap keeps insertion order for keySet and values, so keys[x] and values[x]
		// always pair up.
		int n = outliers.size();
		Individual[] outlierInd = new Individual[n];
		double[] outlierMD = new double[n];
		Object[] keys = outliers.keySet().toArray();
		Object[] values = outliers.values().toArray();
		for (x = 0; x < n; x++) {
			outlierInd[x] = (Individual) keys[x];
			outlierMD[x] = ( (Double) values[x]).doubleValue();
		}

		Individual[] outs = null;
		// When no outliers are found, null is returned instead of an empty array.
		if (outlierMD.length > 0) {
			// sort the outliers on their mahalanobis distance
			IndividualHeapSort ohs = new IndividualHeapSort(
				outlierMD, outlierInd);
			ohs.sortDirection(1);

			outs = ohs.getSortedIndividuals();
		}
		return (outs);
	}

}
