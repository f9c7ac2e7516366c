/*
 * Callbacks for a contact click, an action chosen for a caller, and clearing.
 */
package garritor.goodbox.listeners;

import android.view.View;

import garritor.goodbox.adapter.ContactRecord;

public interface ItemActionListener {
    void onClick(ContactRecord recipient, View imageView);
    void onItemSelected(String callerId, String action);
    void onCleared();
}
