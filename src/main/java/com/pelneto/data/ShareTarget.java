/*
 * Plain public-field holder of an intent, icon, subtitle and label, with a getter for the label.
 */
package com.pelneto.data;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ShareTarget {
	public Intent intent;
	public Drawable icon;
	public CharSequence subtitle;
	public String label;

	public String getLabel() {
		return label;
	}
}
