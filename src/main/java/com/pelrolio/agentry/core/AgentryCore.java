package com.pelrolio.agentry.core;

/**
 * Entry points of the native core library (libAgentryCore.so).
 */
public final class AgentryCore
{
	private AgentryCore()
	{
	}

	/**
	 * Creates the core, which builds the three platform managers from the given classes.
	 */
	public static native void initializeCore(Class<? extends ClientOSManagerInterop> osManager,
			Class<? extends ClientAppManagerInterop> appManager,
			Class<? extends ClientUIManagerInterop> uiManager,
			String locale, String dbPath, String demoDbPath, String recoveryDbPath, String recoveryDemoDbPath);

	/** Runs the core's start-up; called on a background thread. */
	public static native void startCore();

	/** Shuts the core down. */
	public static native void exitCore();
}
