package kim.bin.bio.wings;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import kim.bin.bio.wings.images.DisplayTiffViewer;
import kim.io.file.ReadDataFile;

/**
 * Start an external process which starts the WingsIO executable often called
 * wingsio.exe<br>
 * NOTE: must be run in a separate Thread from that of instance <code>Wings
 * </code>
 * , because the Constructor waits for external process to exit<br>
 */
public class RunWingsIO extends Thread {

    private boolean running =
        true;
    private Wings w;
    private File dir =
        null;

    /**
     * Constructor for external process
     * @param w Wings Instance which can't be used as an instance of a thread
     */
    public RunWingsIO(Wings w, File dir) {
        // All the work runs here and blocks until WingsIO exits. finishedSplining becomes true
        // only if the process and the header step finish without an exception.
        this.w = w;
        this.dir = dir;
        w.finishedSplining = false;
        try {
            // Deleted and recreated so the log and NTS files start empty for this run.
            File tempFile =
                new File(dir, w.logFile.getText(false));
            tempFile.delete();
            tempFile.createNewFile();
            tempFile = new File(dir, w.ntsFile.getText(false));
            tempFile.delete();
            tempFile.createNewFile();
            w.log("Start splining!");

            Runtime rt =
                Runtime.getRuntime();
            w.log("Trying to start wingio.exe");
            w.log("Found: " + System.getProperty("wingsio.dir"));
            // passed as a single argument so that paths containing spaces stay intact
            Process proc =
                rt.exec(new String[] { System.getProperty("wingsio.dir") });
			System.out.println(proc.toString());

            w.log("Splining ongoing");
            // Each stream is drained on its own thread so the process cannot stall on a full
            // output pipe.
            StreamGobbler errorGobbler =
                new StreamGobbler(w, false, proc.getErrorStream(), "ERROR");

            StreamGobbler outputGobbler =
                new StreamGobbler(w, false, proc.getInputStream(), "OUTPUT");

            errorGobbler.start();
            outputGobbler.start();
            w.log("Waiting for wingsio.exe to exit....");
            if (proc.waitFor() != 0)
                w.log("exit value = " + proc.exitValue());
            else
                w.log("exit value = " + proc.exitValue());
            proc.destroy();
            // Done before finishedSplining is set, so pollers never see the file without its
            // header.
            addMissingNTSheader(w);
            w.finishedSplining = true;
        } catch (Throwable t) {
            w.log("WingsIO: " + t);
            t.printStackTrace();
        }
    }

    /**
     * Every 500 ms until splining ends, and at least once, records the highest-numbered wingN.tif
     * that exists, so a viewer opened after splining reaches every wing. With
     * startNo 10 and 5 individuals it checks wing15.tif down to wing11.tif, or only those above a
     * higher lastSplinedNo. lastSplinedNo never decreases.
     */
    public void run() {
        new DisplayTiffViewer(w);
        w.lastSplinedNo = Math.max(w.lastSplinedNo, w.startNo);
        int total =
            w.startNo + w.individuals.size();
        do {
            for (int x = total; x > w.lastSplinedNo; x--) {
                File f = new File(dir, "wing" + x + ".tif");
				System.out.println(x + ": " + f.exists());
                if (f.exists()) {
                    w.lastSplinedNo = x;
                    break;
                }
            }
            try {
                sleep(500);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        } while (!w.finishedSplining);
		System.out.println("FINISHED SPLINING");
    }

    /**
     * A very special method which inserts the missing header line with the
     * number of rows and columns into the NTS file written by WingsIO. Assumes
     * that the file is correct, only lacking this header!
     * @param w Wings instance giving the species name and receiving log messages
     */
    private void addMissingNTSheader(Wings w) {
        try {
            String fileName =
                "" + dir + File.separator + w.getSpeciesName() + ".nts";
            StringTokenizer lines =
                new StringTokenizer(ReadDataFile.getData(fileName), "\n");
            // An empty file is left as it is.
            if (lines.countTokens() > 0) {
                String line =
                    lines.nextToken();
                int cells =
                    new StringTokenizer(line, "\t ").countTokens();
                PrintWriter out =
                    new PrintWriter(new BufferedWriter(new FileWriter(fileName)), true);

                // The header reads "1 rows cols 0". Rows counts the first line plus the remaining
                // lines, and cols counts the fields of the first line split on tabs or spaces, so
                // 3 lines of 4 values give "1 3 4 0". The tokenizer skips blank lines, so they are
                // neither counted nor written back.
                out.println("1 " + (lines.countTokens() + 1) + " " + cells + " 0");
                out.println(line);
                while (lines.hasMoreTokens()) {
                    out.println(lines.nextToken());
                }
                out.close();
            }
        }

        catch (Exception e) {
            w.log("WingsIO: " + e);
            e.printStackTrace();
        }
    }

}
