/*
 * Tests the Swing desktop launcher through its static fields. A local HTTP server answers
 * /version.txt with the text in latest, and the JVM's HTTP proxy settings point at it, so the
 * launcher's version check reaches it. main runs once, and every test shares that one window and
 * its config. Clicks run on the event thread through edt, buttons are found by their text, and
 * tests that press Start wait for the LaunchTask thread.
 */
package ru.melvoro.Blood.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ru.melvoro.Blood.BloodGame;
import ru.melvoro.engine.desktop.LwjglMidi;
import ru.melvoro.engine.display.DisplayModes;
import ru.melvoro.engine.log.Console;

/** The launches run last: after the first, the failing game window no longer stops LaunchTask from closing the launcher. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LauncherTest
{
	/**
	 * Read on each request, so a test sets it just before the check it drives.
	 */
	static String latest;

	@BeforeClass
	public static void open() throws Exception
	{
		// Port 0 lets the system pick a free port, which is read back for the proxy setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/version.txt", x -> {
			// A length of 0 sends a chunked body, so any text in latest fits.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(latest.getBytes());
			x.close();
		});
		server.start();
		// With the proxy set, an http request for any host arrives here, and the context is
		// matched on the path alone.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		DesktopLauncher.main(new String[0]);
	}

	static void edt(Runnable r) throws Exception
	{
		// invokeAndWait returns only after the listeners have run, so assertions that follow see
		// their effects.
		SwingUtilities.invokeAndWait(r);
	}

	static AbstractButton button(Container c, String text)
	{
		for (Component o : c.getComponents())
		{
			if (o instanceof AbstractButton && ((AbstractButton) o).getText().equals(text))
				return (AbstractButton) o;
			// Searches depth first; a match inside a nested container is found twice, once to test
			// and once to return it.
			if (o instanceof Container && button((Container) o, text) != null)
				return button((Container) o, text);
		}
		return null;
	}

	/** Chooses the first resolution anew, which enables Start. */
	static void choose()
	{
		// Passing through -1 makes index 0 a real change, so item listeners fire even when it was
		// already selected.
		DesktopLauncher.resolutionBox.setSelectedIndex(-1);
		DesktopLauncher.resolutionBox.setSelectedIndex(0);
	}

	static void awaitLaunch() throws Exception
	{
		// Joins every live thread named LaunchTask for up to 20 s; it returns at once when none is
		// running.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LaunchTask"))
				t.join(20000);
	}

	@Test
	public void openShowsEveryControl()
	{
		assertTrue(DesktopLauncher.frame.isVisible());
		assertEquals("BloodGDX 1.0", DesktopLauncher.frame.getTitle());
		assertEquals(DisplayModes.modes.size(), DesktopLauncher.resolutionBox.getItemCount());
		assertEquals("None", DesktopLauncher.midiBox.getItemAt(0));
		// One "None" entry plus one per MIDI output device.
		assertEquals(LwjglMidi.outputs().size() + 1, DesktopLauncher.midiBox.getItemCount());
		assertEquals("60", DesktopLauncher.fpsField.getText());
		for (String b : new String[] { "VSync", "Borderless", "Website" })
			assertTrue(button(DesktopLauncher.frame, b).isVisible());
		assertTrue(DesktopLauncher.statusLabel.isVisible());
	}

	@Test
	public void aResolutionSetsTheSizeAndEnablesStart() throws Exception
	{
		edt(LauncherTest::choose);
		assertEquals(DisplayModes.getMode(0).width, DesktopLauncher.config.screenWidth);
		assertEquals(DisplayModes.getMode(0).height, DesktopLauncher.config.screenHeight);
		assertTrue(DesktopLauncher.startButton.isEnabled());
	}

	@Test
	public void aMidiDeviceSelectsTheMidiDriver() throws Exception
	{
		// Box index 1 is the first device, midiDevices.get(0); index 0, "None", sets driver 0 and
		// device -1.
		edt(() -> DesktopLauncher.midiBox.setSelectedIndex(1));
		assertEquals(1, DesktopLauncher.config.midiDriver);
		assertEquals(DesktopLauncher.midiDevices.get(0), DesktopLauncher.config.midiSynth);
		edt(() -> DesktopLauncher.midiBox.setSelectedIndex(0));
		assertEquals(0, DesktopLauncher.config.midiDriver);
		assertEquals(-1, DesktopLauncher.midiDevice);
	}

	@Test
	public void checkBoxesSetVSyncAndBorderless() throws Exception
	{
		edt(() -> {
			// doClick toggles the box, so the second VSync click below clears it again.
			button(DesktopLauncher.frame, "VSync").doClick();
			button(DesktopLauncher.frame, "Borderless").doClick();
		});
		assertTrue(DesktopLauncher.config.vSync && DesktopLauncher.config.borderless);
		edt(() -> button(DesktopLauncher.frame, "VSync").doClick());
		assertFalse(DesktopLauncher.config.vSync);
	}

	@Test
	public void browseOpensTheWebsite() throws Exception
	{
		File browsed = new File("target/browsed");
		browsed.delete();
		edt(() -> button(DesktopLauncher.frame, "Website").doClick());
		// Polls for up to 50 × 100 ms, that is 5 s.
		for (int i = 0; i < 50 && !browsed.exists(); i++)
			Thread.sleep(100);
		assertEquals("http://launcher-home.example/", Files.readString(browsed.toPath()).trim());
	}

	@Test
	public void startTakesTheFpsFieldAndAnEmptyOneKeepsTheLimit() throws Exception
	{
		DesktopLauncher.config.checkUpdates = false;
		edt(() -> {
			choose();
			DesktopLauncher.fpsField.setText("75");
			DesktopLauncher.startButton.doClick();
		});
		awaitLaunch();
		assertEquals(75, DesktopLauncher.config.fpslimit);
		edt(() -> {
			choose();
			// The first launch set 75, and an empty field leaves it in place; this relies on the
			// order of the two launches.
			DesktopLauncher.fpsField.setText("");
			DesktopLauncher.startButton.doClick();
		});
		awaitLaunch();
		assertEquals(75, DesktopLauncher.config.fpslimit);
	}

	@Test
	public void startLogsChecksTheVersionAndBuildsTheDrivers() throws Exception
	{
		DesktopLauncher.config.checkUpdates = true;
		// 9.9 is newer than 1.0, so an update dialog and a title suffix are expected.
		latest = "9.9";
		edt(() -> {
			choose();
			button(DesktopLauncher.frame, "Borderless").setSelected(true);
			DesktopLauncher.midiBox.setSelectedIndex(1);
			DesktopLauncher.startButton.doClick();
		});
		JDialog dialog = null;
		// Polls every 100 ms for up to 10 s for a visible dialog titled "Please update!".
		for (int i = 0; i < 100 && dialog == null; i++, Thread.sleep(100))
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isVisible() && ((JDialog) w).getTitle().equals("Please update!"))
					dialog = (JDialog) w;
		assertTrue(DesktopLauncher.title.endsWith("(new 9.9)"));
		// Gives the status label time to show the console's last line.
		Thread.sleep(300);
		assertEquals(Console.getLastMessage(), DesktopLauncher.statusLabel.getText());
		dialog.dispose();
		awaitLaunch();
		String log = Files.readString(Paths.get("BloodGDX.log"));
		for (String line : new String[] { "BUILD engine by", "BloodGDX 1.0 by", "Current date ", "Running on ", "with JRE version: " })
			assertTrue(log.contains(line));
		// Selecting box index 1 puts an LwjglMidi for device 0 into driver slot 1.
		assertEquals(0, ((LwjglMidi) BloodGame.midiDrivers[1]).deviceIndex);
		// Borderless turns into the undecorated window property.
		assertEquals("true", System.getProperty("org.lwjgl.opengl.Window.undecorated"));
	}

	@Test
	public void checkVersionGivesOnlyANewerVersion()
	{
		// Against 1.0: an equal version or an older one like 0.9 gives null, while 1.0.1 is
		// returned as is.
		latest = "1.0";
		assertNull(DesktopLauncher.checkVersion());
		latest = "1.0.1";
		assertEquals("1.0.1", DesktopLauncher.checkVersion());
		latest = "0.9";
		assertNull(DesktopLauncher.checkVersion());
	}
}
