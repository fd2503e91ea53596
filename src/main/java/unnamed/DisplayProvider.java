/*
 * Lets the canvas report its first paint and reach the Display it shows on.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public abstract interface DisplayProvider {
  public abstract void onScreenReady();

  public abstract Display getDisplay();
}
