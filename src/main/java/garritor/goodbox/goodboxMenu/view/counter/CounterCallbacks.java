/*
 * Declares the two callbacks a Counter fires when its step controls are tapped.
 */
package garritor.goodbox.goodboxMenu.view.counter;

public class CounterCallbacks {
    
    public interface CounterActionListener {
        void onIncrement();
        void onDecrement();
    }
    
}
