/*
 * Lets a component hand out the Gate that tests wait on.
 */
package garritor.goodbox.gate;

public interface GateProvider {
    Gate getGate();
}
