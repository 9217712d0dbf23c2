package com.renvazo.renvazo.utils;

/**
 * Names of the app's broadcast actions and RxBus tags (each value is unique).
 */
public class BoLoUtils {

    private static final String P = "com.renvazo.renvazo.";

    // broadcast actions
    public static final String LOGO_UPDATE = P + "LOGO_UPDATE";
    public static final String LOGO_FINISH = P + "LOGO_FINISH";
    public static final String FINISH = P + "FINISH";
    public static final String LOGIN = P + "LOGIN";
    public static final String DESTROY_MAIN = P + "DESTROY_MAIN";
    public static final String UPDATA_DEVICE_NAME = P + "UPDATA_DEVICE_NAME";
    public static final String UPDATE_CLEARA_REA = P + "UPDATE_CLEARA_REA";
    public static final String UPDATE_VERSION_PERCENT = P + "UPDATE_VERSION_PERCENT";
    public static final String UPDATE_VERSION_CODE = P + "UPDATE_VERSION_CODE";
    public static final String SENT_DEFAULT = P + "SENT_DEFAULT";
    public static final String UPDATA_APPOINTMENT_TIME = P + "UPDATA_APPOINTMENT_TIME";
    public static final String HELP_LIST = P + "HELP_LIST";
    public static final String KEYU_CAMERA_STATE_NOTICE = P + "KEYU_CAMERA_STATE_NOTICE";
    public static final String MAIN_ADD_FINISH = P + "MAIN_ADD_FINISH";
    public static final String MATERIAL_LIST = P + "MATERIAL_LIST";
    public static final String PEIWANG_FINISH = P + "PEIWANG_FINISH";
    public static final String PEIWANG_UPDATE = P + "PEIWANG_UPDATE";
    public static final String WORK_RECORD_DELETE = P + "WORK_RECORD_DELETE";

    // RxBus tags
    public static final String SWITCH_ROBOT = P + "SWITCH_ROBOT";
    public static final String DELETE_MY_ROBOT = P + "DELETE_MY_ROBOT";
    public static final String DEVICE_NO_BIN = P + "DEVICE_NO_BIN";
    public static final String SET_ROBOT_CONNECT = P + "SET_ROBOT_CONNECT";
}
