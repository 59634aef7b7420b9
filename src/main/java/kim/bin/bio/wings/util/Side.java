package kim.bin.bio.wings.util;

/**
 * Marks the classes that deal with the side of a wing; it holds no members.
 */
public interface Side {
}
