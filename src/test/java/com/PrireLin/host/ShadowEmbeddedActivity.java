/*
 * Replaces Robolectric's Activity and ActivityGroup shadows so that getParent and finish use the
 * parent that Activity.attach stored.
 */
package com.PrireLin.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setup: Robolectric's Activity.getParent() ignores the parent that Activity.attach got, so a
 * page embedded by an ActivityGroup (MainActivity) would see none, and its finish() would not reach
 * the parent. Here both behave as on a device.
 */
@Implements(Activity.class)
public class ShadowEmbeddedActivity extends ShadowActivity {
	@RealObject
	private Activity realActivity;

	@Override
	@Implementation
	protected Activity getParent() {
		// mParent is private in Activity, so it is read by reflection; it is null for a top-level
		// activity, which then gets Robolectric's own answer.
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		return parent != null ? parent : super.getParent();
	}

	@Override
	@Implementation
	protected void finish() {
		Activity parent = ReflectionHelpers.getField(realActivity, "mParent");
		// As Activity.finish does on a device, a child hands its finish to the parent's
		// finishFromChild instead of finishing itself.
		if (parent != null)
			parent.finishFromChild(realActivity);
		else
			super.finish();
	}

	/** The same for the group itself, in place of Robolectric's ActivityGroup shadow. */
	@Implements(ActivityGroup.class)
	public static class ForActivityGroup extends ShadowEmbeddedActivity {
	}
}
