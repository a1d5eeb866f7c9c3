package com.x.pg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches EntryActivity on Robolectric, the phone here, and plays the steps given as
 * -Dsteps="tap:x,y drag:x1,y1,x2,y2 back wait:ms press:positive|negative". After each step it
 * prints "step N <step> state=S", then the dialogs showing or shown and closed during the step,
 * the toast and the activities started since the step, and writes the frame to target/play/N.png. With no steps it waits 3 s.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		String steps = System.getProperty("steps", "").trim();
		Device device = new Device(new File("stubs/server/files"));
		int n = 0;
		for (String step : (steps.isEmpty() ? "wait:3000" : steps).split("\\s+")) {
			int toasts = ShadowToast.shownToastCount();
			int dialogs = ShadowDialog.getShownDialogs().size();
			String[] args = step.substring(step.indexOf(':') + 1).split(",");
			int[] v = new int[args.length];
			for (int i = 0; i < args.length && args[i].matches("\\d+"); i++) {
				v[i] = Integer.parseInt(args[i]);
			}
			switch (step.split(":")[0]) {
				case "tap":
					device.tap(v[0], v[1]);
					break;
				case "drag":
					device.drag(v[0], v[1], v[2], v[3]);
					break;
				case "back":
					device.back();
					break;
				case "wait":
					device.run(v[0]);
					break;
				case "press":
					device.press(args[0].equals("positive"));
					break;
				default:
					throw new IllegalArgumentException("unknown step " + step);
			}
			System.out.println("step " + ++n + " " + step + " state=" + device.view.state);
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = 0; i < shown.size(); i++) {
				Dialog dialog = shown.get(i);
				if (dialog.isShowing() && shown.lastIndexOf(dialog) == i || !dialog.isShowing() && i >= dialogs) {
					System.out.println("  dialog" + (dialog.isShowing() ? ": " : " (closed): ")
							+ String.join(" | ", Device.texts(dialog)).replace('\n', ' '));
				}
			}
			if (ShadowToast.shownToastCount() > toasts) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
				System.out.println("  activity: " + started);
			}
			if (device.activity.isFinishing()) {
				System.out.println("  finished");
			}
			device.saveFrame(new File("target/play/" + n + ".png"));
		}
		device.close();
	}
}
