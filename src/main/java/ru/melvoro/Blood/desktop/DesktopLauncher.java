/*
 * Builds a Swing settings window for the game and starts the game from it. main has open build the
 * window on the Swing event thread. open fills the resolution list from the display modes LWJGL
 * reports and the MIDI list from the available outputs, wires each control to its listener, and
 * shows the frame with Start disabled. launch polls the status line with a 100 ms Swing timer
 * while LaunchTask, which is handed that timer, runs on a separate thread. checkVersion,
 * showMessage and browse help with the version check, dialogs and opening a web page, and the
 * static fields hold the controls and settings the listeners share.
 */
package ru.melvoro.Blood.desktop;

import com.badlogic.gdx.Graphics.DisplayMode;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.GridLayout;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import ru.melvoro.Blood.BloodConfig;
import ru.melvoro.engine.desktop.LwjglMidi;
import ru.melvoro.engine.display.DisplayModes;
import ru.melvoro.engine.log.Console;

/** The launcher: a window to choose the game's settings and start it. */
public final class DesktopLauncher {
	static final char[] version = "1.0".toCharArray();
	static final String VERSION_URL = "http://launcher-home.example/version.txt";
	static final boolean launcherValue = true;
	/**
	 * Settings the controls start from: the FPS field and the VSync and Borderless boxes read
	 * their initial values here.
	 */
	static final BloodConfig config = new BloodConfig();
	static String title = "BloodGDX " + new String(version);
	static String newVersion;
	static boolean displayModesLoaded;
	static JFrame frame;
	static JLabel statusLabel;
	static JComboBox<String> resolutionBox, midiBox;
	/**
	 * Names of the MIDI outputs in the same order as midiBox, which has an extra "None" entry
	 * first, so box index i matches list index i - 1.
	 */
	static final List<String> midiDevices = new ArrayList<String>();
	static int midiDevice = -1;
	static JTextField fpsField;
	static JButton startButton;

	public static void main(String[] args) throws Exception {
		// invokeAndWait runs open on the event dispatch thread, where Swing components must be
		// built, and blocks main until the window is shown; an exception thrown inside open
		// reaches main wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(DesktopLauncher::open);
	}

	static void open() {
		// The display modes must be loaded before the resolution box is filled from
		// DisplayModes.modes below.
		DisplayModes.init(LwjglApplicationConfiguration.getDisplayModes(), LwjglApplicationConfiguration.getDesktopDisplayMode());
		displayModesLoaded = true;

		resolutionBox = new JComboBox<String>();
		for (DisplayMode mode : DisplayModes.modes)
			resolutionBox.addItem(mode.width + " x " + mode.height);
		// No resolution is preselected, which matches the status text and the disabled Start
		// button.
		resolutionBox.setSelectedIndex(-1);
		resolutionBox.addItemListener(new DisplayModeListener());

		midiBox = new JComboBox<String>();
		midiBox.addItem("None");
		for (MidiDevice.Info info : LwjglMidi.outputs()) {
			midiDevices.add(info.getName());
			midiBox.addItem(info.getName());
		}
		midiBox.addItemListener(new AddonSelectListener());

		fpsField = new JTextField(String.valueOf(config.fpslimit), 4);
		JCheckBox vSync = new JCheckBox("VSync", config.vSync);
		vSync.addItemListener(new VSyncListener());
		JCheckBox borderless = new JCheckBox("Borderless", config.borderless);
		borderless.addItemListener(new UndecoratedListener());
		JButton website = new JButton("Website");
		website.addActionListener(new OpenWebsiteListener());
		startButton = new JButton("Start");
		startButton.setEnabled(false);
		startButton.addActionListener(new StartButtonListener());
		statusLabel = new JLabel("Choose a resolution");

		JPanel panel = new JPanel(new GridLayout(0, 2, 6, 6));
		panel.add(new JLabel("Resolution"));
		panel.add(resolutionBox);
		panel.add(new JLabel("MIDI device"));
		panel.add(midiBox);
		panel.add(new JLabel("FPS limit"));
		panel.add(fpsField);
		panel.add(vSync);
		panel.add(borderless);
		panel.add(website);
		panel.add(startButton);

		frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.add(statusLabel, BorderLayout.SOUTH);
		frame.pack();
		// pack sizes the window to its contents; only the width is then fixed at 420 pixels, and
		// the packed height is kept.
		frame.setSize(420, frame.getHeight());
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/** Shows the log's last line on the status line while LaunchTask starts the game on its own thread. */
	static void launch(BloodConfig cfg) {
		// The Swing timer fires on the event thread every 100 ms, so the status label is updated
		// there rather than from the launch thread.
		Timer timer = new Timer(100, new StatusUpdateListener());
		timer.start();
		new Thread(new LaunchTask(cfg, timer), "LaunchTask").start();
	}

	/** The newest version on the launcher's site when it is newer than this one, else null. */
	static String checkVersion() {
		try {
			URLConnection connection = new URL(VERSION_URL).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				// If there is no line, readLine returns null and trim throws NullPointerException;
				// the RuntimeException clause below turns that into a log line and a null result.
				String latest = in.readLine().trim();
				String[] a = latest.split("\\."), b = new String(version).split("\\.");
				// Compares the versions part by part as numbers and pads the shorter one with
				// zeros: against "1.0", "1.0.1" differs at the third part (1 > 0) and is returned,
				// while "1" compares equal and gives null.
				for (int i = 0; i < Math.max(a.length, b.length); i++) {
					int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
					if (x != y)
						return x > y ? latest : null;
				}
			}
		} catch (IOException | RuntimeException e) {
			// Network failures, timeouts and non-numeric parts (NumberFormatException) all end
			// here, so the check yields null instead of stopping the launcher.
			Console.println("Can't check the version: " + e);
		}
		return null;
	}

	static void showMessage(String title, String text) {
		JOptionPane.showMessageDialog(frame, text, title, JOptionPane.INFORMATION_MESSAGE);
	}

	static void browse(URI uri) throws IOException {
		// Runs xdg-open when the AWT Desktop API cannot browse on this platform.
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			Desktop.getDesktop().browse(uri);
		else
			new ProcessBuilder("xdg-open", uri.toString()).start();
	}

	/** Readies the launcher for the game's start: Start cannot be pressed twice. */
	static void prepareLaunch() {
		startButton.setEnabled(false);
	}
}
