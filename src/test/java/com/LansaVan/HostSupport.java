package com.LansaVan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: waiting for the app's background work, and the stand-in servers' data
 * (stubs/, served from target/stub-data during the build).
 */
public final class HostSupport {

	public static final Path STUB_DATA = Paths.get("target/stub-data");

	private HostSupport() {
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The deadline is 20 s of wall time, checked after each try, so the condition gets one
		// last run past it.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs posted main-thread work, such as AsyncTask results, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// Sleeping gives background threads time to make progress.
			Thread.sleep(50);
		}
	}

	/** Presses a button of the dialog shown last, and lets its handler run. */
	public static void pressDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		// Dialog click handling is posted to the main looper, and idle() runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The rows of a stand-in's table whose column holds the value, or all rows for a null column. */
	public static List<Map<String, String>> rows(String table, String column, String value) throws Exception {
		List<String> lines = Files.readAllLines(STUB_DATA.resolve(table), StandardCharsets.UTF_8);
		// The first line holds the column names, and -1 keeps trailing empty fields.
		String[] columns = lines.get(0).split("\t", -1);
		List<Map<String, String>> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			String[] values = line.split("\t", -1);
			Map<String, String> row = new LinkedHashMap<>();
			// A line with fewer fields than there are columns throws.
			for (int i = 0; i < columns.length; i++) {
				row.put(columns[i], values[i]);
			}
			// A null value never matches, and naming a column the table lacks throws.
			if (column == null || row.get(column).equals(value)) {
				rows.add(row);
			}
		}
		return rows;
	}
}
