package win.any;

import static org.junit.Assert.assertEquals;

import com.ibm.jac.CollectorV2.CollectorTable;

import java.sql.Types;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Test;

public class UserRightsV2Test {

	private final UserRightsV2 collector = new UserRightsV2();

	@Test
	public void tablesJob() {
		CollectorTable[] tables = collector.getTables();
		assertEquals(1, tables.length);
		assertEquals("WIN_USER_RIGHTS_V2", tables[0].getName());
		Vector columns = tables[0].getColumns();
		assertEquals(2, columns.size());
		assertColumn("PRIVILEGE", 50, columns.get(0));
		assertColumn("USER_NAME", 128, columns.get(1));
	}

	private static void assertColumn(String name, int size, Object column) {
		CollectorTable.Column actual = (CollectorTable.Column) column;
		assertEquals(name, actual.getName());
		assertEquals(Types.VARCHAR, actual.getSqlType());
		assertEquals(size, actual.getSize());
	}

	@Test
	public void descriptionJob() {
		String description = ResourceBundle.getBundle("win.any.UserRightsV2Messages").getString("description");
		assertEquals(collector.getDescription().replaceAll(" *\n *", "\n"), description);
	}
}
