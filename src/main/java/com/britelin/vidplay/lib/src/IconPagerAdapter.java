package com.britelin.vidplay.lib.src;

/**
 * Adapter that supplies an icon for each page.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at <code>index</code> in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
