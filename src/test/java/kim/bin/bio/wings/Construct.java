package kim.bin.bio.wings;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * Test helper run in a JVM of its own: builds the class named first with the other arguments
 * (as Strings or Files), for the tools whose work, and exit, lies in their constructor.
 */
public class Construct {

  public static void main(String[] args) throws Exception {
    for (Constructor<?> c : Class.forName(args[0]).getConstructors()) {
      if (c.getParameterCount() == args.length - 1) {
        Object[] values = new Object[args.length - 1];
        for (int x = 0; x < values.length; x++) {
          values[x] = c.getParameterTypes()[x] == File.class ? new File(args[x + 1]) : args[x + 1];
        }
        c.newInstance(values);
      }
    }
  }
}
