package com.renvazo.renvazo.server.bean;

/**
 * Progress and end of a pairing run (ConnectClient.connectRobot): 10 and 11 are steps, 100 is
 * success, anything else a failure code. May be called off the main thread.
 */
public interface ConnectCallBlack {
    void revcice(int errorCode, ConnectResult result);
}
