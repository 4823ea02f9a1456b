/*
 * Checks ServerHandle's request queue with three made-up actions: one whose request returns null,
 * one that throws, and one that answers. Each callback records its action's name, its outcome and
 * whether it ran on the main looper, so the test can check both order and thread.
 */
package com.PrireLin.Services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerHandleTest {
	private final List<String> mEvents = new ArrayList<String>();

	private IServiceAction action(final String name, final String result, final boolean fail) {
		return new IServiceAction() {
			public String doSendRequest() {
				if (fail)
					throw new IllegalStateException(name);
				return result;
			}

			public void doGetResponse(String responseData) {
				// The last part records whether the callback ran on the main looper.
				mEvents.add(name + ":" + responseData + ":" + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void doServiceError() {
				mEvents.add(name + ":error:" + (Looper.myLooper() == Looper.getMainLooper()));
			}
		};
	}

	/** A request giving null or throwing reaches doServiceError; the next action still runs, in order, answered on the main thread. */
	@Test
	public void errorsAndOrder() throws InterruptedException {
		ServerHandle.getServerHandle().pushServiceAction(action("a", null, false));
		ServerHandle.getServerHandle().pushServiceAction(action("b", null, true));
		ServerHandle.getServerHandle().pushServiceAction(action("c", "{}", false));
		// Polls for at most 100 rounds of 20 ms, idling the main looper each time because the
		// answers are delivered there.
		for (int i = 0; i < 100 && mEvents.size() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A null reply and a thrown exception both end in doServiceError, and neither stops the
		// next action.
		assertEquals(Arrays.asList("a:error:true", "b:error:true", "c:{}:true"), mEvents);
	}
}
