package com.dorravio.bubblestime;

import com.dorravio.bubblestime.device.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launches GameActivity on the device stand-in before each test and closes it after. */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
	protected Device device;

	@Before
	public void launch() {
		beforeLaunch();
		device = Device.launch();
	}

	/** What the device holds before the app starts: accounts, saved preferences. */
	protected void beforeLaunch() {
	}

	@After
	public void close() {
		if (device != null)
			device.close();
	}
}
