/*
 * A dialog offers two ways forward from the cart. OK calls the cart handler's onNextClicked(null,
 * true) and closes. Cancel closes and starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. The cart
 * handler arrives through setCartListener, not through the arguments, so it must be set on this
 * instance before OK is pressed.
 */
package garritor.goodbox.fragment.dialogFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import garritor.goodbox.activity.MainActivity;
import garritor.goodbox.goodboxMenu.cart.MenuCartActionHandler;

public class StoreClosingDialogFragment extends BaseDialogFragment {
    @InjectView(R.id.content_layout)
    LinearLayout contentLayout;

    @InjectView(R.id.ok_button)
    Button okButton;

    @InjectView(R.id.cancel)
    Button cancel;

    /**
     * Read only by the OK click. If it is still null at that moment, the click throws.
     */
    MenuCartActionHandler cartListener;
    String message;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_closing_dialog, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler is called before dismiss, so it runs while the dialog is still
                // attached.
                cartListener.onNextClicked(null, true);
                dismiss();
            }
        });

        this.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss only schedules the fragment's removal, so getActivity() below still
                // returns the hosting activity.
                dismiss();
                Intent intent = MainActivity.newIntent(getActivity(), true, 0);
                // If MainActivity is already in the task, the activities above it are finished and
                // it comes to the front.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getActivity().startActivity(intent);
            }
        });
    }

    public void setCartListener(MenuCartActionHandler cartListener) {
        this.cartListener = cartListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
