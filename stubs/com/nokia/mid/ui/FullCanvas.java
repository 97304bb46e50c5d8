// Stand-in for the Nokia UI API class com.nokia.mid.ui.FullCanvas, which no registry serves.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas that covers the whole screen, with no title or soft key labels.
 */
public abstract class FullCanvas extends Canvas {

    /**
     * Commands can still be added, unlike Nokia's FullCanvas, which throws.
     */
    protected FullCanvas() {
        this.setFullScreenMode(true);
    }
}
