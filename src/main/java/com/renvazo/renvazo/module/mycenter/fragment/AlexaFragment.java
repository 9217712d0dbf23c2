package com.renvazo.renvazo.module.mycenter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.utils.FragmentUtils;

/**
 * 语音助手: the page telling how to drive the robot by voice through a virtual assistant, added
 * into R.id.rl_container of the personal centre.
 */
public class AlexaFragment extends Fragment {

    public static void launch(FragmentManager fm) {
        FragmentUtils.addWithDefaultAnim(fm, new AlexaFragment(), R.id.rl_container);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alexa, container, false);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
