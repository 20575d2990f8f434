package com.valnoto.org.music;

import com.valnoto.org.utils.WheelAdapter;

/**
 * Supplies the wheel's item texts. MusicArrayWheelAdapter returns null for indices outside its
 * items.
 */
public interface MusicWheelAdapter extends WheelAdapter
{
/**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length.
     * @return the maximum item length or -1
     */
    public int getMaximumLength();

}
