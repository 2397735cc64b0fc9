/*
 * Turns a MIDI combo box selection into the shared launcher config's MIDI driver and synth choice.
 */
package ru.melvoro.Blood.desktop;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class AddonSelectListener implements ItemListener {
	public final void itemStateChanged(final ItemEvent e) {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// Box entry 0 means no device: index 0 gives -1, which picks driver 0, and index 3
			// gives device 2 in midiDevices.
			DesktopLauncher.midiDevice = DesktopLauncher.midiBox.getSelectedIndex()-1;
			if(DesktopLauncher.midiDevice != -1)
			{
				DesktopLauncher.config.midiDriver = 1;
				DesktopLauncher.config.midiSynth = DesktopLauncher.midiDevices.get(DesktopLauncher.midiDevice);
			}
			else
			{
				DesktopLauncher.config.midiDriver = 0;
			}
		} 
	}
}
