/*
 * Parses a landmark definition text file into a LandMarkDefinition in two passes. The first pass
 * counts landmark lines to size the definition; the second reads the set name, any point subset,
 * and each landmark's location. A landmark line is an index followed by 2 or 4 location values,
 * separated by ';', ',', space or tab. getInt turns location words such as BEGIN or END into
 * SplineLocationConstants values.
 */
package kim.bin.bio.wings.fileTypes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.landmark.LandMarkLocation;
import kim.bin.bio.wings.landmark.LandMarkSubset;
import kim.bin.bio.wings.spline.SplineLocationConstants;
import kim.io.file.ReadDataFile;

public class LandMarkDefinitionFile implements SplineLocationConstants
{

    private Vector subsets;

    /**
     * The constructor is private, so the class is used only through the static load.
     */
    private LandMarkDefinitionFile()
    {
        subsets = new Vector();
    }

    public static LandMarkDefinition load(File f)
    throws FileNotFoundException, IOException
    {
        //get data
        String data = ReadDataFile.getData(f);

        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        //count actual landmarks
        int count = 0;
        // This counting pass must skip exactly the lines the second pass skips; otherwise the
        // definition's size and the number of landmark lines differ.
        while(lines.hasMoreTokens())
        {
            String line = lines.nextToken();

            // A "#" anywhere in a line makes the whole line a comment, not just the text after it.
            if(line.indexOf("#") != -1) continue;
            if(line.indexOf("name") != -1) continue;
            if(line.indexOf("subset") != -1) continue;

            count++;
        }

        LandMarkDefinition LMDef = new LandMarkDefinition(count);
        LandMarkSubset LMSubset = null;
        lines = new StringTokenizer(data, "\n\r");
        int location = 0;

        while(lines.hasMoreTokens())
        {
            String line = lines.nextToken();

            //if it is a comment, move on.
            if(line.indexOf("#") != -1) continue;

            if(line.indexOf("fullset.name") != -1)
            {
                // The name is everything after the last "=" on the line, without trimming.
                LMDef.setName(line.substring(line.lastIndexOf("=") + 1));
                continue;
            }

            //test to see if beginning of a subset definitions
            if(line.indexOf("subset.points") != -1)
            {
                // Each "subset.points" line creates a new subset named "Subset" and calls
                // setSubset with it.
                LMSubset = new LandMarkSubset("Subset");
                LMSubset.setPoints(line.substring(line.lastIndexOf("=") + 1));

                LMDef.setSubset(LMSubset);

                continue;
            }

            // Any other name or subset line is left out, as in the count.
            if(line.indexOf("name") != -1 || line.indexOf("subset") != -1) continue;

            StringTokenizer cells = new StringTokenizer(line, ";, \t");
            //read index into array
            location = Integer.parseInt(cells.nextToken());
            //create location object
            LandMarkLocation LMLoc = new LandMarkLocation(location);

            //2 or 4 location values
            if(cells.countTokens() == 2)
                LMLoc.setLocation(getInt(cells.nextToken()), getInt(cells.nextToken()));
            else
                if(cells.countTokens() == 4)
                    LMLoc.setLocation(getInt(cells.nextToken()), getInt(cells.nextToken()), getInt(cells.nextToken()), getInt(cells.nextToken()));
                else
                    throw new IOException("Incorrect input");

            LMDef.addLMLocation(location, LMLoc, false);
        }

        return LMDef;
    }

    /**
     * Numeric text is parsed as is; otherwise the word is matched ignoring case. NULL, EMPTY and
     * any unknown word all give -1.
     */
    private static int getInt(String s)
    {
        try
        {
            return Integer.parseInt(s);
        }
        catch(NumberFormatException nfe)
        {
            if(s.equalsIgnoreCase("BEGIN"))
                return BEGIN;
            if(s.equalsIgnoreCase("END"))
                return END;
            if(s.equalsIgnoreCase("NULL"))
                return -1;
            if(s.equalsIgnoreCase("EMPTY"))
                return -1;
            if(s.equalsIgnoreCase("INTERNAL"))
                return INTERNAL;
            if(s.equalsIgnoreCase("CONTROL"))
                return CONTROL;
            if(s.equalsIgnoreCase("UNDEFINED"))
                return UNDEFINED;
            return -1;
        }

    }
}
