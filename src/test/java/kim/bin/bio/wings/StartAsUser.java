package kim.bin.bio.wings;

import java.awt.Window;

/**
 * Test helper run in a JVM of its own, in the directory the test gives: starts Wings by its main
 * and, as a user, fills the Preferences dialog with the three locations given (or leaves it empty
 * without them) and presses OK. Prints PREFERENCES and WINDOW when it sees them.
 */
public class StartAsUser {

  public static void main(final String[] args) throws Exception {
    Fixture.messages.clear();
    Thread user = new Thread() {
      public void run() {
        while (true) {
          // A failed try, as Swing is touched off its thread here, is tried again.
          try {
            Thread.sleep(200);
            Window w = Fixture.window("Set file locations");
            if (w != null) {
              System.out.println("PREFERENCES");
              Preferences p = (Preferences) w;
              if (args.length == 3) {
                p.wingsioSelector.setText(args[0]);
                p.LMDefinitionSelector.setText(args[1]);
                p.spliningTiffSelector.setText(args[2]);
              }
              Fixture.click(p.ok);
            }
            if (Fixture.window("Wings") instanceof Wings) {
              System.out.println("WINDOW");
              System.exit(0);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    };
    user.setDaemon(true);
    user.start();
    Wings.main(new String[0]);
  }
}
