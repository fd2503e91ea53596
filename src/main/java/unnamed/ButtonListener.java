/*
 * Receives a click, with the sending panel and the MenuButton that was activated.
 */
package unnamed;

public interface ButtonListener {
    public void onClick(Panel sender, MenuButton button);
}
