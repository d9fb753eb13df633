/*
 * Builds the home screen: a title bar showing the chosen country, with buttons to pick a country
 * and to write a question, a nested QuestionListFragment in R.id.container, a notice banner and a
 * login bar. Later changes arrive as broadcasts, all handled by one receiver that onCreateView
 * registers on the activity and onDestroyView unregisters, so the two calls must stay paired. A
 * location change updates the title and reloads the nested list only when the country name differs
 * from the one shown. Login and logout both re-run updateLogin, and a notice broadcast carries its
 * text to showTip.
 */
package com.renvirio.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvirio.android.CountryRecommandActivity;
import com.renvirio.android.R;
import com.renvirio.android.SendActivity;
import com.renvirio.android.model.AppInfo;
import com.renvirio.android.model.LoginUser;
import com.renvirio.android.util.AnchorUtils;
import com.renvirio.android.util.Prompt;
import com.renvirio.android.util.Utils;
import com.renvirio.android.view.HomeNotifyView;
import com.renvirio.android.view.TitleBar;

public class MainFragment extends BaseFragment {

    private TitleBar mTitleBar;
    private HomeNotifyView mNotifyLt;

    private RelativeLayout mLoginLt;
    private TextView mLoginConentTv;

    private BroadcastReceiver mReceiver;

    private QuestionListFragment mQuestionListFragment = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);

        mTitleBar = (TitleBar) v.findViewById(R.id.titlebar);
        mTitleBar.initTitleBar(TitleBar.LeftType.NONE, R.string.title_question,
                TitleBar.RightType.ICON_SEND_QUESTION);
        mTitleBar.setLeftArrowVisible(true);
        // The left text is set only when a country is stored; otherwise the title bar keeps what
        // initTitleBar left there.
        if (LoginUser.getCountry(getActivity()) != null) {
            mTitleBar.setLeftText(LoginUser.getCountry(getActivity()).getCountryNameCn());
        }
        mTitleBar.setLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnchorUtils.homeCity(getActivity());
                selectCountry();
            }
        });
        mTitleBar.setRightClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendQuestion();
            }
        });

        // On first creation the list fragment is added. After a restore the fragment manager has
        // already recreated it, so it is looked up by container id instead; adding again would
        // stack a second copy in the container.
        if (savedInstanceState == null) {
            mQuestionListFragment = new QuestionListFragment();
            getFragmentManager().beginTransaction().add(R.id.container, mQuestionListFragment)
                    .commit();
        } else {
            mQuestionListFragment = (QuestionListFragment) getFragmentManager()
                    .findFragmentById(R.id.container);
        }

        mNotifyLt = (HomeNotifyView) v.findViewById(R.id.lt_notify);

        mLoginLt = (RelativeLayout) v.findViewById(R.id.lt_login);
        mLoginLt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Utils.login(getActivity());
            }
        });
        mLoginConentTv = (TextView) v.findViewById(R.id.tv_login_content);

        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Each branch matches one action added to the filter below; an action must be
                // added in both places to be handled.
                if ("change_location".equals(intent.getAction())) {
                    String shownName = mTitleBar.getLeftText();
                    String countryName = LoginUser.getCountry(getActivity()).getCountryNameCn();
                    // Comparing names makes a broadcast for the country already shown a no-op, so
                    // the question list is not reloaded for nothing.
                    if (!shownName.equals(countryName)) {
                        mTitleBar.setLeftText(countryName);
                        reloadWithClick();
                    }
                } else if ("home_notify".equals(intent.getAction())) {
                    showTip(intent.getStringExtra("text"));
                } else if ("login_success".equals(intent.getAction())) {
                    updateLogin();
                } else if ("logout_success".equals(intent.getAction())) {
                    updateLogin();
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_location");
        intentFilter.addAction("home_notify");
        intentFilter.addAction("login_success");
        intentFilter.addAction("logout_success");
        // A new receiver is made and registered on each onCreateView call, matching the one
        // unregister in onDestroyView.
        getActivity().registerReceiver(mReceiver, intentFilter);

        // Shows the tip for the stored country at start; showTip ignores a null or empty tip.
        showTip(AppInfo.getInstance().getCountryTip(LoginUser.getCountry(getActivity())));

        Prompt.Type.HOME_COMPOSER.show(getActivity(), mTitleBar);

        // Sets the login bar for the current state; broadcasts keep it current afterwards.
        updateLogin();

        return v;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so the receiver stops touching views that are
        // going away.
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        super.onDestroyView();
    }

    private void sendQuestion() {
        Intent intent = new Intent(getActivity(), SendActivity.class);
        startActivity(intent);
    }

    private void selectCountry() {
        Intent intent = new Intent(getActivity(), CountryRecommandActivity.class);
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * Forwards to the nested list, which onCreateView must already have set.
     */
    public void reloadWithClick() {
        mQuestionListFragment.reloadWithClick();
    }

    /**
     * The banner is only ever shown, never hidden here: a null or empty tip leaves it as it was,
     * and once visible it keeps the last non-empty text.
     */
    private void showTip(String tip) {
        if (!TextUtils.isEmpty(tip)) {
            mNotifyLt.setVisibility(View.VISIBLE);
            mNotifyLt.setContent(tip);
        }
    }

    /**
     * Logged in hides the bar; logged out shows it with the hint from AppInfo, refreshed on every
     * call.
     */
    private void updateLogin() {
        if (LoginUser.isLogin(getActivity())) {
            mLoginLt.setVisibility(View.GONE);
        } else {
            mLoginLt.setVisibility(View.VISIBLE);
            mLoginConentTv.setText(AppInfo.getInstance().getLoginHint());
        }
    }
}
