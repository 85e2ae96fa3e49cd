/*
 * Stand-in for the collector host's Collector class, which can't be had here: only the members
 * that the collector calls. Trace and log lines go to System.err.
 */
package com.ibm.jac;

import java.text.MessageFormat;

public abstract class Collector {

	// The host's trace is off in this stand-in.
	public void entry(Object caller, String method) {
	}

	public void exit(Object caller, String method) {
	}

	public void stackTrace(Throwable thrown, Object caller, String method) {
		System.err.println(caller.getClass().getName() + "." + method + ":");
		thrown.printStackTrace();
	}

	// The host's catalog is not shipped, so the given text is used.
	public void logMessage(String id, String catalog, String text, Object[] args) {
		System.err.println(id + " " + MessageFormat.format(text, args));
	}

	public Message errorMessage(String id, String catalog, String text, Object[] args) {
		return new Message(null, id, MessageFormat.format(text, args));
	}
}
