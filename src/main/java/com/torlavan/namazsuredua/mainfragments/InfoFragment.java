/*
 * Shows the about screen and fills its version line with the installed app version. Each tappable
 * view passes the host activity to one AppHelper action: opening a profile, sharing, rating, the
 * publisher's store page or a support email. onCreateView saves the activity, initViews finds the
 * views, and setOnClickListeners then wires them. setOnClickListeners must run second because it
 * uses the fields that initViews sets.
 */
package com.torlavan.namazsuredua.mainfragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlavan.namazsuredua.R;
import com.torlavan.namazsuredua.helpers.AppHelper;

public class InfoFragment extends Fragment {

    public static final String TAG = "InfoFragment";
    private static final int TITLE = R.string.navigation_info;

    /**
     * The inflated root; initViews looks up every control from it.
     */
    private View contentView;
    /**
     * Set in onCreateView and read when a listener fires. This works because clicks only arrive
     * after the view exists.
     */
    private Activity activity;

    private ImageView facebookImg;
    private ImageView twitterImg;

    private RelativeLayout shareLayout;
    private RelativeLayout rateLayout;
    private RelativeLayout ourAppsLayout;

    private TextView linkText;

    public static InfoFragment newInstance() {
        InfoFragment infoFragment = new InfoFragment();
        return infoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_info, container,
                false);
        activity = getActivity();

        TextView textView = (TextView) contentView.findViewById(R.id.aboutText2);
        // text_about_2 is a format string, and the version string from AppHelper fills its
        // placeholder.
        textView.setText(getString(R.string.text_about_2, AppHelper.getAppVersion(getActivity())));

        initViews();
        // Must follow initViews, because it calls setOnClickListener on the fields that initViews
        // assigns.
        setOnClickListeners();

        return contentView;
    }

    private void initViews() {
        // Each id must exist in fragment_info. Otherwise findViewById returns null and wiring that
        // view throws a NullPointerException.
        facebookImg = (ImageView) contentView.findViewById(R.id.facebook);
        twitterImg = (ImageView) contentView.findViewById(R.id.twitter);

        shareLayout = (RelativeLayout) contentView.findViewById(R.id.ll_about_share);
        rateLayout = (RelativeLayout) contentView.findViewById(R.id.ll_about_rate);
        ourAppsLayout = (RelativeLayout) contentView.findViewById(R.id.ll_about_ourapps);

        linkText = (TextView) contentView.findViewById(R.id.linkText);
    }

    private void setOnClickListeners() {
        facebookImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openFacebookProfile(activity);
            }
        });

        twitterImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openTwitterProfile(activity);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.share(activity);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.rate(activity);
            }
        });

        ourAppsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.openPublisherStore(activity);
            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String target = "support@mail.example";
                // The fixed support address and the activity go to AppHelper.sendEmail, which
                // builds the message.
                AppHelper.sendEmail(activity,target);

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume(){
        // Sets the title again on each resume. The cast requires an AppCompatActivity host that
        // has a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).
                getSupportActionBar().setTitle(R.string.navigation_info);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }
}
