/*
 * A string list that holds the single entry "IN" once created.
 */
package com.pelneto.data;

import java.util.ArrayList;

class DefaultCountryList extends ArrayList<String> {

	DefaultCountryList(UserSettings userSettings) {
		add("IN");
	}
}
