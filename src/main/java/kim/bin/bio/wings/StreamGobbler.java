package kim.bin.bio.wings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads output from wingsio.exe process
 */
public class StreamGobbler extends Thread {

    InputStream is;
    String type;
    Wings wings;
    boolean toConsole = true;

    /**
     * Constructor for StreamGobbler
     * @param toConsole Also output output of WingsIO to Java Console
     * @param is InputStream coming from stdout or stderr of WingsIO console application
     * @param type Type of InputStream
     */
    StreamGobbler(Wings w, boolean toConsole, InputStream is, String type) {
        this.is = is;
        this.type = type;
        wings = w;
        this.toConsole = toConsole;
    }

    /**
     * Constructor for StreamGobbler.
     * Forwards to StreamGobbler(Wings w, boolean toConsole, InputStream is, String type),
     * toConsole is set to true.
     */
    StreamGobbler(Wings w, InputStream is, String type) {
        this(w, true, is, type);
    }

    /**
     * Runs until the stream ends, normally when the process exits, and logs each line as type +
     * ">" + line, e.g. "ERROR>text". Uses the platform default charset; an IOException ends the
     * thread.
     */
    public void run() {
        try {
            BufferedReader br =
                new BufferedReader(new InputStreamReader(is));
            String line =
                null;
            while ((line = br.readLine()) != null)
                wings.log(type + ">" + line);
        } catch (IOException ioe) {
            System.out.println("No InputStream");
            ioe.printStackTrace();
        }
    }

}
