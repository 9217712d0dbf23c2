/*
 * Shows seven weekday rows, each with a check image, and keeps the chosen days in week as a string
 * of digits separated by commas. launch passes the starting selection as the orderIds argument.
 * onCreateView binds the views, and initView turns that string into check-image visibility and
 * adds a trailing comma. Each row click flips its image and adds or removes that digit plus a
 * comma, so the images and week change together. Leaving through the back image or the hardware
 * back key removes the trailing comma, saves the string with YouRenPreferences.setWeek, sends a
 * WORK_RECORD_DELETE broadcast with type 4 and pops the back stack.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.FragmentUtils;

/**
 * Lets the user pick the weekdays a schedule repeats on (0 = Sunday ... 6 = Saturday).
 */
public class SundaySetFragment extends Fragment implements View.OnClickListener {

    Unbinder unbinder;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.monday_rl)
    RelativeLayout monday_rl;
    @BindView(R.id.tuesday_rl)
    RelativeLayout tuesday_rl;
    @BindView(R.id.wednesday_rl)
    RelativeLayout wednesday_rl;
    @BindView(R.id.thursday_rl)
    RelativeLayout thursday_rl;
    @BindView(R.id.friday_rl)
    RelativeLayout friday_rl;
    @BindView(R.id.saturday_rl)
    RelativeLayout saturday_rl;
    @BindView(R.id.sunday_rl)
    RelativeLayout sunday_rl;
    @BindView(R.id.monday_img)
    ImageView monday_img;
    @BindView(R.id.tuesday_img)
    ImageView tuesday_img;
    @BindView(R.id.wednesday_img)
    ImageView wednesday_img;
    @BindView(R.id.thursday_img)
    ImageView thursday_img;
    @BindView(R.id.friday_img)
    ImageView friday_img;
    @BindView(R.id.saturday_img)
    ImageView saturday_img;
    @BindView(R.id.sunday_img)
    ImageView sunday_img;
    /**
     * Holds the selected day digits, each followed by a comma while the screen is open, for
     * example "1,3,"; it stays empty when no orderIds argument is given.
     */
    String week = "";
    String monday = "";
    String tuesday = "";
    String wednesday = "";
    String thursday = "";
    String friday = "";
    String saturday = "";
    String sunday = "";
    String open = "";


    public static void launch(FragmentManager manager, String orderIds) {
        // initView only checks which of the characters 0 to 6 appear in orderIds, so "1,3" and
        // "13" both select Monday and Wednesday; the fragment is then placed in the flt_fragment
        // container through FragmentUtils.
        SundaySetFragment frag = new SundaySetFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderIds", orderIds);
        frag.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(manager, frag, R.id.flt_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        final View view = inflater.inflate(R.layout.fragment_sundayset, container, false);
        unbinder = ButterKnife.bind(this, view);
        // initView must come after bind because it sets visibility and listeners on the bound
        // views.
        initView();
        return view;
    }

    private void initView() {
        // With no arguments or a null orderIds, week stays empty and every check image keeps the
        // visibility set in the layout.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("orderIds") != null) {
            week = bundle.getString("orderIds");
            // Each digit test is independent, so "0,6" shows Sunday and Saturday and hides the
            // other five images; these visibilities are the selection state that onClick reads
            // later.
            if (week.contains("0")) {
                sunday_img.setVisibility(View.VISIBLE);
            } else {
                sunday_img.setVisibility(View.GONE);
            }
            if (week.contains("1")) {
                monday_img.setVisibility(View.VISIBLE);
            } else {
                monday_img.setVisibility(View.GONE);
            }
            if (week.contains("2")) {
                tuesday_img.setVisibility(View.VISIBLE);
            } else {
                tuesday_img.setVisibility(View.GONE);
            }
            if (week.contains("3")) {
                wednesday_img.setVisibility(View.VISIBLE);
            } else {
                wednesday_img.setVisibility(View.GONE);
            }
            if (week.contains("4")) {
                thursday_img.setVisibility(View.VISIBLE);
            } else {
                thursday_img.setVisibility(View.GONE);
            }
            if (week.contains("5")) {
                friday_img.setVisibility(View.VISIBLE);
            } else {
                friday_img.setVisibility(View.GONE);
            }
            if (week.contains("6")) {
                saturday_img.setVisibility(View.VISIBLE);
            } else {
                saturday_img.setVisibility(View.GONE);
            }
        }
        // Every row and the back image share this fragment as their listener, and onClick
        // dispatches on the view id.
        back.setOnClickListener(this);
        monday_rl.setOnClickListener(this);
        tuesday_rl.setOnClickListener(this);
        wednesday_rl.setOnClickListener(this);
        thursday_rl.setOnClickListener(this);
        friday_rl.setOnClickListener(this);
        saturday_rl.setOnClickListener(this);
        sunday_rl.setOnClickListener(this);
        Log.e("weekweekwees333",week);
        // Keep the day list comma-terminated so single days can be removed with replace("n,")
        if (week != null && !week.isEmpty()) {
            // For example, an orderIds of "1,3" becomes "1,3,", so a later Monday tap removes "1,"
            // and leaves "3,".
            week = week +",";
        }
        Log.e("weekweekwees22222",week);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // An empty week is saved as an empty string; otherwise the trailing comma is
                // dropped before saving, so "3,5," is stored as "3,5".
                if (week != null && !week.isEmpty()) {
                    String weeks = "";
                    if (week.substring(week.length() - 1, week.length()).equals(",")){
                        weeks = week.substring(0, week.length() - 1);
                    }else {
                        weeks = week;
                    }
                    YouRenPreferences.setWeek(weeks );
                    Log.e("weekweekwees111",weeks);
                } else {
                    YouRenPreferences.setWeek("");
                }
                // After saving, the host activity sends a WORK_RECORD_DELETE broadcast with type
                // "4", and popping the back stack returns to the entry beneath this fragment.
                Intent intent = new Intent();
                intent.setAction(BoLoUtils.WORK_RECORD_DELETE);
                intent.putExtra("type", "4");
                getActivity().sendBroadcast(intent);
                getFragmentManager().popBackStack();
                break;
            case R.id.monday_rl:
                // A visible check image means Monday is selected. Hiding it removes "1," from
                // week, or clears week if it holds no comma; otherwise "1," is appended. For
                // example, "3,5," plus a Monday tap gives "3,5,1,", and a second tap gives "3,5,"
                // again, so digits are stored in tap order, not weekday order.
                if (monday_img.getVisibility() == View.VISIBLE) {
                    monday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("1,","");
                    }else {
                        week = "";
                    }

                } else {
                    monday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "1,";
                    } else {
                        week = week + "1,";
                    }
                }
                break;
            // The rows from Tuesday to Sunday repeat the Monday logic with their own digit, and
            // Sunday uses 0, matching the check in initView.
            case R.id.tuesday_rl:
                if (tuesday_img.getVisibility() == View.VISIBLE) {
                    tuesday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("2,","");
                    }else {
                        week = "";
                    }
                } else {
                    tuesday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "2,";
                    } else {
                        week = week + "2,";
                    }
                }
                break;
            case R.id.wednesday_rl:
                if (wednesday_img.getVisibility() == View.VISIBLE) {
                    wednesday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("3,","");
                    }else {
                        week = "";
                    }
                } else {
                    wednesday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "3,";
                    } else {
                        week = week + "3,";
                    }
                }
                break;
            case R.id.thursday_rl:
                if (thursday_img.getVisibility() == View.VISIBLE) {
                    thursday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("4,","");
                    }else {
                        week = "";
                    }
                } else {
                    thursday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "4,";
                    } else {
                        week = week + "4,";
                    }
                }
                break;
            case R.id.friday_rl:
                if (friday_img.getVisibility() == View.VISIBLE) {
                    friday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("5,","");
                    }else {
                        week = "";
                    }
                } else {
                    friday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "5,";
                    } else {
                        week = week + "5,";
                    }
                }
                break;
            case R.id.saturday_rl:
                if (saturday_img.getVisibility() == View.VISIBLE) {
                    saturday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("6,","");
                    }else {
                        week = "";
                    }
                } else {
                    saturday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "6,";
                    } else {
                        week = week + "6,";
                    }
                }
                break;
            case R.id.sunday_rl:
                if (sunday_img.getVisibility() == View.VISIBLE) {
                    sunday_img.setVisibility(View.GONE);
                    if (week.contains(",")) {
                        week = week.replace("0,","");
                    }else {
                        week = "";
                    }
                } else {
                    sunday_img.setVisibility(View.VISIBLE);
                    if (week.equals("")) {
                        week = "0,";
                    } else {
                        week = week + "0,";
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Making the root view focusable in touch mode and giving it focus lets its key listener
        // receive the hardware back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of KEYCODE_BACK is handled, with the same save, broadcast and
                // pop as the back image, so the two exits must be kept in step. Returning true
                // consumes that event, while other keys and actions return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (week != null && !week.isEmpty()) {
                            String weeks = "";
                            if (week.substring(week.length() - 1, week.length()).equals(",")){
                                weeks = week.substring(0, week.length() - 1);
                            }else {
                                weeks = week;
                            }
                            YouRenPreferences.setWeek(weeks);
                            Log.e("weekweekwees111",weeks);
                        } else {
                            YouRenPreferences.setWeek("");
                        }
                        Intent intent = new Intent();
                        intent.setAction(BoLoUtils.WORK_RECORD_DELETE);
                        intent.putExtra("type", "4");
                        getActivity().sendBroadcast(intent);
                        getFragmentManager().popBackStack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
