/*
 * Adds nothing to CPFile and inherits all its behaviour.
 */
package kim.bin.bio.wings.fileTypes;

public class CP0File extends CPFile  {
}
