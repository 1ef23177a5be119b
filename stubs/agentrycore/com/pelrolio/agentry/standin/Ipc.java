// Stand-in for the native core library: what other apps ask of the running session (IPC).
package com.pelrolio.agentry.standin;

import android.util.Log;

import com.pelrolio.agentry.core.IPCResult;
import com.pelrolio.agentry.core.IPCRuleResult;
import com.sap.mobile.platform.core.openui.AgentryLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rules, actions and transactions of a module of the definition, asked for by name while a user is
 * logged in. An executed transaction sets its module's properties (which rules read back), waits with
 * the other changes for the next transmit, and is kept with the device's location when it ran.
 */
public class Ipc
{
	private static final Pattern PLACEHOLDER = Pattern.compile("\\{([^}]*)\\}");
	private final Session _session;
	/** Property values by module name, then property name. */
	private final Map<String, Map<String, String>> _values = new LinkedHashMap<String, Map<String, String>>();
	private final List<Transaction> _transactions = new ArrayList<Transaction>();

	public static class Transaction
	{
		public final String module;
		public final String name;
		public final Map<String, String> properties;
		public final AgentryLocation location;

		Transaction(String module, String name, Map<String, String> properties, AgentryLocation location)
		{
			this.module = module;
			this.name = name;
			this.properties = properties;
			this.location = location;
		}
	}

	Ipc(Session session)
	{
		_session = session;
	}

	public List<Transaction> transactions()
	{
		return _transactions;
	}

	IPCRuleResult evaluateRule(String moduleName, String ruleName)
	{
		Definition.Module module = module(moduleName);
		IPCResult refused = refused(module);
		if (refused != null)
		{
			return new IPCRuleResult(refused, null);
		}
		String rule = module.rules.get(ruleName);
		if (rule == null)
		{
			return new IPCRuleResult(IPCResult.RESULT_INVALID_RULE, null);
		}
		Map<String, String> values = values(moduleName);
		Matcher matcher = PLACEHOLDER.matcher(rule);
		StringBuffer result = new StringBuffer();
		while (matcher.find())
		{
			String name = matcher.group(1);
			String value = "user".equals(name) ? _session.user() : values.get(name);
			matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? "" : value));
		}
		matcher.appendTail(result);
		return new IPCRuleResult(IPCResult.RESULT_OK, result.toString());
	}

	IPCResult runAction(String moduleName, String actionName)
	{
		Definition.Module module = module(moduleName);
		IPCResult refused = refused(module);
		if (refused != null)
		{
			return refused;
		}
		String action = module.actions.get(actionName);
		if (action == null)
		{
			return IPCResult.RESULT_INVALID_ACTION;
		}
		_session.runAction(action);
		return IPCResult.RESULT_OK;
	}

	IPCResult executeTransaction(String moduleName, String transactionName, String[] names, String[] values)
	{
		Definition.Module module = module(moduleName);
		IPCResult refused = refused(module);
		if (refused != null)
		{
			return refused;
		}
		List<String> properties = module.transactions.get(transactionName);
		if (properties == null || !properties.containsAll(Arrays.asList(names)))
		{
			return IPCResult.RESULT_INVALID_TRANSACTION;
		}
		Map<String, String> set = new LinkedHashMap<String, String>();
		for (int i = 0; i < names.length; i++)
		{
			set.put(names[i], values[i]);
			_session.recordChange(moduleName + "." + transactionName + "." + names[i], values[i]);
		}
		AgentryLocation location = _session._platform._gps == null ? null : _session._platform._gps.getLocation();
		values(moduleName).putAll(set);
		_transactions.add(new Transaction(moduleName, transactionName, set, location));
		Log.i(Core.TAG, "transaction " + moduleName + "." + transactionName + " " + set);
		return IPCResult.RESULT_OK;
	}

	private Definition.Module module(String name)
	{
		for (Definition.Module module : _session._core._definition.modules)
		{
			if (module.name.equals(name))
			{
				return module;
			}
		}
		return null;
	}

	private IPCResult refused(Definition.Module module)
	{
		if (_session.user() == null)
		{
			return IPCResult.RESULT_NOT_LOGGED_IN;
		}
		return module == null ? IPCResult.RESULT_INVALID_MODULE : null;
	}

	private Map<String, String> values(String module)
	{
		return _values.computeIfAbsent(module, m -> new LinkedHashMap<String, String>());
	}
}
