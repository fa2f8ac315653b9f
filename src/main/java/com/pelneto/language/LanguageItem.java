/*
 * Leaf language entry that exposes its inherited key and value fields.
 */
package com.pelneto.language;

import com.pelneto.data.KeyValue;

public class LanguageItem extends KeyValue {

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getValue() {
		return value;
	}
}
