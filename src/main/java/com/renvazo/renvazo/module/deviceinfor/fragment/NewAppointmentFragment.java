package com.renvazo.renvazo.module.deviceinfor.fragment;

/**
 * The schedule tab of robots whose schedules carry cleaning mode, suction and water (third
 * character of funDefine "1").
 */
public class NewAppointmentFragment extends AppointmentFragment {

    @Override
    protected boolean isNewAppointment() {
        return true;
    }
}
