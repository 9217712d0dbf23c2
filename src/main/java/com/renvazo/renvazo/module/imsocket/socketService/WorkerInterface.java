package com.renvazo.renvazo.module.imsocket.socketService;

import java.io.IOException;

/**
 * What a MessageWorker needs from the IM link: write one frame, close the link after a failed
 * write, and report which request (seq) failed.
 */
public interface WorkerInterface {

    /**
     * Writes one whole frame; false when there is no open link.
     */
    boolean writeBuf(byte[] data) throws IOException;

    /**
     * Closes the link (the owner then connects again).
     */
    void closeSocket();

    /**
     * The frame with this seq could not be sent; msg is null for a closed link.
     */
    void onError(int seq, String msg);
}
