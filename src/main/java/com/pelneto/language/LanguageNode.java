/*
 * Top-level language entry: key, display name and the LanguageItem sub items parsed from "p".
 */
package com.pelneto.language;

import com.pelneto.data.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class LanguageNode extends KeyValue {
	List subItems = new ArrayList();
	
	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return value;
	}
}
