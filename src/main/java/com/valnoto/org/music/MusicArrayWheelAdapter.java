package com.valnoto.org.music;

/**
 * Wheel adapter over a fixed array. An index out of range returns null instead of throwing.
 */
public class MusicArrayWheelAdapter<T> implements MusicWheelAdapter 
{

	// items
    private T items[];
    // length
    private int length;
    
    /**
     * Default length
     */
    public static final int DEFAULT_LENGTH = -1;
    
    /**
     * Constructor
     * @param items the items
     * @param length the max items length
     */
    public MusicArrayWheelAdapter(T items[], int length) {
        this.items = items;
        this.length = length;
    }
    
    /**
     * Constructor
     * @param items the items
     */
    public MusicArrayWheelAdapter(T items[]) {
        // DEFAULT_LENGTH (-1) means no maximum item length.
        this(items, DEFAULT_LENGTH);
    }

	public String getItem(int index) 
	{
		if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
	}

	public int getItemsCount() 
	{
		// The count is always the array length; the length field does not cap it.
		return items.length;
	}

	public int getMaximumLength() 
	{
		return length;
	}

}
