/*
 * Builds a box of two text buttons, Login and Register, both wired to the one listener passed in,
 * which tells them apart by their tags "log" and "reg".
 */
package unnamed;

public final class AuthMenu extends BoxLayout {
    private TextButton loginButton;
    private TextButton registerButton;

    public AuthMenu(final ItemListener listener) {
        super(1152921504606846976L);
        this.loginButton = new TextButton("Login");
        this.loginButton.setTag("log");
        this.loginButton.setListener(listener);
        this.loginButton.setMargin(6, 6, 6, 6);
        this.addChild(this.loginButton);
        this.registerButton = new TextButton("Register");
        this.registerButton.setListener(listener);
        this.registerButton.setTag("reg");
        this.registerButton.setMargin(6, 6, 6, 6);
        this.addChild(this.registerButton);
    }

    /**
     * Each button is first laid out against the full area, so its size is known before the box's
     * own layout arranges the two.
     */
    protected final void layoutChildren(final int width, final int height) {
        Panel.layoutChild(this.loginButton, width, height);
        Panel.layoutChild(this.registerButton, width, height);
        super.layoutChildren(width, height);
    }
}
