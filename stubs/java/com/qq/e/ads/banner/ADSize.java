/*
 * Stand-in for the GDT ads SDK's banner sizes (not served by any registry).
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
