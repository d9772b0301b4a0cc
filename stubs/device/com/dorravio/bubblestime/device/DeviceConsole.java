// Device stand-in: the start command's console. It launches GameActivity on the device stand-in
// inside Robolectric, prints the first screen, then carries out one command a line from standard
// input and prints the screen after each: tap X Y, tap TEXT, drag X1 Y1 X2 Y2, back, wait SECONDS,
// leave, comeback, restart, show, quit. End of input quits.
package com.dorravio.bubblestime.device;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class DeviceConsole {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(DeviceConsole.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Device device = Device.launch();
		System.out.print(device.screen());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty())
				continue;
			System.out.println("> " + line.trim());
			try {
				switch (w[0]) {
				case "quit":
					device.close();
					return;
				case "tap":
					if (w.length == 3 && w[1].matches("-?[0-9.]+") && w[2].matches("-?[0-9.]+"))
						device.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					else
						device.tap(line.trim().substring(3).trim());
					break;
				case "drag":
					device.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "back":
					device.back();
					break;
				case "wait":
					device.waitSeconds(Float.parseFloat(w[1]));
					break;
				case "leave":
					device.leave();
					break;
				case "comeback":
					device.comeBack();
					break;
				case "restart":
					device.restart();
					break;
				case "show":
					break;
				default:
					System.out.println("unknown command: " + w[0]);
					continue;
				}
			} catch (AssertionError | RuntimeException e) {
				System.out.println(e.getMessage());
				continue;
			}
			System.out.print(device.screen());
			if (device.closed())
				return;
		}
		device.close();
	}
}
