package com.vallelia.telco.workmanager.service;

import java.util.Observable;

/**
 * Process-wide Observable: updateValue tells every observer of the new value.
 */
public class ObservableObject extends Observable {

	private static final ObservableObject INSTANCE = new ObservableObject();

	private ObservableObject() {
	}

	public static ObservableObject getInstance() {
		return INSTANCE;
	}

	public void updateValue(Object data) {
		setChanged();
		notifyObservers(data);
	}
}
