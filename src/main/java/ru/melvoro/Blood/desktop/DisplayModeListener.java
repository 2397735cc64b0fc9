/*
 * Applies the resolution picked in the combo box to the launcher config, then enables the start
 * button.
 */
package ru.melvoro.Blood.desktop;

import com.badlogic.gdx.Graphics;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import ru.melvoro.engine.display.DisplayModes;

final class DisplayModeListener implements ItemListener {
	public final void itemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// The box index goes straight to DisplayModes.getMode, so box order must match the
			// mode list order.
			final Graphics.DisplayMode mode = DisplayModes.getMode(DesktopLauncher.resolutionBox.getSelectedIndex());
			DesktopLauncher.config.screenWidth = mode.width;
			DesktopLauncher.config.screenHeight = mode.height;
			
			DesktopLauncher.startButton.setEnabled(true);
		} 
	}
}
