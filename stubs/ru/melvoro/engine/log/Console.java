package ru.melvoro.engine.log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Stand-in for the engine's console: a log file, standard output, and the last line written. */
public final class Console
{
	private static PrintWriter log;
	private static String lastMessage = "";

	public static synchronized void open(String file)
	{
		close();
		try
		{
			log = new PrintWriter(new FileWriter(file), true);
		}
		catch (IOException e)
		{
			System.err.println("Can't open " + file + ": " + e.getMessage());
		}
	}

	public static synchronized void println(String text)
	{
		System.out.println(text);
		if (log != null)
			log.println(text);
		lastMessage = text;
	}

	public static synchronized String getLastMessage()
	{
		return lastMessage;
	}

	public static synchronized void close()
	{
		if (log != null)
			log.close();
		log = null;
	}
}
