/*
 * Makes isSdkSandboxActivityIntent always return false, whatever context and intent it is given,
 * so starting embedded pages skips the sandbox branch.
 */
package com.PrireLin.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setup: Robolectric's ActivityThread has no system context, so the SDK-sandbox check that
 * ActivityThread.startActivityNow makes (LocalActivityManager, MainActivity's pages) fails. No
 * page of this app is a sandbox activity.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
