/*
 * Stand-in for the collector host's CollectorV2 class, which can't be had here: the methods the
 * host calls on a collector, and the CollectorTable that a collector describes its tables with.
 */
package com.ibm.jac;

import java.util.Vector;

public abstract class CollectorV2 extends Collector {

	public abstract String[] getCompatibleOS();

	public abstract int getReleaseNumber();

	public abstract String getDescription();

	public abstract Vector getParameters();

	public abstract CollectorTable[] getTables();

	public abstract Message[] executeV2();

	public static class CollectorTable {
		private final String name;
		private final Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector getColumns() {
			return columns;
		}

		public static class Column {
			private final String name;
			private final int sqlType;
			private final int size;

			public Column(String name, int sqlType, int size) {
				this.name = name;
				this.sqlType = sqlType;
				this.size = size;
			}

			public String getName() {
				return name;
			}

			public int getSqlType() {
				return sqlType;
			}

			public int getSize() {
				return size;
			}
		}
	}
}
