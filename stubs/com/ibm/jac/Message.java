/*
 * Stand-in for the collector host's Message class, which can't be had here: the rows a collector
 * returns for one table, or an error with its message id and text.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {
	private final String tableName;
	private final String messageId;
	private final String text;
	private final Vector dataVector = new Vector();

	public Message(String tableName) {
		this(tableName, null, null);
	}

	Message(String tableName, String messageId, String text) {
		this.tableName = tableName;
		this.messageId = messageId;
		this.text = text;
	}

	public String getTableName() {
		return tableName;
	}

	public String getMessageId() {
		return messageId;
	}

	public String getText() {
		return text;
	}

	public Vector getDataVector() {
		return dataVector;
	}
}
