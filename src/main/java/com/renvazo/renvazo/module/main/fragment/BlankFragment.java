/*
 * Shows a fragment whose test text adds a BlueFragment into this fragment's own container through
 * its child fragment manager, and whose close text finishes it. It logs the runtime class name
 * when the view is created, on pause and on resume. ButterKnife.bind in onCreateView connects both
 * clickable views to onClick. BlueFragment does the reverse, so the two can nest inside each other
 * level after level.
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
import com.renvazo.renvazo.utils.YRLog;

public class BlankFragment extends BaseToMainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        ButterKnife.bind(this, view);
        // This logs at error level under tag "2222" with getClass().getName(), so a subclass logs
        // its own name rather than this class's.
        YRLog.e("2222", "===Name==" + getClass().getName());
        return view;
    }

    /**
     * Both ids go to this handler, and the clicked view's id picks the branch. Any other id does
     * nothing.
     */
    @OnClick({R.id.test_text, R.id.text_close})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.test_text) {
            // The child fragment manager places the new BlueFragment inside this fragment's
            // container view, not beside this fragment in the activity.
            FragmentUtils.addWithDefaultAnim(getChildFragmentManager(), new BlueFragment(), R.id.container);
        } else if (i == R.id.text_close) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        YRLog.e("2222", "==onPause=Name==" + getClass().getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        YRLog.e("2222", "==onResume=Name==" + getClass().getName());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

}
