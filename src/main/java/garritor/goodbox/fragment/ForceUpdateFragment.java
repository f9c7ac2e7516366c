/*
 * Shows a screen that asks the user to update, with an update button and either a supplied help
 * message or default text. newInstance packs the help text and store link into the arguments, and
 * onCreate reads them back. onViewCreated wires the button and chooses which text to show.
 */
package garritor.goodbox.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.InjectView;

import in.goodbox.summerkingapp.R;

import info.hoang8f.widget.FButton;

import garritor.goodbox.utility.AppUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class ForceUpdateFragment extends BaseFragment {
    @InjectView(R.id.default_text)
    TextView defaultText;
    @InjectView(R.id.helpText)
    TextView helpText;
    private String helpString;
    private String playStoreLink;
    @InjectView(R.id.update_button)
    FButton updateButton;
    public ForceUpdateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null, so create this fragment through newInstance; either
        // string may still be null.
        helpString = getArguments().getString("helpString");
        playStoreLink = getArguments().getString("PLAY_STORE_LINK");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_force_update,container,false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or blank link falls back to the default market listing. Otherwise the
                // link opens with ACTION_VIEW, and any exception from that, for example when no
                // app handles it, also falls back.
                if(playStoreLink == null){
                    AppUtils.openMarketListing(getActivity());
                }else if (playStoreLink.trim().isEmpty()){
                    AppUtils.openMarketListing(getActivity());
                } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    playStoreLink)));
                        } catch (Exception e) {
                            AppUtils.openMarketListing(getActivity());
                            e.printStackTrace();
                        }
                }

            }
        });
        // Non-blank help text replaces the default text; null or blank help shows the default text
        // and hides helpText.
        if(helpString!=null){
            if(!helpString.trim().isEmpty()){
                helpText.setText(helpString);
                defaultText.setVisibility(View.GONE);
                helpText.setVisibility(View.VISIBLE);
            }else{
                defaultText.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.GONE);
            }
        }else{
            defaultText.setVisibility(View.VISIBLE);
            helpText.setVisibility(View.GONE);
        }
    }

    /**
     * The arguments are keyed "helpString" and "PLAY_STORE_LINK", which are the keys onCreate
     * reads.
     */
    public static Fragment newInstance(String helpString, String PlayStoreLink){
        ForceUpdateFragment forceUpdateFragment = new ForceUpdateFragment();
        Bundle args = new Bundle();
        args.putString("helpString", helpString);
        args.putString("PLAY_STORE_LINK",PlayStoreLink);
        forceUpdateFragment.setArguments(args);
        return forceUpdateFragment;
    }
}
