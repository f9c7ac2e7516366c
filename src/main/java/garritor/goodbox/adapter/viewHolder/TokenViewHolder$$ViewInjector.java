/*
 * Binds the item name, quantity and price text views of a token row onto TokenViewHolder, casting
 * each to TextView, and nulls all three on reset. inject fails if the inflated row lacks any of
 * these ids.
 */
package garritor.goodbox.adapter.viewHolder;

import butterknife.ButterKnife;

import in.goodbox.summerkingapp.R;

public class TokenViewHolder$$ViewInjector<T extends TokenViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.itemNameTextView = finder.castView(finder.findRequiredView(source, R.id.item_name, "field 'itemNameTextView'"), R.id.item_name, "field 'itemNameTextView'");
    target.itemQuantityTextView = finder.castView(finder.findRequiredView(source, R.id.item_quantity, "field 'itemQuantityTextView'"), R.id.item_quantity, "field 'itemQuantityTextView'");
    target.itemPriceTextView = finder.castView(finder.findRequiredView(source, R.id.item_price, "field 'itemPriceTextView'"), R.id.item_price, "field 'itemPriceTextView'");
  }

  @Override public void reset(T target) {
    target.itemNameTextView = null;
    target.itemQuantityTextView = null;
    target.itemPriceTextView = null;
  }
}
