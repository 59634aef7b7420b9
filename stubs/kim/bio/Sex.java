/*
 * Small working replacement, written for Wings, of kim.bio.Sex, an outside library interface that
 * cannot be had. Wings uses no member of it.
 */
package kim.bio;

public interface Sex {
}
