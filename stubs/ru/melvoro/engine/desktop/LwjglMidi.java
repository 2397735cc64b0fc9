package ru.melvoro.engine.desktop;

import java.util.ArrayList;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;

import ru.melvoro.engine.audio.MidiDriver;
import ru.melvoro.engine.log.Console;

/** Stand-in for the engine's MIDI driver: opens the chosen javax.sound.midi output device. */
public final class LwjglMidi implements MidiDriver
{
	public final int deviceIndex;
	public MidiDevice device;

	/** The MIDI devices that take output, in the order the launcher lists them. */
	public static List<MidiDevice.Info> outputs()
	{
		List<MidiDevice.Info> list = new ArrayList<MidiDevice.Info>();
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo())
		{
			try
			{
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if (device.getMaxReceivers() != 0 && !(device instanceof Sequencer))
					list.add(info);
			}
			catch (MidiUnavailableException e)
			{
				// not usable, not listed
			}
		}
		return list;
	}

	public LwjglMidi(int deviceIndex)
	{
		this.deviceIndex = deviceIndex;
		try
		{
			device = MidiSystem.getMidiDevice(outputs().get(deviceIndex));
			device.open();
			Console.println("MIDI device: " + device.getDeviceInfo().getName());
		}
		catch (MidiUnavailableException | IndexOutOfBoundsException e)
		{
			Console.println("Can't open MIDI device " + deviceIndex + ": " + e.getMessage());
		}
	}

	public void dispose()
	{
		if (device != null)
			device.close();
	}
}
