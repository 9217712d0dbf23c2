package com.renvazo.renvazo.module.mycenter.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.login.bean.RobotHelp;
import com.renvazo.renvazo.utils.FragmentUtils;

import java.util.List;

/**
 * The robots' help list (operating manuals) reached from the HELP_LIST broadcast: the user-manual
 * page of QuestionListFragment, either loading the list itself (no-arg constructor) or showing the
 * list the caller already has (launch).
 */
public class GetRobotHelpListFragment extends QuestionListFragment {

    public GetRobotHelpListFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "1");
        setArguments(bundle);
    }

    public static void launch(FragmentManager fm, List<RobotHelp> data) {
        GetRobotHelpListFragment fragment = new GetRobotHelpListFragment();
        fragment.given = data;
        FragmentUtils.addWithDefaultAnim(fm, fragment, R.id.rl_container);
    }
}
