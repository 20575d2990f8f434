// Stand-in for xUtils' BitmapDisplayConfig: the display settings handed to the callbacks (none
// are read).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
