package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What was logged under a tag; under "Unity", what Unity was told. */
public class Sent {

	public static List<String> under(String tag) {
		List<String> messages = new ArrayList<String>();
		// Messages only, in the order logged; tag and level are dropped.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
