/*
 * Times named tasks in a tree and logs the totals. Dotted names such as "load.parse" are split
 * into a path below one shared ROOT entry. taskStart finds or creates the entry and stamps the
 * start time, and taskEnd adds the elapsed milliseconds to that entry's running total. The static
 * methods forward to a single instance, whose methods hold its lock, unless setDisable has been
 * called. report logs each entry indented two spaces per level, with the root showing the sum of
 * all totals.
 */
package com.pelrolio.agentry.client.android.ui.utils;

import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Profiler task and time reporting
 */
public class Profiler
{
	

	static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

	static boolean _debugMsg = true;	// also allow for debug to be set explicitly

	private final static String TAG = "Profiler";
	
	/**
	 * Non-static inner class. Each Entry holds a name, child entries in insertion order, a start
	 * stamp that is zero when not running, and a total accumulated over every start/end pair.
	 */
	public class Entry
	{
		private ArrayList<Entry> _children = new ArrayList<Entry>();
		private String _name;
		long _startTime;
		long _totalTime;

		Entry(String name)
		{
			_name = name;
		}
		
		void clear()
		{
			_children.clear();
			_startTime = 0;
			_totalTime = 0;
		}
		
		/**
		 * Walks the path one name at a time, reusing an existing child and creating only the
		 * missing ones. Starting "a.b" and then "a.c" therefore puts both under one "a".
		 */
		Entry create(List<String> names)
		{
			Entry child = findChild(names.get(0));
			if(child == null)
			{
				child = new Entry(names.get(0));
				_children.add(child);
			}
			if(names.size() > 1)
			{
				return child.create(names.subList(1, names.size()));
			}
			else
			{
				return child;
			}
		}

		Entry create(String name)
		{
			List<String> names = getNames(name);
			return create(names);
		}
		
		/**
		 * Stops this entry and its direct children only, so deeper descendants keep running.
		 */
		void endAll()
		{
			taskEnd(false);
			for(Entry e : _children)
				e.taskEnd(false);
		}

		/**
		 * Find from within this Entry, not the container entire collection.
		 * 
		 * @param names
		 */
		Entry findChild(List<String> names)
		{
			for(Entry e : _children)
			{
				if(e._name.equals(names.get(0)))
				{
					if(names.size() > 1)
						return e.findChild(names.subList(1, names.size()));
					return e;
				}
			}
			return null;
		}
		
		Entry findChild(String name)
		{
			List<String> names = getNames(name);
			return findChild(names);
		}
		
		void report(String pre)
		{
			StringBuffer sbuf = new StringBuffer();
			sbuf.append(pre);
			sbuf.append(_name);
			if(_totalTime > 0)
			{
				long milliseconds = _totalTime;
				sbuf.append(": ");
				// Chooses the unit by size: 90000 ms logs as 1.5 minutes, 1500 ms as 1.5 seconds
				// and 800 ms as 800 milliseconds. An entry with no total logs only its name.
				if(milliseconds > 60000) 
				{
					float minutes = (float)milliseconds/(1000 * 60);
					sbuf.append(minutes);
					sbuf.append(" minutes");
				}
				else if(milliseconds > 1000)
				{
					float seconds = (float)milliseconds/1000;
					sbuf.append(seconds);
					sbuf.append(" seconds");
				}
				else
				{
					sbuf.append(milliseconds);
					sbuf.append(" milliseconds");
				}
			}
			
			LOGGER.i(TAG, sbuf.toString());
			for(Entry e : _children)
			{
				e.report(pre + "  ");
			}

		}
		
		long sum()
		{
			long total = _totalTime;
			for(Entry e : _children)
				total += e.sum();
			return total;
		}
		
		void taskEnd(boolean msg)
		{
			// Ending a task that is not running adds nothing, so a second end call leaves the
			// total unchanged.
			if(_startTime > 0)
			{
				_totalTime += System.currentTimeMillis() - _startTime;
				_startTime = 0;
			}
			if(_debugMsg && msg)
			{
				LOGGER.d(TAG, "taskEnd " + _name);
			}
		}

		void taskStart(boolean msg)
		{
			// Starting an entry that is already running restarts its stamp and discards the
			// unfinished interval.
			_startTime = System.currentTimeMillis();
			if(_debugMsg && msg)
			{
				LOGGER.d(TAG, "taskStart " + _name);
			}		
		}
	}

	private static boolean _disable = false;
	private static Profiler _instance = new Profiler();
	
	/**
	 * Activate the timer to report after the number of milliseconds.
	 * @param inMilliseconds
	 */
	public static void staticReport(long inMilliseconds)
	{
		// One-shot timer, cancelled after the report so that its background thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				try
				{
					staticReport();
				}
				finally
				{
					timer.cancel();
				}
			}
		}, inMilliseconds);
	}
	
	/**
	 * Turn ON debug
	 */
	public static void setDebug()
	{
		_debugMsg = true;
	}
	
	/**
	 * PERMANENTLY turn Profiler off!
	 */
	public static void setDisable()
	{
		_disable = true;
	}
	
	public static void staticReport()
	{
		if(!_disable)
			_instance.report();
	}
	public static void taskEnd(String name)
	{
		if(!_disable)
			staticTaskEnd(name, true);
	}

	public static void staticTaskEnd(String name, boolean msg)
	{
		if(!_disable)
		{
			try
			{
				_instance.taskEnd(name, msg);
			}
			catch(NoSuchElementException ex)
			{
				LOGGER.e(TAG, ex.getMessage(), ex);
			}
		}
	}

	public static void taskEnd(String name, String msg)
	{
		if(!_disable)
		{
			LOGGER.d(TAG, "TaskEnd " + name + ":" + msg);
			staticTaskEnd(name, false);
		}
	}
	
	public static Entry taskStart(String name)
	{
		return staticTaskStart(name, true);
	}

	public static Entry staticTaskStart(String name, boolean msg)
	{
		return (_disable) ? null : _instance.taskStart(name, msg); 
	}
	
	public static Entry taskStart(String name, String msg)
	{
		if(!_disable)
		{
			LOGGER.d(TAG, "TaskStart " + name + ":" + msg);
			return staticTaskStart(name, false);
		}
		return null;
	}
	public static void staticClear()
	{
		// Unlike the other entry points, clearing runs even when the profiler is disabled.
		_instance.clear();
	}

	static List<String> getNames(String name)
	{
		// Splits on a literal dot, so "a.b.c" becomes [a, b, c].
		String[] names = name.split("\\.");
		return Arrays.asList(names);
	}
	
	private Entry _root = new Entry("ROOT");

	synchronized void clear()
	{
		_root.clear();
	}
	
	synchronized void report()
	{
		// sum includes the root's own total, so it is zeroed first. Otherwise the previous
		// report's total would be added again.
		_root._totalTime = 0;
		_root._totalTime = _root.sum();
		_root.report("");
	}
	
	synchronized void taskEnd(String name, boolean msg) throws NoSuchElementException
	{
		Entry task = _root.findChild(name);
		if(task == null)
		{
			throw new NoSuchElementException("Failed to find task: " + name);
		}
		else
		{
			task.taskEnd(msg);
		}
	}
	
	synchronized Entry taskStart(String name, boolean msg)
	{
		Entry task = _root.findChild(name);
		if(task == null)
		{
			task = _root.create(name);
		}
		task.taskStart(msg);
		return task;
	}
}
