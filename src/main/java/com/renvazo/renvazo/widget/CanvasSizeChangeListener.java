package com.renvazo.renvazo.widget;

/**
 * Told the map canvas's current zoom scale after each redraw.
 */
public interface CanvasSizeChangeListener {

    void onSizeChangeListener(float scale);
}
