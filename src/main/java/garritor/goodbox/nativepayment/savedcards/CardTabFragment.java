/*
 * Shows a customer's saved cards for one transaction attempt and lets them pick, pay with, add or
 * delete a card. onCreate reads the arguments and injects a presenter and card store through a
 * newly built CardTabComponent; onViewCreated binds views and asks the presenter to load cards;
 * onResume subscribes to the store's card list and registers on the event bus, which onPause
 * undoes. Each list emission switches between an add-card panel and a list backed by a new
 * SavedCardAdapter. A card-mode proceed event then pays with the adapter's selected card, or opens
 * card entry when the list is empty.
 */
package garritor.goodbox.nativepayment.savedcards;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import in.goodbox.summerkingapp.R;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import garritor.goodbox.nativepayment.application.PaymentApplication;
import garritor.goodbox.nativepayment.fragment.PaymentBaseFragment;
import garritor.goodbox.nativepayment.cardentry2.CardDialogFragment;
import garritor.goodbox.nativepayment.holder.PaymentStatusHolder;
import garritor.goodbox.nativepayment.model.PaymentAttempt;
import garritor.goodbox.nativepayment.model.SavedCard;
import garritor.goodbox.nativepayment.attempt.SavedCardsRepository;
import garritor.goodbox.utility.FontManager;

public class CardTabFragment extends PaymentBaseFragment implements CardTabView {

  /**
   * Handles loading, paying with and deleting cards.
   */
  CardPresenter presenter;

  /**
   * Injected from the same scoped provider the presenter uses, so changes made through the
   * presenter show up in this fragment's subscription.
   */
  SavedCardsRepository cardStore;

  /**
   * List of saved cards.
   */
  List<SavedCard> cards = new ArrayList<>();

  /**
   * Used for creating the cards list.
   */
  SavedCardAdapter adapter;

  /**
   * Transaction attempt id passed in the arguments.
   */
  String transactionAttemptId;

  // views

  private FrameLayout frame;

  private FrameLayout cardsFrame;
  private RecyclerView cardList;

  private FrameLayout addCardFrame;
  private View addCardLayout;

  /**
   * Read from the arguments in onCreate; false when the key is absent.
   */
  private boolean walletPayment;

  /**
   * The keys written here are the ones onCreate reads back, so renaming one side breaks the other.
   */
  public static CardTabFragment newInstance(Context context, String cardId, boolean walletPayment) {
    CardTabFragment cardTabFragment = new CardTabFragment();
    Bundle args = new Bundle();
    args.putString("TRANSACTION_ATTEMPT_ID", cardId);
    args.putBoolean("isWallet", walletPayment);
    cardTabFragment.setArguments(args);
    return cardTabFragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    transactionAttemptId = getArguments().getString("TRANSACTION_ATTEMPT_ID");
    walletPayment = getArguments().getBoolean("isWallet", false);

    // Must finish before onViewCreated, which calls presenter; a new component, and so new scoped
    // instances, is built each time onCreate runs.
    CardTabComponent.builder()
        .cardTabModule(new CardTabModule(transactionAttemptId, this))
        .dataModule(PaymentApplication.getInstance().dataModule)
        .apiModule(PaymentApplication.getInstance().apiModule)
        .build()
        .inject(this);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without a parent, so layout params on the layout's root element are not applied
    // against the container.
    return inflater.inflate(R.layout.card_tab_view, null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    frame = (FrameLayout) view.findViewById(R.id.frame);
    cardsFrame = (FrameLayout) view.findViewById(R.id.list_cards_frame);
    cardList = (RecyclerView) view.findViewById(R.id.card_list);

    addCardFrame = (FrameLayout) view.findViewById(R.id.add_card_frame);
    addCardLayout = view.findViewById(R.id.add_card_layout_out);

    // Triggers a store refresh; the cards themselves arrive later through the subscription started
    // in onResume.
    presenter.loadCards();

    addCardLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        presenter.addNewCard(walletPayment);
      }
    });
  }

  @Override public void onResume() {
    super.onResume();

    // Results are delivered on the main thread because updateCards changes view visibility.
    addSubscription(cardStore.getSavedCards()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<SavedCard>>() {
          @Override public void call(List<SavedCard> savedCards) {
            updateCards(savedCards);
          }
        }));

    // Pairs with unregister in onPause, so proceed events are received only while the fragment is
    // resumed.
    PaymentApplication.getInstance().eventBus.register(this);
  }

  @com.squareup.otto.Subscribe
  public void onProceedPressedEvent(PaymentStatusHolder paymentStatusHolder) {

    // Only card-mode events are acted on; any other status is ignored here.
    if (paymentStatusHolder.getStatus().equals(PaymentAttempt.PaymentMode.card)) {
      // adapter is only created once a non-empty list has arrived, so a non-zero size means
      // getSelectedCard has an adapter and a card to read.
      if (cards.size() > 0) {
        SavedCard card = adapter.getSelectedCard();
        presenter.payWithCard(card);
      } else {
        presenter.addNewCard(walletPayment);
      }
    }
  }

  /**
   * Example: an empty list shows the add-card frame and hides the list; three cards build a new
   * adapter and show the list, resetting the selection to the first card.
   */
  private void updateCards(List<SavedCard> cards) {
    this.cards = cards;

    if (cards.size() <= 0) {
      addCardFrame.setVisibility(View.VISIBLE);
      cardsFrame.setVisibility(View.GONE);
    } else {
      setupAdapter();
      addCardFrame.setVisibility(View.GONE);
      cardsFrame.setVisibility(View.VISIBLE);
    }
  }

  private void setupAdapter() {
    cardList.setLayoutManager(new LinearLayoutManager(getActivity()));
    adapter =
        new SavedCardAdapter(getActivity(), cards, presenter, walletPayment,
            new FontManager(getActivity().getApplicationContext()));
    cardList.setAdapter(adapter);
  }

  @Override public void onPause() {
    super.onPause();
    PaymentApplication.getInstance().eventBus.unregister(this);
  }

  /**
   * The card and the transaction attempt id go to a child dialog tagged savedcvv.
   */
  @Override public void showCvvDialog(SavedCard card) {
    CardDialogFragment.newInstance(null, card, transactionAttemptId, false)
        .show(getChildFragmentManager(), "savedcvv");
  }

  @Override public void showDeleteSheet(final SavedCard card) {

    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(getActivity());
    View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_card_payment, null);
    mBottomSheetDialog.setContentView(sheetView);
    mBottomSheetDialog.show();
    LinearLayout sheetItemDelete =
        (LinearLayout) sheetView.findViewById(R.id.fragment_history_bottom_sheet_delete);
    sheetItemDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // Deletion uses this fragment's transaction attempt id; the sheet closes at once, before
        // the delete request finishes.
        presenter.deleteCard(card, transactionAttemptId);
        mBottomSheetDialog.dismiss();
      }
    });

  }

  @Override public void showToast(String message) {
    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
  }
}
