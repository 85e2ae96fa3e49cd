/*
 * Tests for the UserRightsV2 collector, driven through the same calls a host makes: getTables,
 * getDescription and executeV2. Before each test a fresh GetPrivileges.exe is copied to the path
 * the collector runs. Each test then writes the policy file, or removes it, to choose the output.
 * rows() flattens the returned Message into strings so that whole row lists can be compared.
 */
package win.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class UserRightsV2Test {

	// One file name here, at the path the collector checks in the working directory.
	private static final File COMMAND = new File(".\\scripts\\win.any.UserRightsV2\\GetPrivileges.exe");
	/**
	 * A relative name, so the policy file is written to the working directory.
	 */
	private static final File POLICY = new File("user-rights.policy");

	private final UserRightsV2 collector = new UserRightsV2();

	@Before
	public void placeStandIn() throws IOException {
		// The folder comes from the stubs system property, which must be set. REPLACE_EXISTING is
		// needed because errorPaths empties and then deletes this file, and the next test needs a
		// working copy. The copy also fails if the scripts folder is missing.
		Files.copy(Paths.get(System.getProperty("stubs"), "GetPrivileges.exe"), COMMAND.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		COMMAND.setExecutable(true);
	}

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
		// The regex drops the spaces around each line break, so "a \n  b" becomes "a\nb". The
		// description then matches the bundle text however it is indented.
		assertEquals(collector.getDescription().replaceAll(" *\n *", "\n"), description);
	}

	@Test
	public void collectJob() throws IOException {
		// One policy line that lists two holders is expected to give two rows for the same
		// privilege.
		writePolicy("SeBackupPrivilege = BUILTIN\\Administrators, BUILTIN\\Backup Operators");
		// The first row holds the column names. A privilege with no holder in the policy shows as
		// null. Only the first six rows are compared.
		assertEquals(Arrays.asList("[PRIVILEGE, USER_NAME]",
				"[SeAssignPrimaryTokenPrivilege, null]",
				"[SeAuditPrivilege, null]",
				"[SeBackupPrivilege, BUILTIN\\Administrators]",
				"[SeBackupPrivilege, BUILTIN\\Backup Operators]",
				"[SeBatchLogonRight, null]"), rows().subList(0, 6));
	}

	@Test
	public void osRule() throws IOException {
		writePolicy("SeManageVolumePrivilege = BUILTIN\\Administrators");
		String xpOnlyRow = "[SeManageVolumePrivilege, BUILTIN\\Administrators]";
		// This first run also loads the JDK's process class under this machine's own os.name.
		assertFalse(rows().contains(xpOnlyRow));
		String osName = System.getProperty("os.name");
		// The XP-only privilege is expected to appear only when os.name says Windows XP. The
		// finally block restores the real value so that later tests are not affected.
		System.setProperty("os.name", "Windows XP");
		try {
			assertTrue(rows().contains(xpOnlyRow));
		} finally {
			System.setProperty("os.name", osName);
		}
	}

	@Test
	public void errorPaths() throws IOException {
		// With no policy file, the test expects only the header row, plus a warning written to
		// System.err.
		POLICY.delete();
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.err is captured so that the warning text can be compared, then restored in
		// finally.
		System.setErr(new PrintStream(log, true));
		try {
			assertEquals(Arrays.asList("[PRIVILEGE, USER_NAME]"), rows());
		} finally {
			System.setErr(err);
		}
		assertEquals("HCVHC0037W The GetPrivileges.exe executable file returned the following error message: "
				+ "The policy file user-rights.policy could not be read.", log.toString().trim());

		// The steps run in this order because each one leaves the executable in a worse state:
		// first an empty, non-executable file, expected to give HCVHC0012E, then no file at all,
		// expected to give HCVHC0005E.
		Files.write(COMMAND.toPath(), new byte[0]);
		COMMAND.setExecutable(false, false);
		assertError("HCVHC0012E");

		COMMAND.delete();
		assertError("HCVHC0005E");
	}

	private void assertError(String messageId) {
		// An error is expected as one Message that carries the id and no rows.
		Message[] output = collector.executeV2();
		assertEquals(1, output.length);
		assertEquals(messageId, output[0].getMessageId());
		assertTrue(output[0].getDataVector().isEmpty());
	}

	private static void writePolicy(String line) throws IOException {
		// Files.write creates or truncates the file, so each call leaves exactly this one line.
		Files.write(POLICY.toPath(), Arrays.asList(line));
	}

	private List<String> rows() {
		Message[] output = collector.executeV2();
		assertEquals(1, output.length);
		assertEquals("WIN_USER_RIGHTS_V2", output[0].getTableName());
		List<String> rows = new ArrayList<String>();
		for (Object row : output[0].getDataVector()) {
			// Each row is an Object[], so Arrays.toString turns it into the form
			// "[SeBackupPrivilege, BUILTIN\Administrators]".
			rows.add(Arrays.toString((Object[]) row));
		}
		return rows;
	}
}
