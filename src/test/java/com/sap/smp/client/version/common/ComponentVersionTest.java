/*
 * Checks that the version classes of four library parts each return the same info string,
 * differing only in the artifact name that fills its %s slot.
 */
package com.sap.smp.client.version.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Example of use of the four library parts' version markers. */
public class ComponentVersionTest
{
	/**
	 * Template shared by all four parts; String.format fills only the artifact slot, so every
	 * other field must match exactly for each part.
	 */
	private static final String INFO = "[group: com.sap.smp.client.android] [artifact: %s] [version: 3.9.0] [buildTime: 2015-06-29 20:10]"
			+ " [gitCommit: 1adbb2dc981f13acfda4291f464f84553f8d840f] [gitBranch: rel-3.9]";

	@Test
	public void eachGivesItsVersionText()
	{
		assertEquals(String.format(INFO, "Common"), ComponentVersion.getAllInfo());
		assertEquals(String.format(INFO, "ClientLog"), com.sap.smp.client.version.clientlog.ComponentVersion.getAllInfo());
		assertEquals(String.format(INFO, "E2ETrace"), com.sap.smp.client.version.e2etrace.ComponentVersion.getAllInfo());
		assertEquals(String.format(INFO, "SupportabilityFacade"), com.sap.smp.client.version.supportabilityfacade.ComponentVersion.getAllInfo());
	}
}
