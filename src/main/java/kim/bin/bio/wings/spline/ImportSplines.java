package kim.bin.bio.wings.spline;

import java.io.File;
import java.io.FilenameFilter;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.WingsStatus;
import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.fileTypes.CPFilter;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;

/**
 * Spline(points) in a file are combined to Spline objects
 */
public class ImportSplines implements IndStatus, WingsStatus {

	/**
     * Find all cp files in the working directory and import these as
     * individuals.
     *
     * @param w the Wings analysis
     * @return status, always IMPORTED
     */

    public static int all(Wings w) {
        File dir = w.getDir();
       System.out.println("ImportDir: " + dir);

		FilenameFilter fnf = new CPFilter(false);
		File[] files = dir.listFiles(fnf);
		int noFiles = files.length;
		Individual ind = null;
		String fileName = "";
		int status = IMPORTED;
		// An exception skips only the failing file, and the status is still IMPORTED.
		for (int x = 0; x < noFiles; x++) {
			try {
		        System.out.println("Importing: " + files[x]);

				// Names with more than one dot, such as "a.b.cp", are skipped.
				fileName = files[x].getName();
				// only names with a single dot
				if (fileName.lastIndexOf(".") == fileName.indexOf(".")) {
					// add the spline to the individuals stored in the Wings object
					ind = CPFile.add(files[x], w);
					if (ind == null) continue;
					w.individuals.put(ind.ID, ind);
					// The state depends only on whether the individual's image file exists.
					if (!ind.imageFileExists()) {
						w.individuals.setState(ind.ID, EXCLUDED);
					}
					else {
						w.individuals.setState(ind.ID, SPLINED);
					}

				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (status);
    }





	/**
		 * Re-import the cp file of a single individual from the working
		 * directory.
		 *
		 * @param w the Wings analysis
		 * @param ind the individual whose splines are replaced
		 * @return status, always IMPORTED
		 */

		public static int replaceOne(Wings w, Individual ind) {
			File dir = w.getDir();
			   System.out.println("ImportDir: " + dir);

			int status = IMPORTED;
			try {
				// The single-dot check below looks at the file name alone, not the directory's.
				String fileName = ind.getWingCode() + ".cp";
								System.out.println("Importing: " + fileName);

				// only names with a single dot
				if (fileName.lastIndexOf(".") == fileName.indexOf(".")) {
					// replace the splines of the individual
					CPFile.replace(new File(dir, fileName), ind);
					if (!ind.imageFileExists()) {
						w.individuals.setState(ind.ID, EXCLUDED);
					}
					else {
						w.individuals.setState(ind.ID, SPLINED);
					}

				}

			}
			catch (Exception e) {
				e.printStackTrace();
			}
			return (status);
		}
}
