package com.renvazo.renvazo.module.deviceinfor.fragment;

/**
 * The schedule tab of robots whose schedules are only a start time and days.
 */
public class OldAppointmentFragment extends AppointmentFragment {

    @Override
    protected boolean isNewAppointment() {
        return false;
    }
}
