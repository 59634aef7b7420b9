/*
 * Loads each set of spline files in one folder into an IndGroup. A first pass over the names
 * accepted by CPFilter collects each four-digit wing number together with the highest follow-up
 * level seen for it. A second pass reads the base file for each number, files it in the group
 * under a folder-prefixed ID with a state, and applies follow-up files 1 up to that level in
 * order. Individuals are read in HashMap iteration order, which is not sorted.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Iterator;

import kim.bin.bio.wings.individual.IndGroup;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;

public class CPDirReader {
    public static IndGroup extractFolder(File dir, double[] dis, LandMarkDefinition LMDefinition) {
        // Starts from a new group made from LMDefinition; the two-argument form adds to a group
        // the caller already holds.
        return extractFolder(new IndGroup(LMDefinition, 2, ""), dir, dis, LMDefinition);
    }

    public static IndGroup extractFolder(IndGroup individuals, File dir, double[] dis, LandMarkDefinition LMDefinition) {
        System.out.println("Recieved a indGroup with " + individuals.size() + " individuals");

        File[] files = dir.listFiles((FilenameFilter) new CPFilter(false));

        HashMap levels = new HashMap();
        Integer key = null;
        Integer level = null;
        Integer zero = new Integer(0);
        String fileName = "";

        for (int index = 0; index < files.length; ++index) {
            fileName = files[index].getName();
            // Expects "wingNNNN.cp" or "wingNNNN.L.cp", e.g. "wing1234.2.cp" gives key 1234 and
            // level 2. A name in another form is reported and skipped. The file names are rebuilt
            // below with four digits, so "wing0042.cp" gives key 42 and is found again.
            try {
                key = new Integer(fileName.substring(4, 8));
                if (fileName.indexOf(".") == fileName.lastIndexOf(".")) {
                    level = zero;
                } else {
                    level = new Integer(fileName.substring(9, 10));
                }
            } catch (RuntimeException e) {
                System.out.println("Problems with: " + fileName);
                continue;
            }
            // levels keeps the highest level for each number: wing0042.cp, wing0042.1.cp and
            // wing0042.2.cp leave 42 mapped to 2.
            if (levels.get(key) == null)
                levels.put(key, level);
            else {
                levels.put(key, largerInt((Integer) levels.get(key), level));
            }
        }
        Individual ind = null;
        Iterator it = levels.keySet().iterator();
        int number = 0;
        int noCP = 0;

        Integer temp = null;
        try {
            while (it.hasNext()) {
                temp = (Integer) it.next();
                number = temp.intValue();
                noCP = ((Integer) levels.get(temp)).intValue();

                ind = CPFile.read(new File(dir, "wing" + String.format("%04d", number) + ".cp"), LMDefinition, 2);

                // Prefixing the folder path keeps IDs from different folders apart when several
                // folders fill one group.
                ind.ID = ("" + dir + File.separator + ind.ID);

                ind.setDistortions(dis);

                individuals.put(ind.ID, ind);
                // State is EXCLUDED without an image and SPLINED with one. Follow-up files then set
                // CORRECTED in either case.
                if (!ind.imageFileExists())
                    individuals.setState(ind.ID, IndStatus.EXCLUDED);
                else {
                    individuals.setState(ind.ID, IndStatus.SPLINED);
                }
                // Levels 1 to noCP are applied in ascending order, and each CPFile.add call
                // receives the Individual returned by the previous step.
                if (noCP > 0) {
                    individuals.setState(ind.ID, IndStatus.CORRECTED);
                    for (int x = 1; x <= noCP; ++x) {
                        ind = CPFile.add(new File(dir, "wing" + String.format("%04d", number) + "." + x + ".cp"), ind);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("Problems with: " + fileName);
            e.printStackTrace();
        }

        return individuals;
    }

    /**
     * On a tie the second argument is returned, which holds the same value.
     */
    private static Integer largerInt(Integer first, Integer second) {
        if (first.intValue() > second.intValue())
            return first;
        return second;
    }
}
