/*
 * Full-screen canvas that hosts a stack of Page objects: it paints them, routes key and pointer
 * input to the top page, and polls that page from a background thread. The static instance, the
 * screen size and the soft key codes are set up here for the rest of the program. The first paint
 * records the size, calls DisplayProvider.onScreenReady and starts the polling thread. Push, pop,
 * replace and remove each move the active flag and request a repaint, while showCanvas and
 * showDisplayable switch the Display between this canvas and other displayables.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class ScreenCanvas extends Canvas implements Runnable {
	/**
	 * Set on the first paint and zero until then.
	 */
	public static int screenWidth, screenHeight;
	private boolean initialized;
	private static ScreenCanvas instance;

	private boolean running = true;
	/**
	 * The last element is the visible, active page that receives input.
	 */
	private ObjectList screenStack = new ObjectList(3);
	/**
	 * Defaults of -6 and -7, which detectSoftKeys may replace.
	 */
	public static int softLeftKey = -6, softRightKey = -7;
	private static int selectKey = -11;
	private DisplayProvider displayProvider;

	/**
	 * Set while a requested repaint has not yet been painted, so the polling thread does not ask
	 * again.
	 */
	private boolean repaintPending = false;

	public ScreenCanvas(DisplayProvider displayProvider) {
		instance = this;
		this.displayProvider = displayProvider;
		setFullScreenMode(true);
		detectSoftKeys();
	}

	protected final void paint(Graphics graphics) {
		// The background is filled before the pages, so any area a page leaves unpainted shows
		// this colour.
		graphics.setColor(0x25AFFF);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
		graphics.setColor(0xff0000);

		// The size is read at the first paint, after the constructor has set full-screen mode, and
		// the provider is then told the screen is ready.
		if (!initialized) {
			screenWidth = getWidth();
			screenHeight = getHeight();
			displayProvider.onScreenReady();
		}

		if (screenStack.size() > 0) {
			// Pages are laid out and painted from bottom to top, so a dialog pushed over a screen
			// is drawn on top of it.
			for (int i = 0; i < screenStack.size(); i++) {
				Page page = (Page) screenStack.get(i);
				// A pending layout is applied once and cleared here; a dirty page is resized on
				// every paint for as long as its dirty flag stays set.
				if (page.layoutPending) {
					page.applySize(screenWidth, screenHeight);
					page.layoutPending = false;
				} else {
					if (page.dirty) {
						page.applySize(screenWidth, screenHeight);
					}
				}
				if (overlay != null) {
					overlay.paint(graphics, screenWidth, screenHeight);
				} else {
					page.paintComponent(graphics, 0, 0);
				}
				repaintPending = false;
			}
		}

		// Runs once: the polling thread is started only after the first paint has done its work.
		if (!initialized) {
			initialized = true;
			new Thread(this).start();
		}
	}

	// soft key codes differ per vendor: probe vendor classes first, then key names
	private void detectSoftKeys() {
		// If the default select code already maps to fire or a direction, it is replaced by
		// -50000.
		int select = safeGameAction(selectKey);
		if (select == Canvas.FIRE || select == Canvas.RIGHT
				|| select == Canvas.LEFT || select == Canvas.DOWN
				|| select == Canvas.UP)
			selectKey = -50000;

		// Each vendor-specific class that loads marks a device family and fixes both soft key
		// codes; the first match wins and returns.
		try {
			Class.forName("com.siemens.mp.game.Light");
			softLeftKey = -1;
			softRightKey = -4;
			return;
		} catch (ClassNotFoundException e) {
			try {
				Class.forName("com.motorola.phonebook.PhoneBookRecord");
				softLeftKey = -21;
				softRightKey = -22;
				return;
			} catch (ClassNotFoundException e2) {
				try {
					Class.forName("com.nokia.mid.ui.FullCanvas");
					softLeftKey = -6;
					softRightKey = -7;
					return;
				} catch (ClassNotFoundException e3) {
					try {
						Class.forName("net.rim.device.api.system.Application");
						softLeftKey = 113;
						softRightKey = 112;
						return;
					} catch (ClassNotFoundException e4) {
						try {
							Class.forName("com.mot.iden.util.Base64");
							softLeftKey = -20;
							softRightKey = -21;
							return;
						} catch (Throwable t) {
							try {
								Class.forName("mmpp.media.MediaPlayer");
							} catch (ClassNotFoundException e5) {
							}
							try {
								// When no class probe matches, the key names are checked: a
								// soft-key name on -6 or on 21 picks the matching pair.
								if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
									softLeftKey = -6;
									softRightKey = -7;
									return;
								}
								if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
									softLeftKey = 21;
									softRightKey = 22;
									return;
								}
							} catch (Exception e6) {
							}
							boolean leftFound = false;
							boolean rightFound = false;

							int i;
							// As a last resort, codes -127 to 126 are scanned for names containing
							// SOFT, a name with 1 taken as left and one with 2 as right, stopping
							// once both are found; exceptions from getKeyName are ignored.
							for (i = -127; i < 127; i++) {
								if ((leftFound) && (rightFound))
									break;
								try {
									if (getKeyName(i).toUpperCase().indexOf(
											"SOFT") >= 0) {
										if (getKeyName(i).indexOf("1") >= 0) {
											softLeftKey = i;
											leftFound = true;
										}

										if (getKeyName(i).indexOf("2") >= 0) {
											softRightKey = i;
											rightFound = true;
										}
									}
								} catch (Exception e7) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Repaints only when the page reports that it needs one.
	 */
	private void requestRepaint(boolean dirty) {
		if (dirty) {
			repaintPending = true;
			repaint();
		}
	}

	private Drawable overlay;

	public final void run() {
		// Polls the top page about ten times a second: an overlay's update decides the repaint;
		// otherwise the page's tasks run and a repaint is requested unless one is already pending.
		while (running) {
			if (screenStack.size() > 0) {
				Page screen = (Page) screenStack.get(screenStack.size() - 1);
				if (overlay != null) {
					if (overlay.update()) {
						repaint();
					}
				} else {
					screen.runTasks();
					if (screen.needsRepaint && !repaintPending) {
						repaint();
					}
				}
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Returns -1 if the game action lookup throws, so callers get a value rather than an
	 * exception.
	 */
	private int safeGameAction(int key) {
		try {
			return getGameAction(key);
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Input is ignored while an overlay is shown; otherwise the key and its game action go to the
	 * top page.
	 */
	public final void keyPressed(int keyCode) {
		if (overlay != null) {
			return;
		}
		Page screen = (Page) screenStack.get(screenStack.size() - 1);
		if (screen != null) {
			screen.onPress(keyCode, safeGameAction(keyCode));
			requestRepaint(screen.needsRepaint);
		}
	}

	/**
	 * A repeated key is handled exactly like a fresh press.
	 */
	protected final void keyRepeated(int keyCode) {
		if (overlay != null) {
			return;
		}
		Page screen = (Page) screenStack.get(screenStack.size() - 1);
		if (screen != null) {
			screen.onPress(keyCode, safeGameAction(keyCode));
			requestRepaint(screen.needsRepaint);
		}
	}

	/**
	 * Pointer press, drag and release reach the page as event types 1, 2 and 3.
	 */
	public final void pointerPressed(int x, int y) {
		if (overlay != null) {
			return;
		}
		Page screen = (Page) screenStack.get(screenStack.size() - 1);
		if (screen != null) {
			screen.onPointerEvent(1, x, y);
			requestRepaint(screen.needsRepaint);
		}
	}

	protected final void pointerDragged(int x, int y) {
		if (overlay != null) {
			return;
		}
		Page screen = (Page) screenStack.get(screenStack.size() - 1);
		if (screen != null) {
			screen.onPointerEvent(2, x, y);
			requestRepaint(screen.needsRepaint);
		}
	}

	protected final void pointerReleased(int x, int y) {
		if (overlay != null) {
			return;
		}
		Page screen = (Page) screenStack.get(screenStack.size() - 1);
		if (screen != null) {
			screen.onPointerEvent(3, x, y);
			requestRepaint(screen.needsRepaint);
		}
	}

	/**
	 * Pushing the page already on top does nothing; otherwise the old top is deactivated before
	 * the new page is activated and added.
	 */
	public final void pushScreen(Page screen) {
		if (screenStack.size() > 0) {
			if (screenStack.get(screenStack.size() - 1) == screen) {
				return;
			}
			((Page) screenStack.get(screenStack.size() - 1)).setActive(false);
		}

		screen.setActive(true);
		screenStack.add(screen);
		repaintPending = true;
		repaint();
	}

	public final Page popScreen() {
		// The bottom page is never popped, and null then signals that nothing was removed.
		if (screenStack.size() == 1) {
			return null;
		}
		Page screen = (Page) screenStack.removeAt(screenStack.size() - 1);
		screen.setActive(false);
		if (screenStack.size() > 0) {
			((Page) screenStack.get(screenStack.size() - 1)).setActive(true);
		}
		repaintPending = true;
		repaint();
		return screen;
	}

	public final Page currentScreen() {
		if (screenStack.size() == 0) {
			return null;
		}
		return (Page) screenStack.get(screenStack.size() - 1);
	}

	/**
	 * Swaps the top page for the given one; if the page below the removed top is the given one, it
	 * is left as the new top and nothing is added, so it is not pushed twice.
	 */
	public final void replaceScreen(Page screen) {
		if (screenStack.size() > 0) {
			Page previous = (Page) screenStack.removeAt(screenStack.size() - 1);
			previous.setActive(false);
			if (screenStack.size() > 0) {
				if (screenStack.get(screenStack.size() - 1) == screen)
					return;
				(
				(Page) screenStack.get(screenStack.size() - 1)).setActive(false);
			}
		}

		screen.setActive(true);
		screenStack.add(screen);
		repaintPending = true;
		repaint();
	}

	/**
	 * the thread that has just shown an alert, and when: the screens show an alert, then the
	 * canvas at once; that showCanvas leaves the alert up (the alert itself returns to the canvas)
	 */
	private Thread alertThread;
	private long alertTime;

	public final void showCanvas() {
		// For example, an Alert shown through showDisplayable and followed 50 ms later on the same
		// thread by showCanvas stays up; after 200 ms, or from another thread, the canvas is
		// shown.
		boolean afterAlert = alertThread == Thread.currentThread()
				&& System.currentTimeMillis() - alertTime < 200;
		// Cleared so that only the first showCanvas after an alert is skipped.
		alertThread = null;
		if (afterAlert) {
			return;
		}
		this.displayProvider.getDisplay().setCurrent(this);
	}

	public final void showDisplayable(Displayable displayable) {
		// Non-alert displayables clear the alert marker and are shown at once.
		alertThread = displayable instanceof javax.microedition.lcdui.Alert ? Thread.currentThread() : null;
		alertTime = System.currentTimeMillis();
		if (alertThread != null) {
			final javax.microedition.lcdui.Display display = this.displayProvider.getDisplay();
			final javax.microedition.lcdui.Alert alert = (javax.microedition.lcdui.Alert) displayable;
			display.callSerially(new Runnable() { // in turn with the setCurrent calls before it
				public void run() {
					// back to what the alert covers; over another alert, to the canvas (else the two return to each other)
					Displayable current = display.getCurrent();
					display.setCurrent(alert, current instanceof javax.microedition.lcdui.Alert ? ScreenCanvas.this : current);
				}
			});
		} else {
			this.displayProvider.getDisplay().setCurrent(displayable);
		}
	}

	/** shows a dialog page over the current screen */
	public final void showDisplayable(Page dialog) {
		// The page is pushed even when showCanvas leaves an alert up, so it is painted once the
		// canvas is current again.
		showCanvas();
		pushScreen(dialog);
	}

	/** shows the canvas with the page in place of the current screen */
	public final void showScreen(Page screen) {
		showCanvas();
		replaceScreen(screen);
	}

	public final void removeScreen(Page screen) {
		// The bottom page is never removed, and a page not in the stack is ignored; the top page
		// goes through popScreen so the page below it is activated.
		if (screenStack.size() <= 1) {
			return;
		}
		int index = screenStack.indexOf(screen);
		if (index == -1) {
			return;
		}
		if (index == screenStack.size() - 1) {
			popScreen();
			return;
		}
		// Removing a page from below the top activates the page beneath it only when
		// restoreOnRemove is set.
		if (screen.restoreOnRemove) {
			((Page) screenStack.get(index - 1)).setActive(true);
		}
		screenStack.removeAt(index);
		repaintPending = true;
		repaint();
	}

	public static ScreenCanvas getInstance() {
		return instance;
	}

	/**
	 * Returns 0 when the platform throws for a key code.
	 */
	public final int getGameAction(int keyCode) {
		try {
			return super.getGameAction(keyCode);
		} catch (Exception e) {
		}
		return 0;
	}
}
