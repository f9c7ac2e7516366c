/*
 * Extends MessageDispatcher, only forwarding the Context to the superclass constructor.
 */
package garritor.goodbox.chat;

import android.content.Context;

public class DefaultChatHandler extends MessageDispatcher {
    public DefaultChatHandler(Context context) {
        super(context);
    }
}
