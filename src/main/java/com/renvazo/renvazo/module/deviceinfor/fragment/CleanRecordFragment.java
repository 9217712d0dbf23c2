/*
 * Shows a paged list of a robot's cleaning records. The view is bound, and the robot's id and map
 * flag come from saved preferences. getData then fetches a page from the server when the fragment
 * becomes visible, the user pulls to refresh, the list reaches its end, or the user taps the
 * empty-state row. Replies replace the list on page 1 and append to it on later pages, and
 * pageCount gates further loads. A broadcast receiver registered on the activity lets other code
 * request a single delete, a reload or a switch of robot. Deletes go through a confirmation
 * dialog, update the list at once and then refetch.
 */
package com.renvazo.renvazo.module.deviceinfor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.app.YouRenPreferences;
import com.renvazo.renvazo.dialog.LoadDialog;
import com.renvazo.renvazo.dialog.SelectDialog;
import com.renvazo.renvazo.module.common.activity.BaseFragment;
import com.renvazo.renvazo.module.common.bean.ResultCall;
import com.renvazo.renvazo.module.common.bean.YRErrorCode;
import com.renvazo.renvazo.module.common.callback.YRResultCallback;
import com.renvazo.renvazo.module.common.listener.MyItemClickListener;
import com.renvazo.renvazo.module.deviceinfor.adapter.CleanRecordAdapter;
import com.renvazo.renvazo.module.deviceinfor.api.DeviceInforApi;
import com.renvazo.renvazo.module.deviceinfor.bean.CleanRecord;
import com.renvazo.renvazo.module.deviceinfor.bean.RobotInfo;
import com.renvazo.renvazo.utils.BoLoUtils;
import com.renvazo.renvazo.utils.NotificationsUtil;
import com.renvazo.renvazo.utils.RxBus;
import com.renvazo.renvazo.utils.YRLog;
import com.renvazo.renvazo.widget.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own refresh, item click and load-more listener, so all three events land in
 * the methods below.
 */
public class CleanRecordFragment extends BaseFragment
    implements SwipeRefreshLayout.OnRefreshListener, MyItemClickListener,
    LoadMoreRecyclerView.OnLoadMoreListener {

  //清扫记录页面
  @BindView(R.id.flt_map_fragment)
  FrameLayout flt_map_fragment;
  @BindView(R.id.srl_refresh)
  SwipeRefreshLayout srl_refresh;
  @BindView(R.id.rv_list)
  LoadMoreRecyclerView rv_list;
  @BindView(R.id.tv_clear)
  TextView tv_clear;
  @BindView(R.id.refreshL)
  LinearLayout refreshL;
  private LoadDialog dialog;
  Unbinder unbinder;
  private String deviceId = "";
  private String authCode = "";
  /**
   * page is the next page to request, starting at 1. pageCount is derived from the server's total
   * in each non-empty reply.
   */
  int page = 1;        //默认页码
  int pageSize = 20;    //每页条数
  int pageCount = 1;  //总页数
  CleanRecordAdapter adapter;
  DeleteBroadCast deleteBroadCast;
  /**
   * Shared with the adapter through updateListView. Positions from item clicks and delete requests
   * index into it.
   */
  List<CleanRecord> cleanRecordList = new ArrayList<CleanRecord>();
  private String cleanId = "";
  private boolean isShowDelete = false;

  private SelectDialog mDeleteDialog;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clean_record, container, false);
    // bind must come before initMyView, which uses the bound views.
    unbinder = ButterKnife.bind(this, view);
    initMyView();
    return view;
  }

  public void initMyView() {
    srl_refresh.setColorSchemeResources(R.color.tv_red);
    srl_refresh.setOnRefreshListener(this);
    rv_list.setOnLoadMoreListener(this);
    // deviceId is sent with each fetch. authCode keeps its earlier value when the stored one is
    // null.
    RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());
    deviceId = robotInfo.getDeviceId();
    if (robotInfo.getAuthCode() != null) {
      authCode = robotInfo.getAuthCode();
    }

    // A map module value that is neither null nor "0" sets isMap. For example, "1" gives true,
    // while "0" or null gives false. The flag picks the detail screen for item clicks and is
    // passed to the adapter.
    if (robotInfo != null && robotInfo.getRobot().getModules().getMap() != null && !robotInfo.getRobot().getModules().getMap().equals("0")) {
      isMap = true;
    } else {
      isMap = false;
    }

    // The adapter gets the same list object that getData later fills.
    adapter = new CleanRecordAdapter(getActivity(), cleanRecordList, getChildFragmentManager(), isMap);
    deleteBroadCast = new DeleteBroadCast();
    IntentFilter fil = new IntentFilter();
    fil.addAction(BoLoUtils.WORK_RECORD_DELETE);
    // This receiver is registered on the activity here and unregistered in onDestroyView, so the two
    // calls stay paired when the view is made again.
    getActivity().registerReceiver(deleteBroadCast, fil);
    srl_refresh.setColorSchemeResources(R.color.tv_red);
    rv_list.setAdapter(adapter);
    srl_refresh.setOnRefreshListener(this);
    adapter.setOnItemClickListener(this);
    dialog = new LoadDialog(getActivity());
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    YRLog.e("fragment清扫记录isVisibleToUser=", "" + isVisibleToUser);

    // Each time the fragment becomes visible, getData runs with whatever page is current.
    if (isVisibleToUser) {
      getData();
    }
  }

  @OnClick({R.id.tv_clear, R.id.refreshL}) public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_clear:
        // The position 0 passed here is not used, because isDeleteAll is true.
        showPopuWin(getString(R.string.是否清空所有记录), 0, true);
        break;

      case R.id.refreshL:
        // The empty-state row doubles as a retry button: hiding it and resetting to page 1
        // restarts the list from the top.
        refreshL.setVisibility(View.GONE);
        page = 1;
        getData();
        break;
    }
  }

  @Override public void onRefresh() {
    page = 1;
    getData();
  }

  @Override public void onLoadMore() {
    YRLog.e("上啦加载pageCount=", "" + pageCount);
    // Example: with pageCount 3 and page 2, page becomes 3 and is fetched. With page already 3,
    // the load-more footer is finished and an all-shown toast appears instead.
    if (page < pageCount) {
      page++;
      getData();
    } else {
      rv_list.setLoadMoreFinish();
      NotificationsUtil.newShow(getActivity(), getString(R.string.已展示全部));
    }
  }

  @Override public void onItemClick(View view, int position) {

    YRLog.e("点击了onItemClick", "点击了onItemClick");
    if (isMap) {
      // position indexes cleanRecordList, the same list the adapter shows, so the tapped row and
      // the opened record match.
      MapDetailFragment.launch(getChildFragmentManager(), cleanRecordList.get(position));
    } else {
      NewEmptyMapDetailFragment.launch(getChildFragmentManager(), cleanRecordList.get(position));
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration in initMyView.
    getActivity().unregisterReceiver(deleteBroadCast);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (dialog != null) {
      // cancel closes the loading dialog. Nulling it afterwards makes dismissDialog do nothing.
      dialog.cancel();
      dialog = null;
    }
  }

  public void getData() {
    // The page number and page size are sent as strings. The callback handles both a reply and an
    // error.
    DeviceInforApi.getRobotClearList(deviceId, page + "", pageSize + "",
        new YRResultCallback<List<CleanRecord>>() {
          @Override public void onSuccess(ResultCall<List<CleanRecord>> call) {
            if (isSetNewDevice) {
              isSetNewDevice = false;
            }
            // Which spinner to stop depends on page: page 1 came from a refresh or first load, and
            // a larger page from load-more.
            if (page == 1) {
              srl_refresh.setRefreshing(false);
            } else {
              rv_list.setLoadMoreFinish();
            }
            // A result of "0" marks success. Any other result only shows the server message and
            // leaves the list as it was.
            if (call.getResult().equals("0")) {
              if (call.getData() != null && !call.getData().isEmpty()) {
                // Integer division plus one: a total of 45 with pageSize 20 gives 45 / 20 + 1 = 3
                // pages.
                pageCount = call.getPage().getCount() / pageSize + 1;
                if (page == 1) {
                  cleanRecordList.clear();
                  cleanRecordList.addAll(call.getData());
                  adapter.updateListView(cleanRecordList, isMap);
                  refreshL.setVisibility(View.GONE);
                } else {
                  cleanRecordList.addAll(call.getData());
                  adapter.updateListView(cleanRecordList, isMap);
                }
              } else {
                // An empty later page leaves the rows already loaded untouched.
                if (page == 1) {
                  cleanRecordList.clear();
                  adapter.updateListView(cleanRecordList, isMap);
                  refreshL.setVisibility(View.VISIBLE);
                }
              }
            } else {
              NotificationsUtil.newShow(getActivity(), call.getMsg());
            }

            // Runs after every reply, so the empty-state row shows exactly when the list ends up
            // empty, whichever branch ran above.
            if (cleanRecordList.size() > 0) {
              refreshL.setVisibility(View.GONE);
            } else {
              refreshL.setVisibility(View.VISIBLE);
            }
          }

          @Override public void onError(YRErrorCode e) {
            if (isSetNewDevice) {
              isSetNewDevice = false;
            }
            if (page == 1) {
              srl_refresh.setRefreshing(false);
            } else {
              rv_list.setLoadMoreFinish();
            }
            // On an error the list is kept; only the spinner stops and the message shows.
            if (e.getErrorMsg() != null) {
              NotificationsUtil.newShow(getActivity(), e.getErrorMsg());
            }

            if (cleanRecordList.size() > 0) {
              refreshL.setVisibility(View.GONE);
            } else {
              refreshL.setVisibility(View.VISIBLE);
            }
          }
        });
  }

  boolean isMap = false;
  private boolean isSetNewDevice = false;

  public class DeleteBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Type "1" asks to confirm deleting one record at index, "2" reloads from page 1, and "3"
      // switches to the robot now stored in preferences. Other values are ignored.
      String type = intent.getStringExtra("type");

      if (type.equals("1")) {
        int index = intent.getIntExtra("index", 0);
        // Saved for deleteClearRecord, which runs later, when the dialog is confirmed.
        cleanId = intent.getStringExtra("cleanId");
        showPopuWin(getString(R.string.是否删除清扫记录), index, false);
      } else if (type.equals("2")) {
        page = 1;
        getData();
      } else if (type.equals("3")) {
        RobotInfo robotInfo = YouRenPreferences.getRobotInfo(getActivity());
        // The list is emptied and the empty-state row shown before the new robot's first page
        // arrives. The map flag is then recomputed for the new robot.
        isSetNewDevice = true;
        cleanRecordList.clear();
        adapter.updateListView(cleanRecordList, isMap);
        refreshL.setVisibility(View.VISIBLE);
        deviceId = robotInfo.getDeviceId();

        if (robotInfo.getAuthCode() != null) {
          authCode = robotInfo.getAuthCode();
        }
        page = 1;
        if (robotInfo != null && robotInfo.getRobot().getModules().getMap() != null && !robotInfo.getRobot().getModules().getMap().equals("0")) {
          isMap = true;
        } else {
          isMap = false;
        }
        getData();
      }
    }
  }

  /**
   * 删除记录窗口
   *
   * @param popuTitle 标题内容
   * @param position 位置
   */
  public void showPopuWin(String popuTitle, final int position, final boolean isDeleteAll) {
    // The dialog is made once and reused. The listener is replaced on each show, so it captures
    // this call's position and isDeleteAll.
    if (mDeleteDialog == null) {
      mDeleteDialog = new SelectDialog(getActivity(), 0.8f);
    }
    mDeleteDialog.show();
    mDeleteDialog.setinistView(popuTitle);
    mDeleteDialog.setOnButtonClickListener(new SelectDialog.OnButtonClickListener() {
      @Override public void onClick(int i) {
        switch (i) {
          case SelectDialog.DIALOG_DISMISS://取消
            mDeleteDialog.dismiss();
            break;

          case SelectDialog.DIALOG_CONFIRM://确定
            mDeleteDialog.dismiss();
            if (!isDeleteAll) {
              // The server delete uses the cleanId from the last type "1" broadcast. The row is
              // removed locally without waiting for the reply, and the reply refetches from page 1.
              deleteClearRecord();
              cleanRecordList.remove(position);
              adapter.updateListView(cleanRecordList, isMap);
              cleanRecordList.size();
            } else {
              // The list is emptied before the server answers. On an error or a refusal it is
              // fetched again, so the records come back or the failure shows.
              cleanRecordList.clear();
              adapter.updateListView(cleanRecordList, isMap);

              DeviceInforApi.delRobotAllClearRecord(deviceId, new YRResultCallback<ResultCall>() {
                @Override public void onSuccess(ResultCall<ResultCall> call) {
                  if ("0".equals(call.getResult())) {
                    NotificationsUtil.newShow(getActivity(), getString(R.string.操作成功));
                    // Posts "true" under DELETE_MY_ROBOT to RxBus subscribers.
                    RxBus.get().post(BoLoUtils.DELETE_MY_ROBOT, "true");
                  } else {
                    // A refusal from the cloud comes here too: its message shows, and the records
                    // come back from page 1.
                    NotificationsUtil.newShow(getActivity(), call.getMsg());
                    page = 1;
                  }
                  // Refetches in both branches; page is reset to 1 only on a refusal.
                  getData();
                }

                @Override public void onError(YRErrorCode e) {
                  page = 1;
                  getData();
                }
              });
            }
            break;
        }
      }
    });
  }

  /**
   * 删除清扫记录
   */
  public void deleteClearRecord() {
    // Sends the cleanId saved from the last type "1" broadcast.
    DeviceInforApi.delRobotClearRecord(cleanId, new YRResultCallback<ResultCall>() {
      @Override public void onSuccess(ResultCall<ResultCall> call) {
        // A refusal from the cloud comes here too: its message shows, and the reload brings the
        // row back.
        NotificationsUtil.newShow(getActivity(),
            "0".equals(call.getResult()) ? getString(R.string.操作成功) : call.getMsg());
        page = 1;
        getData();
      }

      @Override public void onError(YRErrorCode e) {
        // The row removed at once comes back, and the failure shows.
        if (e.getErrorMsg() != null) {
          NotificationsUtil.newShow(getActivity(), e.getErrorMsg());
        }
        page = 1;
        getData();
      }
    });
  }

  public void dismissDialog() {
    // Dismisses the loading dialog only if it exists and is showing, so a call after onDestroy, or
    // a repeated call, does nothing.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }
}
