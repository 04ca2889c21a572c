// The host's part, not the app's: Robolectric shadows that let the real Android code of TabHost,
// TabActivity and ActivityGroup run, as on a device. Robolectric's own shadows of these are fakes
// that never create a tab's content activity. Registered for every run in robolectric.properties.
package net.vellatix.android.japancuisine;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

public class HostShadows {
	
	/** An embedded activity has its parent in mParent, and its finish() goes to the parent. */
	@Implements(Activity.class)
	public static class HostActivity extends ShadowActivity {
		@Implementation
		@Override
		protected Activity getParent() {
			Activity parent = super.getParent();
			return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
		}
		
		@Implementation
		@Override
		protected void finish() {
			Activity parent = getParent();
			if (parent != null)
				parent.finishFromChild(realActivity);
			else
				super.finish();
		}
	}
	
	@Implements(ActivityGroup.class)
	public static class HostActivityGroup extends HostActivity {
	}
	
	@Implements(TabActivity.class)
	public static class HostTabActivity extends HostActivity {
	}
	
	@Implements(TabHost.class)
	public static class HostTabHost extends ShadowViewGroup {
	}
	
	@Implements(TabHost.TabSpec.class)
	public static class HostTabSpec {
	}
	
	/** SDK 35's ActivityThread asks it of every activity that LocalActivityManager starts. */
	@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
	public static class HostSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
