/*
 * Handles a start click: stores the FPS limit and launcher value, then launches with the shared
 * config.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import ru.melvoro.engine.core.StartupState;

final class StartButtonListener implements ActionListener {
	public final void actionPerformed(final ActionEvent e) {
		//set fps status
		DesktopLauncher.config.fpslimit = DesktopLauncher.fpsField == null || DesktopLauncher.fpsField.getText().isEmpty()
				? DesktopLauncher.config.fpslimit : Integer.parseInt(DesktopLauncher.fpsField.getText());

		StartupState.launcherValue = DesktopLauncher.launcherValue;
		DesktopLauncher.launch(DesktopLauncher.config);
	}
}
