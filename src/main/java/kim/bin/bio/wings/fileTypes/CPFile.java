/*
 * Reads and writes the ".cp" spline text format: a header line starting with "#", a spline count,
 * then for each spline a point count followed by that many lines of coordinates. read builds a new
 * Individual from the header fields and the splines. The add and replace overloads parse only the
 * splines into an existing Individual, which is either found by ID in the Wings individuals map or
 * passed in. save writes the header and splines back. Every reader splits the whole file into
 * non-empty lines and returns null when the first line lacks "#"; each spline is built with the
 * individual's distortions.
 */
package kim.bin.bio.wings.fileTypes;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import kim.bin.bio.wings.Wings;
import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.individual.Individual;
import kim.bin.bio.wings.landmark.LandMarkDefinition;
import kim.bin.bio.wings.spline.Spline;
import kim.bin.bio.wings.spline.SplineGroup;
import kim.io.file.ReadDataFile;

public class CPFile implements IndStatus
{

    /**
     * Header tokens, split on space or tab: the first two are skipped, the third is the ID, the
     * next four are two manual points, then handler, date, time, strainID, sex and scaling. A
     * missing token throws NoSuchElementException and a non-numeric number throws
     * NumberFormatException.
     */
    public static Individual read(File f, LandMarkDefinition LMDefinition, int dim)
    throws FileNotFoundException, IOException
    {
        Individual ind = new Individual(LMDefinition, dim);
        String data = ReadDataFile.getData(f);
        // With "\n\r" as delimiters, both LF and CRLF endings split lines and blank lines
        // disappear, so the counts in the file must not rely on empty lines.
        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        //Read Header
        String firstLine = lines.nextToken();
        int noSplines = 0;
        if(!firstLine.startsWith("#"))
        {
            System.out.println("(CPFile.read) Cannot process file!");
            return null;
        } else
        {
            // The entire header line is kept as the individual's comment.
            ind.setComment(firstLine);
            StringTokenizer cells = new StringTokenizer(firstLine, " \t");
            cells.nextToken();
            cells.nextToken();
            ind.ID = cells.nextToken();
            // The image is looked up in the .cp file's own directory, using the ID.
            ind.setImageFile(f.getParentFile(), ind.ID);
            ind.setManualCoordinates(new Point2D.Double(Double.parseDouble(cells.nextToken()), Double.parseDouble(cells.nextToken())), new Point2D.Double(Double.parseDouble(cells.nextToken()), Double.parseDouble(cells.nextToken())));
            ind.handler = cells.nextToken();
            ind.date = cells.nextToken();
            ind.time = cells.nextToken();
            ind.strainID = cells.nextToken();
            ind.sex = cells.nextToken();
            ind.scaling = Double.parseDouble(cells.nextToken());
            ind.setWingCode(f.getParentFile(), f.getName());
        }

        //Read Data

        //NoSplines
        noSplines = Integer.parseInt(lines.nextToken());
        SplineGroup splines = new SplineGroup(noSplines);
        int points = 0;
        double values[][] = null;
        // Distortions are fetched once here and shared by every spline built in this read.
        double [] dis = ind.getDistortions();

        for(int x = 0; x < noSplines; x++)
        {
            //Points
            points = Integer.parseInt(lines.nextToken());
            //create array
            values = new double[points][ind.dim];
            //populate array
            for(int y = 0; y < points; y++)
            {
                // Splits on whitespace and reads only the first ind.dim tokens; extra tokens are
                // ignored. For example, with dim 2 the line "3.5 7.25 1" gives {3.5, 7.25}.
                StringTokenizer cells = new StringTokenizer(lines.nextToken());
                for(int z = 0; z < ind.dim; z++)
                    values[y][z] = Double.parseDouble(cells.nextToken());
            }


            // Spline index x follows the order of the splines in the file.
            splines.addSpline(x, new Spline(values, dis));
        }

        ind.setSplineGroup(splines);
        return ind;
    }

    /**
     * Looks up the individual in w.individuals by the header's third token, then replaces its
     * splines and bumps its spline version. Unlike read, none of the other header fields are
     * applied. Returns null if the individual is not in the group.
     */
    public static Individual add(File f, Wings w)
    throws FileNotFoundException, IOException
    {
        String data = ReadDataFile.getData(f);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        //Read Header
        String firstLine = lines.nextToken();
        int noSplines = 0;
        if(!firstLine.startsWith("#"))
        {
            System.out.println("(CPFile.add(basic)) Cannot process file!");
            return null;
        } else
        {
            StringTokenizer cells = new StringTokenizer(firstLine, " \t");
            cells.nextToken();
            cells.nextToken();
            String temp = cells.nextToken();
            // The header's third token must be a key of w.individuals, or the method returns null.
            Individual ind = (Individual)w.individuals.get(temp);
            if(ind == null)
            {
                System.out.println("(CPFile.add) couldn't find: " + temp);
                return null;
            }
            // The wing code is set before the splines are parsed, so it has already changed if
            // parsing throws later.
            ind.setWingCode(f.getParentFile(), f.getName());

            //Read Data

            //NoSplines
            noSplines = Integer.parseInt(lines.nextToken());
            SplineGroup splines = new SplineGroup(noSplines);
            int points = 0;
            double values[][] = null;

            for(int x = 0; x < noSplines; x++)
            {
                //Points
                points = Integer.parseInt(lines.nextToken());
                //create array
                values = new double[points][ind.dim];
                //populate array
                for(int y = 0; y < points; y++)
                {
                    cells = new StringTokenizer(lines.nextToken());
                    for(int z = 0; z < ind.dim; z++)
                        values[y][z] = Double.parseDouble(cells.nextToken());
                }


                // Here getDistortions is called once per spline instead of once before the loop.
                splines.addSpline(x, new Spline(values, ind.getDistortions()));
            }

            ind.setSplineGroup(splines);
            ind.incrementSplineVersion();
            return ind;
        }
    }

    /**
     * Installs the parsed splines with setSplineGroup and increments the spline version.
     */
    public static Individual add(File f, Individual ind)
    throws FileNotFoundException, IOException
    {
        return add(f, ind, true);
    }

    /**
     * Installs the parsed splines with replaceSplineGroup and leaves the spline version unchanged.
     */
    public static Individual replace(File f, Individual ind)
    throws FileNotFoundException, IOException
    {
        return add(f, ind, false);
    }

    /**
     * The header's ID token is consumed but never compared with ind, so the file's splines go to
     * ind whatever ID the file names.
     */
    private static Individual add(File f, Individual ind, boolean increment)
    throws FileNotFoundException, IOException
    {
        String data = ReadDataFile.getData(f);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");

        //Read Header
        String firstLine = lines.nextToken();
        int noSplines = 0;
        if(!firstLine.startsWith("#"))
        {
            System.out.println("(CPFile.add(increment)) Cannot process file!");
            return null;
        } else
        {
            StringTokenizer cells = new StringTokenizer(firstLine, " \t");
            cells.nextToken();
            cells.nextToken();
            cells.nextToken();
            ind.setWingCode(f.getParentFile(), f.getName());

            //Read Data

            //NoSplines
            noSplines = Integer.parseInt(lines.nextToken());
            SplineGroup splines = new SplineGroup(noSplines);
            int points = 0;
            double values[][] = null;

            for(int x = 0; x < noSplines; x++)
            {
                //Points
                points = Integer.parseInt(lines.nextToken());
                //create array
                values = new double[points][ind.dim];
                //populate array
                for(int y = 0; y < points; y++)
                {
                    cells = new StringTokenizer(lines.nextToken());
                    for(int z = 0; z < ind.dim; z++)
                        values[y][z] = Double.parseDouble(cells.nextToken());
                }


                splines.addSpline(x, new Spline(values, ind.getDistortions()));
            }

            // increment selects setSplineGroup plus a version bump; otherwise replaceSplineGroup
            // is used.
            if(increment)
            {
                ind.setSplineGroup(splines);
                ind.incrementSplineVersion();
            } else
            ind.replaceSplineGroup(splines);
            return ind;
        }
    }

    public static void save(Individual ind, File pathName)
    throws IOException
    {

        System.out.println("(CPFile.save) " + pathName);
        // FileWriter truncates any existing file at pathName.
        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(pathName)));
        // "#" and "Image:" become the first two header tokens, which read and add skip.
        out.print("# Image: " + ind.getImageFile());
        out.print(" " + ind.getManualCoordinates(true, false));
        out.print(" " + ind.handler);
        out.print(" " + ind.date);
        out.print(" " + ind.time);
        out.print(" " + ind.strainID);
        out.print(" " + ind.sex);
        out.println(" " + ind.getScaling(true));
        out.flush();
        SplineGroup sg = ind.getSplineGroup();

        //SAVE GROUP
        int noSplines = sg.getNoSplines();
        //No Splines
        out.println(noSplines);

        //for each spline
        for(int x = 0; x < noSplines; x++)
        {
            out.println(sg.getSpline(x).getDataString(" ", true, true));
            out.flush();
        }

        // Closing flushes the buffered writer and releases the file.
        out.close();

    }


}
