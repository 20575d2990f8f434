/* Stand-in for the Cocos2d-x engine's ResizeLayout: the FrameLayout the game draws in. */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {
    public ResizeLayout(Context context) {
        super(context);
    }
}
