package garritor.goodbox.goodboxMenu.address;

import garritor.goodbox.goodboxMenu.address.adapter.AddressAdapter;
import garritor.goodbox.model.Address;

/**
 * Callbacks for clicks on the items of the address list
 */
public interface AddressListener {
    /**
     * position is the row's position at its last bind; state is the adapter-wide ItemState.
     */
    void onAddressSelected(int position, AddressAdapter.ItemState state);

    void onEditAddress(Address address);

    void onAddressLongClicked(int position, AddressAdapter.ItemState state);
}
