/*
 * Shows one cleaning record from a record list and lets the user delete it. launch puts the
 * CleanRecord into the fragment's arguments and adds the fragment over flt_map_fragment.
 * onCreateView shows the record's summary at once, registers a receiver and calls getMapDate.
 * getMapDate repaints the summary from the fetched detail, then sets the fan and water rows, the
 * dock, the track decoded from Base64 and the map cells. Map cells pass through upcompress and
 * then getFloatPointList into obstacleList, which mapView shares. A confirmed delete broadcasts
 * type "2" and pops the page, and onDestroyView releases the map and unregisters the receiver.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jokoin.client.protocol.Base64Util;
import com.renvazo.renvazo.R;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.activity.BaseFragment;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.CleanRecord;
import com.renvazo.renvazo.module.deviceinfor.bean.ClearDialogBean;
import com.renvazo.renvazo.module.deviceinfor.bean.ExtParam;
import com.renvazo.renvazo.module.deviceinfor.bean.FloatPoint;
import com.renvazo.renvazo.module.deviceinfor.bean.MapDetailInfo;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.DateUtils;
import com.renvazo.renvazo.utils.FragmentUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.widget.EmptyESMapView;

import java.util.ArrayList;
import java.util.List;

/**
 * One cleaning record of a robot without a map module: area, time, mode, suction and water, and
 * the record's track (with any cells and the dock it has) drawn on an EmptyESMapView. The record
 * can be deleted here, as in MapDetailFragment.
 */
public class NewEmptyMapDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Nulled in onDestroyView, and getMapDate checks it so a late answer is dropped.
     */
    private EmptyESMapView mapView;
    private TextView tv_area, tv_start_time, tv_clean_the_area, tv_mode, tv_fan, tv_water;
    private ImageView iv_mode, iv_fan, iv_water;
    private View rt_power, view_power, rt_water;

    /**
     * Stays "" when the record has no id, and the fetch and the delete then send the empty id.
     */
    private String clearId = "";
    private LoadDialog dialog;
    private SelectDialog mDeleteDialog;
    private DeleteBroadCast deleteBroadCast;
    /**
     * Replaced by a new list on each track decode and handed to mapView.
     */
    private List<FloatPoint> lineList = new ArrayList<>();
    /**
     * The same list object is passed to mapView in onCreateView and again after each map decode;
     * it is cleared and refilled rather than replaced.
     */
    private List<FloatPoint> obstacleList = new ArrayList<>();

    public static void launch(FragmentManager fragmentManager, CleanRecord cleanRecord) {
        NewEmptyMapDetailFragment fragment = new NewEmptyMapDetailFragment();
        Bundle bundle = new Bundle();
        // The record travels as a Serializable argument, so the arguments bundle keeps it if the
        // fragment is re-created.
        bundle.putSerializable("cleanRecord", cleanRecord);
        fragment.setArguments(bundle);
        // The host layout must contain flt_map_fragment.
        FragmentUtils.addWithDefaultAnim(fragmentManager, fragment, R.id.flt_map_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_empty_map_detail, container, false);
        mapView = view.findViewById(R.id.view_map);
        tv_area = view.findViewById(R.id.tv_area);
        tv_start_time = view.findViewById(R.id.tv_start_time);
        tv_clean_the_area = view.findViewById(R.id.tv_clean_the_area);
        tv_mode = view.findViewById(R.id.tv_mode);
        tv_fan = view.findViewById(R.id.tv_fan);
        tv_water = view.findViewById(R.id.tv_water);
        iv_mode = view.findViewById(R.id.iv_mode);
        iv_fan = view.findViewById(R.id.iv_fan);
        iv_water = view.findViewById(R.id.iv_water);
        rt_power = view.findViewById(R.id.rt_power);
        view_power = view.findViewById(R.id.view_power);
        rt_water = view.findViewById(R.id.rt_water);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        view.findViewById(R.id.tv_delete).setOnClickListener(this);

        // Missing arguments leave clearId as "" and skip the early summary.
        CleanRecord cleanRecord = getArguments() == null ? null : (CleanRecord) getArguments().getSerializable("cleanRecord");
        if (cleanRecord != null) {
            if (cleanRecord.getClearId() != null) {
                clearId = cleanRecord.getClearId();
            }
            // The summary from the list's record shows at once, and getMapDate repaints it from
            // the fetched detail.
            showSummary(cleanRecord.getClearModule(), cleanRecord.getClearArea(), cleanRecord.getClearTime());
        }
        tv_clean_the_area.setText(getString(R.string.Area));
        dialog = new LoadDialog(getActivity());
        // The view gets the empty list first, so it has a list before any map arrives.
        mapView.setPointList(obstacleList);
        deleteBroadCast = new DeleteBroadCast();
        // onDestroyView unregisters this receiver, so each view creation registers it anew.
        getActivity().registerReceiver(deleteBroadCast, new IntentFilter(BoLoUtils.WORK_RECORD_DELETE));
        getMapDate();
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_delete:
                showPopuWin();
                break;
        }
    }

    /**
     * Area as sent, the time in minutes, the mode's name from the no-map home page's list and its icon.
     */
    private void showSummary(String clearModule, String clearArea, String clearTime) {
        if (clearArea != null) {
            tv_area.setText(clearArea);
        }
        if (!TextUtils.isEmpty(clearTime)) {
            try {
                // Text that is not a number is logged and leaves the field unchanged.
                tv_start_time.setText(DateUtils.toMinute(Long.parseLong(clearTime)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (clearModule == null) {
            return;
        }
        // beanList is a static field of EmptyMapFragment. Example: mode "8" matches clearSign
        // "clearModel_8". Each match is applied, so the last matching entry wins, and with no
        // match or a null list, tv_mode keeps its earlier text.
        if (EmptyMapFragment.beanList != null) {
            for (ClearDialogBean bean : EmptyMapFragment.beanList) {
                if (("clearModel_" + clearModule).equals(bean.getClearSign())) {
                    tv_mode.setText(bean.getClearName() == null ? "" : bean.getClearName());
                }
            }
        }
        int icon = modeIcon(clearModule);
        if (icon == 0) {
            iv_mode.setVisibility(View.GONE);
        } else {
            iv_mode.setVisibility(View.VISIBLE);
            iv_mode.setImageResource(icon);
        }
    }

    /**
     * The black mode icons MapDetailFragment uses; 0 for none.
     */
    private int modeIcon(String mode) {
        // A switch on a String calls hashCode, so a null mode would throw; showSummary returns
        // before this when the mode is null.
        switch (mode) {
            case "1":
                return R.drawable.ic_newgyro_black;
            case "2":
            case "7":
            case "10":
                return R.drawable.ic_scrubbing_black;
            case "3":
                return R.drawable.ic_random_black;
            case "4":
                return R.drawable.ic_edges_black;
            case "5":
                return R.drawable.icspiral_hs;
            case "6":
                return R.drawable.ic_area_black;
            case "8":
                return R.drawable.ic_twice_black;
            case "11":
                return R.drawable.ic_newauto_black;
            default:
                return 0;
        }
    }

    /**
     * Fan "2" Normal, "3" Turbo, "4" Eco, anything else Off; water "255" Off, 41..199 Low, "40"
     * Medium, 1..39 High. A missing value hides its row.
     */
    private void showExtParam(String extParam) {
        if (TextUtils.isEmpty(extParam)) {
            return;
        }
        // Malformed JSON throws here, and the catch in getMapDate then skips the rest of the
        // repaint.
        ExtParam param = new Gson().fromJson(extParam, ExtParam.class);
        String fan = param.getFan();
        // A null fan hides both fan views.
        if (fan == null) {
            rt_power.setVisibility(View.GONE);
            view_power.setVisibility(View.GONE);
        } else if (fan.equals("4")) {
            tv_fan.setText(R.string.Eco);
            iv_fan.setImageResource(R.drawable.ic_eco_black);
        } else if (fan.equals("2")) {
            tv_fan.setText(R.string.Normal);
            iv_fan.setImageResource(R.drawable.ic_normal_black);
        } else if (fan.equals("3")) {
            tv_fan.setText(R.string.Turbo);
            iv_fan.setImageResource(R.drawable.ic_turbo_black);
        } else {
            tv_fan.setText(R.string.Off);
            iv_fan.setImageResource(R.drawable.ic_poweroff_black);
        }
        String water = param.getWaterTank();
        if (water == null) {
            rt_water.setVisibility(View.GONE);
            // Returning here ends the method, as the parse below would otherwise do.
            return;
        }
        try {
            // Example: "100" shows Low, "40" Medium and "20" High, while 0, 200..254 and anything
            // above 255 match no branch and leave the row as it was.
            int level = Integer.parseInt(water);
            if (level == 255) {
                tv_water.setText(R.string.Off);
                iv_water.setImageResource(R.drawable.ic_dropoff_black);
            } else if (level > 40 && level < 200) {
                tv_water.setText(R.string.Low);
                iv_water.setImageResource(R.drawable.ic_drop_1_black);
            } else if (level == 40) {
                tv_water.setText(R.string.Medium);
                iv_water.setImageResource(R.drawable.ic_drop_2_black);
            } else if (level > 0 && level < 40) {
                tv_water.setText(R.string.High);
                iv_water.setImageResource(R.drawable.ic_drop_3_black);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the record's detail: summary, settings, dock, track and map cells, in grid units
     * (0..100 of the view width) as EmptyESMapView takes them.
     */
    public void getMapDate() {
        DeviceInforApi.getRobotClearRecordInfo(clearId, new YRResultCallback<MapDetailInfo>() {
            @Override
            public void onSuccess(ResultCall<MapDetailInfo> result) {
                MapDetailInfo info = result.getData();
                if (mapView == null || info == null) {
                    return;
                }
                try {
                    showSummary(info.getClearModule(), info.getClearArea(), info.getClearTime());
                    showExtParam(info.getExtParam());
                    // Example: "12.5,30" passes true with 12.5 and 30, while a zero or negative
                    // coordinate passes false with the same values. Text with no comma leaves the
                    // dock alone, and a part that is not a number throws, which skips the track
                    // and map too.
                    if (info.getChargerPos() != null && info.getChargerPos().contains(",")) {
                        String[] points = info.getChargerPos().split(",");
                        float x = Float.parseFloat(points[0]);
                        float y = Float.parseFloat(points[1]);
                        mapView.setCharge(x > 0 && y > 0, x, y);
                    }
                    if (!TextUtils.isEmpty(info.getTrack())) {
                        // 4 header bytes, then (x, y) byte pairs.
                        byte[] base = Base64Util.decode(info.getTrack());
                        lineList = new ArrayList<>();
                        // Bytes are signed, so values above 127 arrive negative, and an odd
                        // trailing byte is ignored. Example: 10 decoded bytes give points from
                        // bytes 4-5, 6-7 and 8-9.
                        for (int i = 4; i + 1 < base.length; i = i + 2) {
                            lineList.add(new FloatPoint(base[i], base[i + 1]));
                        }
                        mapView.setLineList(lineList);
                    }
                    if (!TextUtils.isEmpty(info.getMap())) {
                        // 9 header bytes, then the run-length coded 100 x 100 grid.
                        byte[] maps = Base64Util.decode(info.getMap());
                        // A decoded map shorter than 9 bytes gives a negative size, which throws
                        // and is caught below.
                        byte[] map = new byte[maps.length - 9];
                        System.arraycopy(maps, 9, map, 0, maps.length - 9);
                        // Cleared only when a new map is present, so without one the earlier cells
                        // stay.
                        obstacleList.clear();
                        getFloatPointList(upcompress(map), obstacleList);
                        mapView.setPointList(obstacleList);
                    }
                    // Called once after every part has been set, even when only some parts were
                    // present.
                    mapView.notifyDate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(YRErrorCode error) {
                if (getActivity() != null && error.getErrorMsg() != null) {
                    NotificationsUtil.newShow(getActivity(), error.getErrorMsg());
                }
            }
        });
    }

    /**
     * Four 2-bit cells per byte, high bits first, 25 bytes a row; only typed cells are listed
     * (01 floor = type 1, 10 wall = type 10).
     */
    private void getFloatPointList(byte[] data, List<FloatPoint> list) {
        for (int i = 0; i < data.length; i++) {
            // Example: byte index 27 is row 1, columns 8..11, since 27 / 25 = 1 and 27 % 25 = 2,
            // times 4.
            int y = i / 25;
            for (int c = 0; c < 4; c++) {
                // Shifts of 6, 4, 2 and 0 take cells left to right, and & 3 drops the sign bits
                // that shifting a negative byte brings in.
                int bits = (data[i] >> (6 - 2 * c)) & 3;
                // Bit pairs 00 and 11 produce no point.
                if (bits == 1 || bits == 2) {
                    FloatPoint point = new FloatPoint((i % 25) * 4 + c, y);
                    point.type = bits == 1 ? 1 : 10;
                    list.add(point);
                }
            }
        }
    }

    /**
     * Run-length decoder of the map: bytes 0xC0|d are base-64 count digits for the next data byte;
     * the output stops at 2500 bytes.
     */
    private byte[] upcompress(byte[] data) {
        // 2500 bytes make 100 rows of 25 bytes; unfilled trailing bytes stay 0, which
        // getFloatPointList skips.
        byte[] outdata = new byte[2500];
        int temp = 0;
        int n = 0;
        for (byte b : data) {
            // Example: C1 C2 05 makes temp 1 and then (1 << 6) + 2 = 66, so 05 is written 66
            // times, while a lone 05 is written once.
            if ((b & 0xc0) == 0xc0) {
                temp = (temp << 6) + (b & 0x3f);
            } else {
                // A count of zero is treated as 1, so a lone C0 prefix writes the byte once.
                int count = temp != 0 ? temp : 1;
                // The n < outdata.length test stops writing at 2500 even when counts run past it;
                // the rest of the input is still read but dropped.
                for (int j = 0; j < count && n < outdata.length; j++) {
                    outdata[n++] = b;
                }
                temp = 0;
            }
        }
        return outdata;
    }

    public void showPopuWin() {
        // Built once and reused, with its text and listener set again on each opening.
        if (mDeleteDialog == null) {
            mDeleteDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mDeleteDialog.show();
        mDeleteDialog.setinistView(getString(R.string.是否删除清扫记录));
        mDeleteDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                mDeleteDialog.dismiss();
                // Only button 1 deletes; any other button just closes the dialog.
                if (buttonIndex != 1) {
                    return;
                }
                if (dialog != null) {
                    dialog.show();
                }
                DeviceInforApi.delRobotClearRecord(clearId, new YRResultCallback<ResultCall>() {
                    @Override
                    public void onSuccess(ResultCall<ResultCall> result) {
                        // The spinner is dismissed before the activity check, so it closes even
                        // when the fragment is detached.
                        dismissDialog();
                        if (getActivity() == null) {
                            return;
                        }
                        if (!"0".equals(result.getResult())) {
                            // A refusal from the cloud comes here too: its message shows and the
                            // page stays.
                            NotificationsUtil.newShow(getActivity(), result.getMsg());
                            return;
                        }
                        NotificationsUtil.newShow(getActivity(), getString(R.string.操作成功));
                        // CleanRecordFragment reloads its list on type "2".
                        Intent intent = new Intent();
                        intent.setAction(BoLoUtils.WORK_RECORD_DELETE);
                        intent.putExtra("type", "2");
                        getActivity().sendBroadcast(intent);
                        getFragmentManager().popBackStack();
                    }

                    @Override
                    public void onError(YRErrorCode error) {
                        dismissDialog();
                        if (getActivity() != null && error.getErrorMsg() != null) {
                            NotificationsUtil.newShow(getActivity(), error.getErrorMsg());
                        }
                    }
                });
            }
        });
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Releasing and nulling mapView first makes getMapDate's check drop any late answer.
        mapView.release();
        mapView = null;
        // Pairs with the registerReceiver in onCreateView; unregistering a receiver that is not
        // registered throws.
        getActivity().unregisterReceiver(deleteBroadCast);
        if (dialog != null) {
            dialog.cancel();
            // Nulled so that dismissDialog, called from a late delete answer, does nothing.
            dialog = null;
        }
        super.onDestroyView();
    }

    /**
     * Type "3" (the robot was switched) closes the record.
     */
    public class DeleteBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other type is ignored here, including the "2" this page sends after a delete.
            if ("3".equals(intent.getStringExtra("type"))) {
                getFragmentManager().popBackStack();
            }
        }
    }
}
