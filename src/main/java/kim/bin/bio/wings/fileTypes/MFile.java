/*
 * Class with no fields or behaviour beyond its no-argument constructor.
 */
package kim.bin.bio.wings.fileTypes;

public class MFile
{

    public MFile()
    {
    }
}
