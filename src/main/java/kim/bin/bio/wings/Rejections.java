package kim.bin.bio.wings;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import kim.bin.bio.wings.fileTypes.CPFile;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;

/**
 * Import class which makes sure that only real-rejections
 * are declared as rejections, i.e. cp- or tif-files are
 * missing or the individual's status is too low.
 */
public class Rejections implements IndStatus {

    private Rejections() {
    }

    /**
     * Rejects each individual whose .cp or .tif file is missing or whose state is below
     * minimumIndStatus. Its state becomes EXCLUDED and any existing files move to "rejects". Accepted
     * ones are counted, their cp file is added and their state is raised to at least
     * setMinimumIndStatus. Returns true only if nothing was rejected, including when there are no
     * individuals.
     */
    public static boolean check(Wings w, int minimumIndStatus, int setMinimumIndStatus) {
        Iterator i = w.individuals.values().iterator();
        boolean all = true;
        File rejectDir =
            new File(w.getDir(), "rejects");
        if (!rejectDir.exists())
            rejectDir.mkdirs();
        // Reset so that repeated checks do not accumulate counts.
        w.validIndividuals = 0;
        while (i.hasNext()) {
            Individual ind = (Individual) i.next();
            File cp =
                new File(w.getDir(), ind.getWingCode() + ".cp");
            File tif =
                new File(w.getDir(), ind.getWingCode() + ".tif");
            if (!cp.exists() || !tif.exists() || ind.getState() < minimumIndStatus) {
                w.individuals.setState(ind.ID, EXCLUDED);
                w.log("Rejections: Individual " + ind + " was rejected");
                if (cp.exists())
                    cp.renameTo(new File(rejectDir, ind.getWingCode() + ".cp"));
                if (tif.exists())
                    tif.renameTo(new File(rejectDir, ind.getWingCode() + ".tif"));
                all = false;
            } else {
                w.validIndividuals++;
                try {
                    CPFile.add(new File(w.getDir(), ind.getWingCode() + ".cp"), w);
                    if (ind.getState() < setMinimumIndStatus)
                        ind.setState(setMinimumIndStatus);
                } catch (FileNotFoundException fnfe) {
                    w.log("" + fnfe);
                    fnfe.printStackTrace();
                } catch (Exception e) {
                    w.log("" + e);
                    e.printStackTrace();
                }
            }
        }
        w.log("Checked for rejected or not-splined files and found " + w.validIndividuals + " splined and accepted individuals");
        return all;
    }

}
