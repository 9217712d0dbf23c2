/*
 * Works like BlankFragment but uses its own layout. The test text adds a new BlankFragment into
 * this fragment's child container with the default animation, and the close text finishes the
 * fragment. ButterKnife.bind in onCreateView attaches the click handling.
 */
package com.renvazo.renvazo.module.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.common.activity.BaseToMainFragment;
import com.renvazo.renvazo.utils.FragmentUtils;

public class BlueFragment extends BaseToMainFragment {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_blue, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * This branches on the clicked view's id, and ids other than the two listed do nothing.
     */
    @OnClick({R.id.test_text, R.id.text_close})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.test_text) {
            // Every tap passes a fresh BlankFragment to the child fragment manager for the
            // container view, so repeated taps nest deeper levels.
            FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), new BlankFragment(), R.id.container);
        } else if (i == R.id.text_close) {
            this.finish();
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
