package com.renvazo.renvazo.module.deviceinfor.bean;

import java.io.Serializable;

/**
 * Fixed parameters of a robot, parsed from RobotInfo.param: SN = serial number.
 */
public class ParamBean implements Serializable {
    private String SN;

    public String getSN() {
        return SN;
    }

    public void setSN(String SN) {
        this.SN = SN;
    }
}
