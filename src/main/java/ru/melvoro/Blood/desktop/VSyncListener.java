/*
 * Mirrors the checkbox into config.vSync: true when selected, false otherwise.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VSyncListener implements ItemListener {
	public final void itemStateChanged(final ItemEvent e) {
		DesktopLauncher.config.vSync = (e.getStateChange() == ItemEvent.SELECTED);
	} 
}
