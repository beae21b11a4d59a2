/*
 * Shows the card-reader setup page and builds its fourth step from two strings, the second one
 * bold, rendered as HTML. The text is set right after ButterKnife binds the view, and the fromHtml
 * variant used depends on the platform version.
 */
package com.renbezo.easyentry.appmodules.settings.fragments;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;

import java.util.Locale;

public class CardReaderFragment extends Fragment {
    @BindView(R.id.settings_card_reader_setup_text_4) protected TextView setupText4;

    public static CardReaderFragment createInstance(){
        return new CardReaderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings_card_reader, container, false);
        ButterKnife.bind(this, v);

        // Joins the two strings as '%s <b>%s</b>', so a step text 'Enter' with a pin text 'PIN'
        // becomes 'Enter <b>PIN</b>'; characters such as < inside either string are read as
        // markup.
        setSetupText4(String.format(Locale.getDefault(),"%s <b>%s</b>",getString(R.string.tutorial_card_reader_set_up_point_4),getString(R.string.tutorial_card_reader_set_up_point_4_pin)));
        return v;
    }
    private void setSetupText4(String text){
        if(setupText4 != null){
            // The flag-taking fromHtml exists from API 24 (N); older versions fall back to the
            // one-argument form.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                setupText4.setText(Html.fromHtml(text,Html.FROM_HTML_MODE_LEGACY));
            }else{
                setupText4.setText(Html.fromHtml(text));
            }

        }
    }
}
