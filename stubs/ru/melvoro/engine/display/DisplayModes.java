package ru.melvoro.engine.display;

import com.badlogic.gdx.Graphics.DisplayMode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Stand-in for the engine's display mode list: one mode per size, at the desktop's colour depth. */
public final class DisplayModes
{
	public static final List<DisplayMode> modes = new ArrayList<DisplayMode>();

	public static void init(DisplayMode[] all, DisplayMode desktop)
	{
		modes.clear();
		for (DisplayMode m : all)
			if (m.bitsPerPixel == desktop.bitsPerPixel && modes.stream().noneMatch(o -> o.width == m.width && o.height == m.height))
				modes.add(m);
		modes.sort(Comparator.comparingInt((DisplayMode m) -> m.width).thenComparingInt(m -> m.height));
	}

	public static DisplayMode getMode(int index)
	{
		return modes.get(index);
	}

	/** Full screen only when wanted and the display has a mode of that size. */
	public static boolean isFullscreen(int width, int height, boolean wanted)
	{
		return wanted && modes.stream().anyMatch(m -> m.width == width && m.height == height);
	}
}
