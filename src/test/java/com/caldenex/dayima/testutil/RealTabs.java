/*
 * Robolectric shadows that replace its defaults for tab activities while robolectric.properties
 * lists them. Tabs, Group, Host and Spec add no behaviour of their own, Child answers getParent
 * from the framework's field, and SandboxFlags answers one flag that the framework checks while
 * starting an activity.
 */
package com.caldenex.dayima.testutil;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's own shadows of TabActivity, ActivityGroup and TabHost fake the tab host (a detached TabHost, tabs
 * kept in a list, no LocalActivityManager), so the activities of intent tabs never start. These empty shadows
 * (registered in robolectric.properties) take their place, so the framework's own code runs.
 */
public final class RealTabs {
	private RealTabs() {
	}

	@Implements(TabActivity.class)
	public static class Tabs extends ShadowActivity {
	}

	/** Robolectric's ShadowActivity answers getParent() from a field that only its tests set: a tab's activity gets its host. */
	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected Activity getParent() {
			// mParent is the activity that embeds this one, such as the tab host. For a top-level
			// activity it is null, as on a device.
			return ReflectionHelpers.getField(activity, "mParent");
		}
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	/** The framework's activity start (ActivityThread.startActivityNow) asks this flag, then a system context the test host lacks. */
	@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
	public static class SandboxFlags {
		@Implementation
		protected static boolean sandboxActivitySdkBasedContext() {
			// Answering false keeps the activity start on its ordinary path.
			return false;
		}
	}
}
