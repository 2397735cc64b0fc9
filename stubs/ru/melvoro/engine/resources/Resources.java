package ru.melvoro.engine.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Stand-in for the engine's resource file: the game's resources are files res/ID.TYPE on the class path. */
public final class Resources
{
	private static String name(int id, String type)
	{
		return "/res/" + id + "." + type;
	}

	public static boolean lookup(int id, String type)
	{
		return Resources.class.getResource(name(id, type)) != null;
	}

	/** The resource's text, or null when the resources do not hold it. */
	public static String load(int id, String type)
	{
		try (InputStream in = Resources.class.getResourceAsStream(name(id, type)))
		{
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
