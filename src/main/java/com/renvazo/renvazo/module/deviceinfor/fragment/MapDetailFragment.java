/*
 * Shows one saved cleaning record. The summary comes from the record passed in at launch, and the
 * mode, fan and water settings, charger spot, track and obstacle grid are fetched from the cloud
 * by the record's id. launch puts the record in the arguments; onCreateView binds the views, reads
 * the record, starts the fetch and registers a receiver for record-delete broadcasts, which
 * onDestroyView unregisters. The track and map arrive as Base64 bytes: the track is scaled by the
 * map view's measured size, and the map is run-length expanded into a 100 by 100 grid of two-bit
 * cells. Delete asks for confirmation, calls the cloud and leaves the page on success.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Path;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.BaoLeApplication;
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
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.ESMapView;
import com.google.gson.Gson;
import com.jokoin.client.protocol.Base64Util;

import java.util.ArrayList;
import java.util.List;

public class MapDetailFragment extends BaseFragment {
    @BindView(R.id.view_map)
    ESMapView mapView;

    @BindView(R.id.maplayout)
    RelativeLayout mapLayout;

    @BindView(R.id.tv_map)
    TextView tv_map;

    @BindView(R.id.tv_delete)
    TextView tv_delete;

    @BindView(R.id.rt_mode)
    RelativeLayout rt_mode;
    @BindView(R.id.tv_mode)
    TextView tv_mode;
    @BindView(R.id.iv_mode)
    ImageView iv_mode;
    @BindView(R.id.view_mode)
    View view_mode;
    @BindView(R.id.rt_power)
    RelativeLayout rt_power;
    @BindView(R.id.iv_fan)
    ImageView iv_fan;
    @BindView(R.id.tv_fan)
    TextView tv_fan;
    @BindView(R.id.view_power)
    View view_power;
    @BindView(R.id.rt_water)
    RelativeLayout rt_water;
    @BindView(R.id.iv_water)
    ImageView iv_water;
    @BindView(R.id.tv_water)
    TextView tv_water;

    @BindView(R.id.tv_area)
    TextView tv_area;
    @BindView(R.id.tv_start_time)
    TextView tv_start_time;
    @BindView(R.id.tv_clean_the_area)
    TextView tv_clean_the_area;

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_top)
    RelativeLayout rlTop;
    /**
     * 不适用地图
     */
    @BindView(R.id.rv_nomap)
    RelativeLayout rv_nomap;

    Unbinder unbinder;
    private SelectDialog mDeleteDialog;
    private CleanRecord cleanRecord;
    private LoadDialog dialog;

    /**
     * Id of the record being shown. It starts empty, takes the record's id in initMyView, and is
     * sent by both the fetch and the delete call.
     */
    private String clearId = "";
    /**
     * Reused across fetches: it is reset before each track is decoded and then handed to the map
     * view.
     */
    private Path trackPath;
    /**
     * Holds 10000 entries, one per square of the 100 by 100 grid. It is refilled with placeholders
     * on each map decode so that decoded cells can be set by index.
     */
    private List<FloatPoint> obstacleList = new ArrayList<>();
    private DeleteBroadCast deleteBroadCast;
    /**
     * The fetch overwrites area and start time with the server's values only while this holds "1",
     * its starting value.
     */
    private String type = "1";
    /**
     * Map view size in pixels, from its measure listener. Track bytes are scaled as percentages of
     * these sizes, so they stay zero until the view has been measured.
     */
    private float widthCoefficient, heightCoefficient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Must run before getMapDate so that clearId is filled. It also creates the receiver that
        // is registered below.
        initMyView();
        getMapDate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BoLoUtils.WORK_RECORD_DELETE);
        // Registered on the activity; onDestroyView unregisters it, so each created view pairs
        // with one registration.
        getActivity().registerReceiver(deleteBroadCast,intentFilter);
        return view;
    }

    /**
     * Passes the record through the arguments bundle, which the framework keeps, then adds the
     * fragment over the flt_map_fragment container.
     */
    public static void launch(FragmentManager fragmentManager, CleanRecord cleanRecord) {
        MapDetailFragment mapDetailFragment = new MapDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cleanRecord", cleanRecord);
        mapDetailFragment.setArguments(bundle);
        FragmentUtils.addWithDefaultAnim(fragmentManager, mapDetailFragment, R.id.flt_map_fragment);
    }


    public void initMyView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cleanRecord = (CleanRecord) bundle.getSerializable("cleanRecord");
            if (cleanRecord != null && cleanRecord.getClearId() != null) {
                clearId = cleanRecord.getClearId();
            }
            if (cleanRecord != null && cleanRecord.getClearModule() != null) {
                // Record mode "3" shows the no-map panel. Any other non-null mode hides it, and a
                // null mode leaves it as the layout set it.
                if (cleanRecord.getClearModule().equals("3")) {
                    rv_nomap.setVisibility(View.VISIBLE);
                } else {
                    rv_nomap.setVisibility(View.GONE);
                }
            }
        }
        dialog = new LoadDialog(getActivity());
        // Area and start time are filled from the passed record so the page shows them before the
        // fetch returns. Clear time is parsed as a long and formatted by DateUtils.toMinute.
        tv_clean_the_area.setText(getString(R.string.Area));
        if (cleanRecord.getClearArea() != null) {
            tv_area.setText(cleanRecord.getClearArea());
        }
        if (cleanRecord.getClearTime() != null) {
            tv_start_time.setText(DateUtils.toMinute(Long.parseLong(cleanRecord.getClearTime())));
        }
        deleteBroadCast = new DeleteBroadCast();
        trackPath = new Path();

        mapView.setViewOnMeasureListener(new ESMapView.ViewOnMeasureListener() {
            @Override
            public void onListener(int width, int height) {
                // Zero sizes are ignored, so the coefficients keep the last non-zero measure.
                if (width != 0 && height != 0) {
                    widthCoefficient = width;
                    heightCoefficient = height;
                    YRLog.e("地图详情viewMap", "Width=" + width);
                    YRLog.e("地图详情viewMap", "Height=" + height);
                }
            }
        });
    }


    /**
     * A tap on rl_top matches no case and does nothing here.
     */
    @OnClick({R.id.iv_back, R.id.tv_delete, R.id.rl_top})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_delete:
                showPopuWin();
                break;

        }
    }

    @Override
    public void onDestroyView() {
        // The map is released and the receiver removed while the views are still bound.
        // ButterKnife's unbind clears the view fields, so it comes last.
        mapView.release();
        getActivity().unregisterReceiver(deleteBroadCast);
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The dialog is built once and reused. Each call shows it and sets its text and button
     * listener again.
     */
    public void showPopuWin() {

        if (mDeleteDialog == null) {
            mDeleteDialog = new SelectDialog(getActivity(), 0.8f);
        }
        mDeleteDialog.show();
        mDeleteDialog.setinistView(getString(R.string.是否删除清扫记录));
        mDeleteDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
            @Override
            public void onClick(int buttonIndex) {
                switch (buttonIndex) {
                    case SelectDialog.DIALOG_DISMISS:             //取消
                        mDeleteDialog.dismiss();
                        break;
                    case SelectDialog.DIALOG_CONFIRM:
                        mDeleteDialog.dismiss();
                        // The loading dialog is shown only if it is not already up, and
                        // dismissDialog closes it on either outcome of the call.
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                        DeviceInforApi.delRobotClearRecord(clearId, new YRResultCallback<ResultCall>() {
                            @Override
                            public void onSuccess(ResultCall<ResultCall> result) {
                                dismissDialog();
                                if (!"0".equals(result.getResult())) {
                                    // A refusal from the cloud comes here too: its message shows
                                    // and the page stays.
                                    NotificationsUtil.newShow(getActivity(), result.getMsg());
                                    return;
                                }
                                // The answer may come after the user has left this page, so the
                                // notice and the broadcast go through the application.
                                NotificationsUtil.newShow(getActivity(), BaoLeApplication.getInstance().getString(R.string.操作成功));
                                Intent intent = new Intent();
                                intent.setAction(BoLoUtils.WORK_RECORD_DELETE);
                                // Type "2" tells other receivers a record was deleted. This
                                // fragment's own receiver ignores "2" and pops itself right after,
                                // unless the user has left it already.
                                intent.putExtra("type","2");
                                BaoLeApplication.getInstance().sendBroadcast(intent);
                                if (isAdded()) {
                                    getFragmentManager().popBackStack();
                                }
                            }

                            @Override
                            public void onError(YRErrorCode responeThrowable) {
                                dismissDialog();
                                if (responeThrowable != null && responeThrowable.getErrorMsg() != null) {
                                    NotificationsUtil.newShow(getActivity(), responeThrowable.getErrorMsg());
                                }
                            }
                        });
                        break;
                }
            }
        });
    }



    /**
     * Closes the loading dialog only if it exists and is showing, so a second call, or a call
     * after onDestroyView has nulled the dialog, does nothing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public void getMapDate() {
        if (clearId != null) {
            // Fills the views in order: mode name and icon, fan and water from extParam, area and
            // time, charger, track, obstacle map, then one redraw. Any exception in these steps is
            // printed and skips the rest, including the redraw.
            DeviceInforApi.getRobotClearRecordInfo(clearId, new YRResultCallback<MapDetailInfo>() {
                @Override
                public void onSuccess(ResultCall<MapDetailInfo> result) {
                    try {
                        String clearModule;
                        if (result.getData().getClearModule() != null) {
                            clearModule =result.getData().getClearModule();
                            // Mode names come from MapFragment.beanList. An entry matches when its
                            // clearSign, minus the "clearModel_" prefix, equals the record's mode;
                            // for example "clearModel_2" gives "2". The length test requires at
                            // least one character after the 11-character prefix. If several
                            // entries match, the last one sets the text.
                            List<ClearDialogBean> list =MapFragment.beanList;
                            for (int i=0;i<list.size();i++){
                                if(list.get(i).getClearSign()!=null){
                                    if(list.get(i).getClearSign().length()>11){
                                        try {
                                            String code= list.get(i).getClearSign().replace("clearModel_", "");
                                            if(code!=null){
                                                if(code.equals(clearModule)){
                                                    tv_mode.setText(list.get(i).getClearName()!=null?list.get(i).getClearName():"");
                                                }
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Each listed mode picks an icon. "0" and any unlisted value hide the
                            // icon.
                            if (clearModule.equals("0")) {
                                iv_mode.setVisibility(View.GONE);
                            } else if (clearModule.equals("1")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_newgyro_black));
                            } else if (clearModule.equals("2")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_scrubbing_black));
                            } else if (clearModule.equals("3")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_random_black));
                            } else if (clearModule.equals("4")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_edges_black));
                            } else if (clearModule.equals("5")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.icspiral_hs));
                            }else if (clearModule.equals("6")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_area_black));
                            }else if (clearModule.equals("7")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_scrubbing_black));
                            }else if (clearModule.equals("8")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_twice_black));
                            }else if (clearModule.equals("10")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_scrubbing_black));
                            }else if (clearModule.equals("11")) {
                                iv_mode.setImageDrawable(getResources().getDrawable(R.drawable.ic_newauto_black));
                            } else {
                                iv_mode.setVisibility(View.GONE);
                            }
                            // extParam is a JSON string parsed with Gson. When it is empty,
                            // neither the fan row nor the water row is changed.
                            if(!TextUtils.isEmpty(result.getData().getExtParam())){
                                ExtParam extParam = new Gson().fromJson(result.getData().getExtParam(),ExtParam.class);
                                if(extParam.getFan()!=null){
                                    // Fan values "0" and "1" both show Off, and so does any value
                                    // other than "2", "3" or "4". A missing fan value hides the
                                    // power row and its divider.
                                    if (extParam.getFan().equals("0") || extParam.getFan().equals("1")) {
                                        tv_fan.setText(getActivity().getString(R.string.Off));
                                        iv_fan.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_poweroff_black));
                                    } else if (extParam.getFan().equals("4")) {
                                        tv_fan.setText(R.string.Eco);
                                        iv_fan.setImageDrawable(getResources().getDrawable(R.drawable.ic_eco_black));
                                    } else if (extParam.getFan().equals("2")) {
                                        tv_fan.setText(R.string.Normal);
                                        iv_fan.setImageDrawable(getResources().getDrawable(R.drawable.ic_normal_black));
                                    } else if (extParam.getFan().equals("3")) {
                                        tv_fan.setText(R.string.Turbo);
                                        iv_fan.setImageDrawable(getResources().getDrawable(R.drawable.ic_turbo_black));
                                    } else {
                                        tv_fan.setText(getActivity().getString(R.string.Off));
                                        iv_fan.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_poweroff_black));
                                    }
                                }else {
                                    rt_power.setVisibility(View.GONE);
                                    view_power.setVisibility(View.GONE);
                                }

                                if(extParam.getWaterTank()!=null){
                                    try {
                                        String water = extParam.getWaterTank();
                                        // Water is chosen by value: "255" is Off, 41 to 199 is
                                        // Low, exactly "40" is Medium and below 40 is High. Values
                                        // of 200 and up other than "255" match no branch and leave
                                        // the row as it is. A non-numeric value throws, the
                                        // exception is swallowed, and the row stays unchanged.
                                        if (water.equals("255")) {
                                            tv_water.setText(getActivity().getString(R.string.Off));
                                            iv_water.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.ic_dropoff_black));
                                        } else if ((Integer.parseInt(water) > 40) && (Integer.parseInt(water) < 200)) {
                                            tv_water.setText(R.string.Low);
                                            iv_water.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_1_black));
                                        } else if (water.equals("40")) {
                                            tv_water.setText(R.string.Medium);
                                            iv_water.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_2_black));
                                        } else if (Integer.parseInt(water) < 40) {
                                            tv_water.setText(R.string.High);
                                            iv_water.setImageDrawable(getResources().getDrawable(R.drawable.ic_drop_3_black));
                                        }
                                    }catch (Exception e){

                                    }
                                }else {
                                    rt_water.setVisibility(View.GONE);
                                }
                            }
                        }

                        // When this runs, the server's area and time replace those set from the
                        // passed record.
                        if (type.equals("1") && result.getData() != null) {
                            if (result.getData().getClearArea() != null) {
                                tv_area.setText(result.getData().getClearArea());
                            }
                            if (result.getData().getClearTime() != null) {
                                tv_start_time.setText(DateUtils.toMinute(Long.parseLong(result.getData().getClearTime())));
                            }
                        }

                        if (result.getData().getChargerPos() != null) {
                            String Chargerpoint = result.getData().getChargerPos();
                            // The charger position is text "x,y". Both values must be above zero
                            // to show the charger, otherwise it is hidden; text without a comma
                            // changes nothing. For example "12.5,30" places it at 12.5, 30.
                            if (Chargerpoint.contains(",")) {
                                String[] points = Chargerpoint.split(",");
                                float pointX = Float.parseFloat(points[0]);
                                float pointY = Float.parseFloat(points[1]);
                                if (pointX > 0 && pointY > 0) {
                                    mapView.setCharge(true, pointX, pointY);
                                } else {
                                    mapView.setCharge(false, 0, 0);
                                }
                            }
                        }
                        if (result.getData().getTrack() != null && !result.getData().getTrack().equals("")) {
                            trackPath.reset();
                            // After Base64 decoding, the first four bytes are skipped and the rest
                            // are read as x,y byte pairs; a lone trailing byte is ignored. Each
                            // coordinate is the byte times the view size over 100, so an x byte of
                            // 50 on an 800-pixel-wide view lands at 400. Java bytes are signed, so
                            // raw values run from -128 to 127.
                            byte[] base = Base64Util.decode(result.getData().getTrack());
                            float pointX = 0, pointY = 0;
                            for (int i = 4; i + 1 <= base.length - 1; i = i + 2) {

                                // The first pair starts the path with moveTo. The lineTo below
                                // then adds a zero-length segment to that same point.
                                if (trackPath.isEmpty()) {
                                    trackPath.moveTo(base[i] * widthCoefficient / 100, base[i + 1] * heightCoefficient / 100);
                                }
                                trackPath.lineTo(base[i] * widthCoefficient / 100, base[i + 1] * heightCoefficient / 100);
                                pointX = base[i] * widthCoefficient / 100;
                                pointY = base[i + 1] * heightCoefficient / 100;
                            }
                            // The scaled position of the last pair is passed along with the path.
                            mapView.setTrackPath(trackPath,pointX,pointY);
                        }
                        if (result.getData().getMap() != null && !result.getData().getMap().equals("")) {
                            // The first nine decoded bytes are dropped and the rest are expanded
                            // to 2500 bytes. At four cells per byte, that fills the 10000-entry
                            // list.
                            byte[] maps = Base64Util.decode(result.getData().getMap());
                            byte[] map = new byte[maps.length - 9];
                            System.arraycopy(maps, 9, map, 0, maps.length - 9);
                            byte[] mapBase = upcompress(map,map.length);
                            obstacleList.clear();
                            // Placeholders at (0,0) fill every index so getFloatPointList can set
                            // cells by position. Cells of type zero keep their placeholder.
                            for (int i = 0; i < 10000; i++) {
                                obstacleList.add(new FloatPoint(0, 0));
                            }
                            List<FloatPoint> list = getFloatPointList(mapBase,obstacleList);
                            mapView.setPointList(list);
                        }

                        // A single redraw after all parts have been set.
                        mapView.notifyDate();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(YRErrorCode responeThrowable) {

                    if (responeThrowable != null && responeThrowable.getErrorMsg() != null) {

                        NotificationsUtil.newShow(getActivity(), responeThrowable.getErrorMsg());
                        YRLog.e("获取地图数据返回错误数据", responeThrowable.getErrorMsg());
                    }
                }
            });

        }
    }


    /**
     * Reads each byte as four two-bit cells, highest bits first, moving along x. Every 25 bytes
     * (100 cells) start a new row. The two bits are joined as decimal digits, so bit pairs 01, 10
     * and 11 give types 1, 10 and 11. For example, byte 0b10010011 gives types 10, 1, none and 11
     * at four neighbouring x positions. Only non-zero cells are written, at index y*100+x, into
     * the list passed in, and that list is returned.
     */
    private List<FloatPoint> getFloatPointList(byte[] data,List<FloatPoint> list) {
        int x = 0, y = 0;
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && i % 25 == 0) {
                y++;
                x = 0;
            }
            // j walks 7, 5, 3, 1, taking the bit pairs (7,6), (5,4), (3,2) and (1,0).
            for (int j = 7; j > 0; j = j - 2) {
                FloatPoint point = new FloatPoint(x, y);
                // Masking with 1 after the shift keeps a single bit, even when the byte is
                // negative and the shift extends its sign.
                byte highBit = (byte) (data[i] >> j & 1);
                byte lowBit = (byte) (data[i] >> (j - 1) & 1);
                int cellType = Integer.parseInt(String.valueOf(highBit) + String.valueOf(lowBit));
                if (cellType != 0) {
                    point.type = cellType;
                    list.set(y * 100 + x, point);
                }
                x++;
            }
        }
        return list;
    }


    /**
     * Expands run-length data into a fixed 2500-byte buffer. A byte with both top bits set is a
     * count digit: its low six bits are appended to the count in base 64. The next byte without
     * those bits is written count times, or once if no count is pending or the count is zero. For
     * example, C2 05 writes 05 twice, and C1 C0 05 writes it 64 times. Unwritten tail bytes stay
     * zero. Output past 2500 bytes throws, and the fetch's catch handles it.
     */
    private byte[] upcompress(byte[] data, int size) {
        byte[] outdata = new byte[2500];
        int temp = 0;
        int n = 0;
        for (int i = 0; i < size; i++) {
            if ((data[i] & 0xc0) == 0xc0) {
                temp = (temp << 6) + (data[i] & 0x3f);
            } else {
                if (temp != 0) {
                    for (int j = 0; j < temp; j++) {
                        outdata[n] = data[i];
                        n++;
                    }
                    temp = 0;
                } else {
                    outdata[n] = data[i];
                    n++;
                }
            }
        }
        return outdata;
    }

    /**
     * Listens for WORK_RECORD_DELETE broadcasts and reads their "type" extra. Only "3" pops this
     * page; "1" and "2" do nothing here.
     */
    public class DeleteBroadCast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
           String type = intent.getStringExtra("type");
           if(type.equals("1")){

           }else if(type.equals("2")){

           }else if(type.equals("3")){
                getFragmentManager().popBackStack();
           }
        }
    }
}
