// Stand-in for the native core library: the transmits of a session and the credential manager and E2E trace they share.
package com.pelrolio.agentry.standin;

import com.pelrolio.agentry.core.mvc.CredentialManagerInterop;
import com.pelrolio.agentry.core.mvc.TransmitInterop;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceManagerAdapter;

/** Opens the transmit screens; keeps the credential manager and the E2E trace manager, made when first needed. */
final class Transmits
{
	private final Session _session;
	private CredentialManagerInterop _credentials;
	private AgentryE2ETraceManagerAdapter _trace;

	Transmits(Session session)
	{
		_session = session;
	}

	/** Shows a transmit: the full screen, or the reduced one over the front activity, which runs with the default (else first) configuration. */
	void open(boolean reduced)
	{
		Definition.Transmit transmit = _session._core._definition.transmit;
		String config = transmit.defaultConfig;
		if (reduced && config == null && !transmit.configs.isEmpty())
		{
			config = transmit.configs.get(0).key;
		}
		TransmitInterop interop = _session._core.create(TransmitInterop.class, new TransmitPeer(reduced, config));
		if (reduced)
		{
			interop.createReducedTransmitUI();
		}
		else
		{
			interop.createFullTransmitUI();
		}
	}

	synchronized CredentialManagerInterop credentials()
	{
		if (_credentials == null)
		{
			Core core = _session._core;
			_credentials = core.uiAndWait(() -> {
				CredentialManagerInterop credentials = core.create(CredentialManagerInterop.class, new CredentialManagerPeer());
				credentials.createCredentialManagerAdapter();
				return credentials;
			});
		}
		return _credentials;
	}

	/** The credential manager's native side, if a transmit has made it. */
	synchronized CredentialManagerPeer credentialsPeer()
	{
		return _credentials == null ? null : _session._core.peerOf(_credentials);
	}

	synchronized AgentryE2ETraceManagerAdapter trace()
	{
		if (_trace == null)
		{
			_trace = _session._core._ui.createE2ETraceManager();
		}
		return _trace;
	}
}
