/*
 * Holds the string names the app sends and listens for, as broadcast actions or as RxBus tags.
 * Each value is the package prefix followed by the constant's own name.
 */
package com.renvazo.renvazo.utils;

/**
 * Names of the app's broadcast actions and RxBus tags (each value is unique).
 */
public class BoLoUtils {

    /**
     * The prefix keeps these names apart from actions outside the package. For example, LOGIN is
     * "com.renvazo.renvazo.LOGIN".
     */
    private static final String PREFIX = "com.renvazo.renvazo.";

    // broadcast actions
    public static final String LOGO_UPDATE = PREFIX + "LOGO_UPDATE";
    public static final String LOGO_FINISH = PREFIX + "LOGO_FINISH";
    /**
     * A sender and a receiver match only if they use the same constant. Changing a value here
     * changes it for both sides at once, while a copied string literal would silently stop
     * matching.
     */
    public static final String FINISH = PREFIX + "FINISH";
    public static final String LOGIN = PREFIX + "LOGIN";
    public static final String DESTROY_MAIN = PREFIX + "DESTROY_MAIN";
    public static final String UPDATA_DEVICE_NAME = PREFIX + "UPDATA_DEVICE_NAME";
    public static final String UPDATE_CLEARA_REA = PREFIX + "UPDATE_CLEARA_REA";
    public static final String UPDATE_VERSION_PERCENT = PREFIX + "UPDATE_VERSION_PERCENT";
    public static final String UPDATE_VERSION_CODE = PREFIX + "UPDATE_VERSION_CODE";
    public static final String SENT_DEFAULT = PREFIX + "SENT_DEFAULT";
    public static final String UPDATA_APPOINTMENT_TIME = PREFIX + "UPDATA_APPOINTMENT_TIME";
    public static final String HELP_LIST = PREFIX + "HELP_LIST";
    public static final String KEYU_CAMERA_STATE_NOTICE = PREFIX + "KEYU_CAMERA_STATE_NOTICE";
    public static final String MAIN_ADD_FINISH = PREFIX + "MAIN_ADD_FINISH";
    public static final String MATERIAL_LIST = PREFIX + "MATERIAL_LIST";
    public static final String PEIWANG_FINISH = PREFIX + "PEIWANG_FINISH";
    public static final String PEIWANG_UPDATE = PREFIX + "PEIWANG_UPDATE";
    public static final String WORK_RECORD_DELETE = PREFIX + "WORK_RECORD_DELETE";

    // RxBus tags
    public static final String SWITCH_ROBOT = PREFIX + "SWITCH_ROBOT";
    /**
     * These four are bus tags rather than broadcast actions. They are matched by their string
     * values in the same way, so the same rule about using the constants applies.
     */
    public static final String DELETE_MY_ROBOT = PREFIX + "DELETE_MY_ROBOT";
    public static final String DEVICE_NO_BIN = PREFIX + "DEVICE_NO_BIN";
    public static final String SET_ROBOT_CONNECT = PREFIX + "SET_ROBOT_CONNECT";
}
