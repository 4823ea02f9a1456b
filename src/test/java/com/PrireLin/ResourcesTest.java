package com.PrireLin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	@Test
	public void stringsComeFromTheCompiledResources() {
		assertEquals("网络连接故障", RuntimeEnvironment.getApplication().getString(R.string.network_connection_error));
	}
}
