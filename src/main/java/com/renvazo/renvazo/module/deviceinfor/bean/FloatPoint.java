package com.renvazo.renvazo.module.deviceinfor.bean;

/**
 * A map cell or track point in grid units (0-99). type: 1 = floor, 10 = obstacle, 0 = none.
 */
public class FloatPoint {
    public float x;
    public float y;
    public int type;

    public FloatPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
