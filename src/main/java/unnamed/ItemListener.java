/*
 * Callback invoked by Item.fireEvent with the item whose state changed.
 */
package unnamed;

public interface ItemListener {
    
    void changed(Item item);
    
}
