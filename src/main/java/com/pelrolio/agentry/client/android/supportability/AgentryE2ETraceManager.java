package com.pelrolio.agentry.client.android.supportability;

import com.sap.smp.client.supportability.E2ETraceException;
import com.sap.smp.client.supportability.E2ETraceLevel;
import com.sap.smp.client.supportability.E2ETraceManager;
import com.sap.smp.client.supportability.E2ETraceStep;
import com.sap.smp.client.supportability.E2ETraceTransaction;
import com.sap.smp.client.supportability.Supportability;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceLevel;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceManagerAdapter;
import com.pelrolio.agentry.core.supportability.AgentryE2ETraceRequestAdapter;

public class AgentryE2ETraceManager implements AgentryE2ETraceManagerAdapter {
	
	public static final String TAG = "AgentryE2ETraceManager";
	
	final static AGLogger LOGGER = AgentryAndroidClient.LOGGER;
	
	private E2ETraceManager _e2eTraceManager;
	private E2ETraceTransaction _e2eTransaction;
	private E2ETraceStep _activeStep;
	
	//A non-null active transaction exists throughout the entire transaction.
	//A separate flag is needed to track whether tracing is in progress with the start/stopTrace methods.
	private boolean _isTraceStarted;
	
	public AgentryE2ETraceManager() {
		try {
			Supportability supportability = Supportability.getInstance();
			_e2eTraceManager = supportability.getE2ETraceManager(AgentryAndroidClient.getInstance().getApplicationContext());
		}
		catch (Exception e) {
			LOGGER.e(TAG, "A generic error has occurred", e);
			return;
		}
		reset();
	}
	
	private E2ETraceLevel getE2ELevelFromAgentryTraceLevel(AgentryE2ETraceLevel level) {
		return
				level == AgentryE2ETraceLevel.Low ? E2ETraceLevel.LOW
				: level == AgentryE2ETraceLevel.Medium ? E2ETraceLevel.MEDIUM
				: level == AgentryE2ETraceLevel.High ? E2ETraceLevel.HIGH
				: level == AgentryE2ETraceLevel.Off ? E2ETraceLevel.NONE
				: /*for all others*/ E2ETraceLevel.NONE;
	}
	
	//Resets the internal objects in this class so they can be reused after the start/stop trace methods.
	private void reset() {
		if (_e2eTransaction != null) {
			if (_activeStep != null) {
				_activeStep.endStep();
				_activeStep = null;
			}
			_e2eTransaction.endTransaction();
			_e2eTransaction = null;
		}
	}
	
	@Override
	public void setTraceLevel(AgentryE2ETraceLevel level) {		
		_e2eTraceManager.setE2ETraceLevel(getE2ELevelFromAgentryTraceLevel(level));
	}

	@Override
	public void startTrace(String userID) {
		//Uses the package name followed by userID as the transaction name.
		String transactionID = AgentryAndroidClient.getInstance().getApplicationContext().getPackageName() + " " + userID;
		_e2eTransaction = _e2eTraceManager.startTransaction(transactionID);
		_isTraceStarted = true;
	}

	@Override
	public void stopTrace() {
		//The trace transaction is only ended once results have been returned,
		//in the getTraceResults method below, and not here.
		_isTraceStarted = false;
	}

	@Override
	public boolean isTraceStarted() {
		return (_e2eTraceManager != null) &&
				_e2eTraceManager.getActiveTransaction() != null &&
				_isTraceStarted;
	}

	@Override
	public String getTraceResults() {
		String results = null;
		//The results are read before the transaction is ended by reset().
		if (_e2eTraceManager != null) {
			try {
				results = _e2eTransaction.getBTX();
			}
			catch(E2ETraceException e) {
				LOGGER.e(TAG, "E2ETraceException occurred", e);
			}
		}
		reset();
		return results;
	}

	@Override
	public AgentryE2ETraceRequestAdapter newTraceRequest() {
		if (_activeStep == null) {
			_activeStep = _e2eTransaction.startStep();
		}
		return new AgentryE2ETraceRequest(_activeStep.startRequest());
	}

	@Override
	public void addTraceRequest(AgentryE2ETraceRequestAdapter request) {
		((AgentryE2ETraceRequest)request).getE2eTraceRequest().endRequest();
	}

}
