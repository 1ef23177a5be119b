package com.pelrolio.agentry.client.android.supportability;

import com.sap.smp.client.supportability.E2ETraceRequest;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceRequestAdapter;

/**
 * A request of an E2E trace step, handed to the core between newTraceRequest and addTraceRequest.
 */
public class AgentryE2ETraceRequest implements AgentryE2ETraceRequestAdapter {

	private final E2ETraceRequest _e2eTraceRequest;

	public AgentryE2ETraceRequest(E2ETraceRequest e2eTraceRequest) {
		_e2eTraceRequest = e2eTraceRequest;
	}

	public E2ETraceRequest getE2eTraceRequest() {
		return _e2eTraceRequest;
	}
}
