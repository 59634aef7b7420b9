/*
 * Reads and writes NTS data as one Matrix per individual, each with dim columns. read skips lines
 * starting with a quote and treats the first line whose first token is "1" and fourth is "0" as
 * the header giving the individual and value counts. Without such a header, both sizes are taken
 * from the first data line. Each individual's values may span several lines. save writes the
 * header "1 count rows*cols 0" followed by one line per matrix.
 */
package kim.bin.bio.wings.fileTypes;

import commonSense.math.linear.Matrix;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import kim.bin.bio.wings.individual.IndStatus;
import kim.bin.bio.wings.util.Side;
import kim.io.file.ReadDataFile;

public class NTSFile implements IndStatus, Side
{

    public static Matrix[] read(File f, int dim)
    throws FileNotFoundException, IOException
    {
        String data = ReadDataFile.getData(f);
        System.out.println("NTSFile (add): file: " + f);
        StringTokenizer lines = new StringTokenizer(data, "\n\r");
        StringTokenizer cells = null;

        String line = "";
        String temp1 = "", temp2 = "", temp3 = "", temp4 = "";
        boolean info = false;
        int noIndividuals = 0;
        int noValues = 0;
        int count = 0;
        int indCount = 0;
        double[][] values = null;
        Matrix[] m = null;

        while(lines.hasMoreTokens())
        {
            line = lines.nextToken();
            //skip weird stuff
            if(line.trim().startsWith("\"")) continue;

            //get first four tokens
            cells = new StringTokenizer(line, "\t ");
            // Every line that does not start with a quote must have at least four tokens, or
            // nextToken throws NoSuchElementException.
            temp1 = cells.nextToken();
            temp2 = cells.nextToken();
            temp3 = cells.nextToken();
            temp4 = cells.nextToken();

            //if the 4 tokens = 1 & 0, then remove format information
            if((temp1.equals("1") && temp4.equals("0")) && !info)
            {
                //individual information found
                info = true;

                //number of individuals
                if(-1 != temp2.toUpperCase().indexOf("L"))
                {
                    // An "L" in the count means labels follow: the number is the text minus its
                    // last character, and later lines are consumed until that many tokens are
                    // skipped. For example, "3L" gives 3 individuals and skips three label tokens.
                    noIndividuals = Integer.parseInt(temp2.substring(0, temp2.length() - 1));
                    m = new Matrix[noIndividuals];
                    count = 0;

                    while(count < noIndividuals)
                    {
                        //find length
                        cells = new StringTokenizer(lines.nextToken(), "\t ");
                        while(cells.hasMoreTokens())
                        {
                            cells.nextToken(); count++;
                        }
                    }
                } else
                {
                    noIndividuals = Integer.parseInt(temp2);
                    m = new Matrix[noIndividuals];
                }

                //No of values
                count = 0;
                if(-1 != temp3.toUpperCase().indexOf("L"))
                {
                    noValues = Integer.parseInt(temp3.substring(0, temp3.length() - 1));
                    count = 0;

                    // Column labels are skipped the same way when the value count carries "L".
                    while(count < noValues)
                    {
                        //find length
                        cells = new StringTokenizer(lines.nextToken(), "\t ");
                        while(cells.hasMoreTokens())
                        {
                            cells.nextToken(); count++;
                        }
                    }
                } else
                {
                    noValues = Integer.parseInt(temp3);
                }
                // The header column count is divided by dim. For example, "1 10 36 0" with dim 2
                // gives 10 individuals of 18 rows.
                noValues /= dim;
                //skip the rest of the loop
                continue;
            } else if(!info) //something's missing establish size from first line
            {
                //begin looping through line.
                noIndividuals = lines.countTokens() + 1;
                m = new Matrix[noIndividuals];

                //add number of tokens on this line to get total.
                noValues = new StringTokenizer(line, "\t ").countTokens();

                System.out.println("NTSFile: Found no size information, so extracted differently to: 1 " + noIndividuals + " " + noValues + " 0");
                noValues /= dim;
                info = true;
            }

            //append on information read earlier
            cells = new StringTokenizer(line, "\t ");
            System.out.println("NTSFile.add (length): " + cells.countTokens());

            // Each individual gets a new noValues by dim array, filled row by row.
            values = new double[noValues][dim];
            count = 0;

            //continue until all values are read
            while(count < noValues)
            {
                //Add data to array
                while(cells.hasMoreTokens())
                {
                    //populate "dim" values
                    for(int x = 0; x < dim; x++)
                    {
                        values[count][x] = Double.parseDouble(cells.nextToken());
                    }
                    count++;
                }
                if(count < noValues)
                {
                    System.out.println(count + " " + noValues);
                    cells = new StringTokenizer(lines.nextToken(), "\t ");
                }
            }

            // indCount places matrices in file order.
            m[indCount] = new Matrix(values);
            indCount++;
        }

        System.out.println("NTSFIle(read): count=" + indCount);
        return m;
    }

    public static void save(Matrix[] m, File name)
    throws FileNotFoundException, IOException
    {
        System.out.println("NTSFile(save): " + name);

        PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(name)), true);

        // The header size comes from m[0] alone, so m must be non-empty. For example, 10 matrices
        // of 18 by 2 give "1 10 36 0", which read with dim 2 turns back into 18 rows.
        out.println("1 " + m.length + " " + m[0].getRowDimension() * m[0].getColumnDimension() + " 0");

        for(int x = 0; x < m.length; x++)
        {
            out.println(m[x].toLinearString(" "));
        }

        out.close();
    }

    public NTSFile()
    {
    }
}
