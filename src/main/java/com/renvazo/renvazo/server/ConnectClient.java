package com.renvazo.renvazo.server;

import com.renvazo.renvazo.server.bean.ConnectCallBlack;
import com.renvazo.renvazo.server.bean.ConnectInfo;

/**
 * One way of putting a robot on the home Wi-Fi (see RobotConnectFactory).
 */
public interface ConnectClient {

    /**
     * Starts pairing; progress and the end are reported to connectCallBlack.
     */
    void connectRobot(ConnectInfo mConnectInfo, ConnectCallBlack connectCallBlack);

    /**
     * Stops pairing and releases what it registered.
     */
    void interrupt();
}
