/*
 * A request group that holds only kind 16 and defines no builder methods.
 */
package unnamed;

public final class MiscRequests extends RequestBase {
    
    public MiscRequests() {
        super(16);
    }
    
}
