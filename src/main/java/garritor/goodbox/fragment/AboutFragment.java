package garritor.goodbox.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.goodbox.summerkingapp.R;

/**
 * Content of the About screen (AboutActivity): the app's name, its installed version and the terms
 * text with working links.
 */
public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        TextView nameTV = (TextView) view.findViewById(R.id.tv_about_app_name);
        TextView versionTV = (TextView) view.findViewById(R.id.tv_about_version);
        TextView termsTV = (TextView) view.findViewById(R.id.tv_about_terms);

        nameTV.setText(R.string.app_name);
        String versionName = "";
        try {
            PackageInfo info = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionTV.setText("Version " + versionName);
        termsTV.setText(Html.fromHtml(getString(R.string.app_terms_about)));
        termsTV.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
