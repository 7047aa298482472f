/*
 * Orders AppUpdateInfo items alphabetically by name, ignoring case; a null name on either item
 * throws NullPointerException.
 */
package com.tornelio.aota.util;

import com.tornelio.aota.mvp.bean.AppUpdateInfo;

import java.util.Comparator;

public final class ComparatorAppInfo implements Comparator<AppUpdateInfo> {
	@Override
	public int compare(AppUpdateInfo object1, AppUpdateInfo object2) {
		String name1 = object1.getName();
		String name2 = object2.getName();
		return name1.compareToIgnoreCase(name2);
	}
}
