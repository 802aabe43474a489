/*
 * Launches the app through AppHost and prints the home screen's tab titles, plus the search tab's
 * status text. It asserts nothing.
 */
package com.britelin.vidplay;

import android.widget.TextView;

import com.britelin.vidplay.activities.HomePageActivity;
import com.britelin.vidplay.lib.src.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric as a user does (README: the start command) and prints what the
 * home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		HomePageActivity home = AppHost.launch();
		TabPageIndicator tabs = (TabPageIndicator) home.findViewById(R.id.indicator);
		StringBuilder shown = new StringBuilder(home.getString(R.string.app_name) + " home screen, tabs:");
		// The selected tab is bracketed; with the first tab selected, this prints " [SEARCH]
		// DOWNLOADS".
		for (int i = 0; i < tabs.getChildCount(); i++)
			shown.append(tabs.getChildAt(i).isSelected() ? " [" : " ")
					.append(((TextView) tabs.getChildAt(i)).getText())
					.append(tabs.getChildAt(i).isSelected() ? "]" : "");
		shown.append("\nSearch tab: ").append(((TextView) home.findViewById(R.id.empty)).getText());
		System.out.println(shown);
	}
}
