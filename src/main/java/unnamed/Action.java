/*
 * Single-method callback interface; implementers put their behaviour in invoke.
 */
package unnamed;

public interface Action {
    void invoke();
}
