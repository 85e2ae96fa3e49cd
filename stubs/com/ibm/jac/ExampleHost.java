/*
 * Example host: plays the collector host's part, which can't be had here, and no more. It loads a
 * collector by its class name (win.any.UserRightsV2 unless another is given), prints what the host
 * reads of it, calls executeV2() and prints each returned Message.
 */
package com.ibm.jac;

import java.sql.JDBCType;
import java.util.Arrays;
import java.util.ResourceBundle;

public class ExampleHost {

	public static void main(String[] args) throws Exception {
		String className = args.length > 0 ? args[0] : "win.any.UserRightsV2";
		CollectorV2 collector = (CollectorV2) Class.forName(className).getDeclaredConstructor().newInstance();

		System.out.println("Compatible OS: " + Arrays.toString(collector.getCompatibleOS()));
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.print(ResourceBundle.getBundle(className + "Messages").getString("description"));
		System.out.println("Parameters: " + collector.getParameters());
		for (CollectorV2.CollectorTable table : collector.getTables()) {
			System.out.println("Table " + table.getName() + ":");
			for (Object element : table.getColumns()) {
				CollectorV2.CollectorTable.Column column = (CollectorV2.CollectorTable.Column) element;
				System.out.println("  " + column.getName() + " " + JDBCType.valueOf(column.getSqlType()).getName()
						+ "(" + column.getSize() + ")");
			}
		}

		for (Message message : collector.executeV2()) {
			if (message.getMessageId() != null) {
				System.out.println(message.getMessageId() + " " + message.getText());
				continue;
			}
			System.out.println("Rows of " + message.getTableName() + ":");
			for (Object row : message.getDataVector()) {
				System.out.println("  " + Arrays.toString((Object[]) row));
			}
		}
	}
}
