package kim.bin.bio.wings.fileTypes;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.io.file.ReadDataFile;

public class LogFile implements IndStatus
{

    private LogFile()
    {
    }

    /**
     * Each line holds a wing code, two ignored tokens, then the ID, which must already be a key in
     * w.individuals. Returns w.individuals, or null when the file has no lines.
     */
    public static LinkedHashMap add(Wings w, File f)
    throws FileNotFoundException, IOException
    {
        String data = ReadDataFile.getData(f);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        if(lines.countTokens() != 0)
        {
            String comment = "";

            while(lines.hasMoreTokens())
            {
                comment = lines.nextToken();

                StringTokenizer cells = new StringTokenizer(comment, " \t");

                String wingCode = cells.nextToken();
                String dump = cells.nextToken();
                dump = cells.nextToken();
                String ID = cells.nextToken();

                Individual ind = (Individual)w.individuals.get(ID);

                // The wing code is resolved against w.getDir(), not the log file's own directory.
                ind.setWingCode(w.getDir(), wingCode);
                // The whole line is kept as the comment, and save() writes it back unchanged.
                ind.setComment(comment);


                // State IMAGE moves to LOG. Any other state is left as it is and only printed.
                if(ind.getState() == IMAGE)
                {
                    ind.setState(LOG);
                } else
                {
                    System.out.println("LogFile(add): " + ind);
                }
                
                w.individuals.put(ID, ind);
            }

            System.out.println("LogFile(add): " + w.individuals.size());
            return w.individuals;

        } else
            return null;
    }

    /**
     * Writes each individual's stored comment line in map order. When included is true,
     * individuals in state EXCLUDED are skipped.
     */
    public static void save(Wings w, File file, boolean included)
    throws FileNotFoundException, IOException
    {
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(file)), true);
        //go through each individual in turn.

        Iterator i = w.individuals.values().iterator();

        while(i.hasNext())
        {
            Individual ind = null;

            if(included)
            {
                // Advances past EXCLUDED entries. If the iterator runs out first, ind stays null
                // and nothing is written.
                do
                {
                    ind = (Individual)i.next();
                    if(ind.getState() == EXCLUDED) ind = null;
                } while(ind == null && i.hasNext());
            } else
            {
                ind = (Individual)i.next();
            }

            if(ind == null) continue;

            out.println(ind.getComment());
        }

        out.close();
    }
}
