/*
 * Converts between ASC text files, which hold one whitespace-separated line per individual, and
 * the Individual objects kept in w.individuals under their IDs. read parses each line into a new
 * Individual and puts it in the map. The three save methods write the same leading fields back,
 * one line per individual: for all individuals, for a random subset, or for a single one. The
 * class holds no state and cannot be instantiated, so each method is a static call that opens,
 * writes and closes its own file.
 */
package kim.bin.bio.wings.fileTypes;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.StringTokenizer;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.io.file.ReadDataFile;
import kim.math.Random;

public class ASCFile implements IndStatus {
    private ASCFile() {
    }

    /**
     * Lines with fewer than 11 tokens are skipped without notice. Token order is name, x1, y1, x2,
     * y2, handler, date, time, strainID, sex, scaling, then optional distortions and comment. The
     * image is looked up next to the ASC file; state is ASC if it is missing and IMAGE if found.
     */
    public static void read(Wings w, File f) throws FileNotFoundException, IOException {
        File dir = f.getParentFile();
        String data = ReadDataFile.getData(f);

        // Splitting on both \n and \r treats CRLF endings and blank lines alike, because
        // StringTokenizer never returns empty tokens.
        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        StringTokenizer cells;

        // comment lives outside the loop and is reset after each individual, so text from one line
        // never reaches the next.
        String comment = "";
        String dump = "";
        double temp = 0.0D;

        while (lines.hasMoreTokens()) {
            cells = new StringTokenizer(lines.nextToken(), " \t");
            if (cells.countTokens() >= 11) {
                Individual ind = new Individual(w.getLMDefinition(), w.dim);
                String name = cells.nextToken();
                if (!ind.setImageFile(dir, name)) {
                    w.log("MISSING IMAGE FILE: " + name);
                    ind.setState(ASC);
                } else {
                    ind.setState(IMAGE);
                }
                ind.ID = name;

                // A non-numeric coordinate or scaling throws NumberFormatException out of read;
                // individuals from earlier lines are already in the map and stay there.
                double x1 = Double.parseDouble(cells.nextToken());
                double y1 = Double.parseDouble(cells.nextToken());
                double x2 = Double.parseDouble(cells.nextToken());
                double y2 = Double.parseDouble(cells.nextToken());
                ind.setManualCoordinates(new Point2D.Double(x1, y1), new Point2D.Double(x2, y2));

                ind.handler = cells.nextToken();
                ind.date = cells.nextToken();
                ind.time = cells.nextToken();
                ind.strainID = cells.nextToken();
                ind.sex = cells.nextToken();

                ind.setScaling(Double.parseDouble(cells.nextToken()));

                // Reads up to w.dim tokens. Numeric values outside (0.9, 1.1) and non-numeric tokens
                // go to the comment and leave that distortion slot unchanged. For example, "1.02 abc
                // 1.5" sets distortions[0] to 1.02 and the comment to "abc 1.5 ".
                if (cells.hasMoreTokens()) {
                    for (int x = 0; x < w.dim && cells.hasMoreTokens(); ++x) {
                        try {
                            dump = cells.nextToken();
                            temp = Double.parseDouble(dump);
                            // only values between 0.9 and 1.1 are taken as distortion factors
                            if ((temp > 0.9D) && (temp < 1.1D))
                                ind.distortions[x] = temp;
                            else {
                                // temp is appended as a double, so a token "2" is stored in the
                                // comment as "2.0 ".
                                comment = comment + temp + " ";
                            }
                        } catch (NumberFormatException nfe) {
                            comment = comment + dump + " ";
                        }
                    }

                } else {
                    // With no tokens after scaling, every axis defaults to 1.0 except the second,
                    // which gets 0.986; with w.dim of 3 the result is 1.0, 0.986, 1.0.
                    ind.distortions[0] = 1.0D;
                    ind.distortions[1] = 0.986D;
                    for (int x = 2; x < w.dim; ++x) {
                        ind.distortions[x] = 1.0D;
                    }
                }

                // Tokens left after the w.dim distortion slots are joined with no separator, so
                // "a" and "b" become "ab".
                while (cells.hasMoreTokens()) {
                    comment = comment + cells.nextToken();
                }
                ind.setComment(comment);
                comment = "";
                // A later line with the same name replaces the earlier individual in the map.
                w.individuals.put(ind.ID, ind);
            }
        }
    }

    /**
     * Writes image file, coordinates, handler, date, time, strain, sex and scaling. Distortions
     * and comments are not written, so reading and then saving drops them. When included is true,
     * individuals in state EXCLUDED are left out.
     */
    public static void save(Wings w, File file, boolean reScale, boolean included) throws FileNotFoundException, IOException {
        System.out.println("ASCFile: file to be saved " + file);

        // FileWriter replaces any existing file at this path.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

        Iterator iterator = w.individuals.values().iterator();
        while (iterator.hasNext()) {
            Individual ind;
            // With included set, the inner loop moves past EXCLUDED individuals; if the iterator
            // runs out on one, ind stays null and nothing is printed for that pass.
            if (included) {
                do {
                    ind = (Individual) iterator.next();
                    if (ind.getState() != EXCLUDED) continue;
                    System.out.println("ASCFile: " + ind.ID + " = excluded");
                    ind = null;
                }
                while ((ind == null) && (iterator.hasNext()));
            } else {
                ind = (Individual) iterator.next();
            }
            if (ind != null) {
                out.print(ind.getImageFile() + " ");
                out.print(ind.getManualCoordinates(reScale, false) + " ");

                out.print(ind.handler + " ");
                out.print(ind.date + " ");
                out.print(ind.time + " ");
                out.print(ind.strainID + " ");
                out.print(ind.sex + " ");

                // Each line ends with a space before the newline, which read's tokenizer ignores.
                out.println(ind.getScaling(reScale) + " ");
            }
            out.flush();
        }
        out.close();
    }

    /**
     * Writes the same line format as save for a random share of the individuals that are not
     * EXCLUDED. random is drawn once per call, and an individual is written only when its entry
     * random[x] is below fraction.
     */
    public static void saveFraction(Wings w, File file, boolean reScale, boolean included, double fraction) throws FileNotFoundException, IOException {
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

        int count = w.individuals.size();

        // x advances once per non-excluded individual, so it never exceeds count, the total size
        // of the map.
        double[] random = Random.multiDouble(1.0D, count);

        int x = 0;
        Iterator iterator = w.individuals.values().iterator();
        while (iterator.hasNext()) {
            Individual ind;
            do {
                ind = (Individual) iterator.next();
                if (ind.getState() != EXCLUDED) continue;
                System.out.println("ASCFile: " + ind.ID + " = excluded");
                ind = null;
            }
            while ((ind == null) && (iterator.hasNext()));

            if (ind != null) {
                if (random[x] < fraction) {
                    out.print(ind.getImageFile() + " ");
                    out.print(ind.getManualCoordinates(reScale, false) + " ");

                    out.print(ind.handler + " ");
                    out.print(ind.date + " ");
                    out.print(ind.time + " ");
                    out.print(ind.strainID + " ");
                    out.print(ind.sex + " ");

                    out.println(ind.getScaling(reScale) + " ");
                    out.flush();
                }
                ++x;
            }
        }
        out.close();
    }

    /**
     * Writes one line for ind in save's format; the debug dialog uses it to hand a single
     * individual on.
     */
    public static void saveIndividual(Wings w, File file, boolean reScale, Individual ind) throws FileNotFoundException, IOException {
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)));

        out.print(ind.getImageFile() + " ");
        out.print(ind.getManualCoordinates(reScale, false) + " ");

        out.print(ind.handler + " ");
        out.print(ind.date + " ");
        out.print(ind.time + " ");
        out.print(ind.strainID + " ");
        out.print(ind.sex + " ");

        out.println(ind.getScaling(reScale) + " ");

        out.flush();
        out.close();
    }
}
