package win.any;

import any.common.RuntimeHelper;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Types;
import java.util.Vector;


/**
 * Collector that runs GetPrivileges.exe with a list of privilege names and returns one row per
 * privilege and user that holds it.
 */
public class UserRightsV2 extends CollectorV2 {

	final private static int RELEASE = 3;
	/**
	 * Index j here lines up with TABLE_DEFINITION[j] and with collectorOutput[j] in executeV2, so
	 * both arrays must have the same length.
	 */
	private static final String TABLENAME[]={"WIN_USER_RIGHTS_V2"};
	private static final String DESCRIPTION="Description: Returns the account rights and the users entrusted with them. These rights determine logon privileges.\n Command: GetPrivileges.exe \n";
	private static final String COMPATIBLE_OS[]= {"Windows"};
	/**
	 * Column order matters: executeV2 writes the privilege into slot 0 and the user name into slot
	 * 1 of each row.
	 */
	private static final CollectorTable.Column TABLE_DEFINITION[][]=
	{ 																			
 	  {													// definition of WIN_USER_RIGHTS_V2 table
 	    		new CollectorTable.Column("PRIVILEGE", 	Types.VARCHAR, 50),
 	    		new CollectorTable.Column("USER_NAME", 	Types.VARCHAR, 128)
 	  }
	};
	/**
	 * This is the fully qualified class name, so COMMAND becomes
	 * .\scripts\win.any.UserRightsV2\GetPrivileges.exe.
	 */
	final private String COLLECTOR_NAME = this.getClass().getName();

	//define the windows command 
	private final static String EXECUTABLE = "GetPrivileges.exe";
	/**
	 * A line that contains a tab is read as a privilege heading. The tab is tested before the
	 * backslash, so a line with both counts as a heading.
	 */
	private final static String PRIVILEGE_DELIM = "\t";
	private final static String USERNAME_DELIM = "\\";
	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";
	private static final String EXECUTE_METHOD_NAME = "executeV2()";
	/**
	 * This is a relative path, so it is resolved against the process working directory.
	 */
	private final String COMMAND = ".\\scripts\\"+ COLLECTOR_NAME + "\\" + EXECUTABLE;

	// list of common privileges
	private static final String[] COMMON_PRIVILEGES = {
		"SeAssignPrimaryTokenPrivilege", 
		"SeAuditPrivilege", 
		"SeBackupPrivilege", 
		"SeBatchLogonRight", 
		"SeChangeNotifyPrivilege", 
		"SeCreatePagefilePrivilege", 
		"SeCreatePermanentPrivilege", 
		"SeCreateTokenPrivilege", 
		"SeDebugPrivilege", 
		"SeEnableDelegationPrivilege", 
		"SeIncreaseBasePriorityPrivilege", 
		"SeIncreaseQuotaPrivilege", 
		"SeInteractiveLogonRight", 
		"SeLoadDriverPrivilege", 
		"SeLockMemoryPrivilege", 
		"SeMachineAccountPrivilege", 
		"SeNetworkLogonRight", 
		"SeProfileSingleProcessPrivilege", 
		"SeRemoteShutdownPrivilege", 
		"SeRestorePrivilege", 
		"SeSecurityPrivilege", 
		"SeServiceLogonRight", 
		"SeShutdownPrivilege", 
		"SeSyncAgentPrivilege", 
		"SeSystemEnvironmentPrivilege", 
		"SeSystemProfilePrivilege", 
		"SeSystemTimePrivilege", 
		"SeTakeOwnershipPrivilege", 
		"SeTcbPrivilege", 
		"SeUndockPrivilege", 
		"SeUnsolicitedInputPrivilege"
	};
	
	// list of NT privileges
	private static final String[] WIN_NT_PRIVILEGES = {
	};

	// list of Windows 2000 privileges
	private static final String[] WIN_2000_PRIVILEGES = {
		"SeCreateGlobalPrivilege",
		"SeDenyBatchLogonRight", 
		"SeDenyInteractiveLogonRight", 
		"SeDenyNetworkLogonRight", 
		"SeDenyServiceLogonRight", 
		"SeImpersonatePrivilege"
	};

	// list of Windows XP privileges
	private static final String[] WIN_XP_PRIVILEGES = {
		"SeCreateGlobalPrivilege",
		"SeDenyBatchLogonRight", 
		"SeDenyInteractiveLogonRight", 
		"SeDenyNetworkLogonRight", 
		"SeDenyRemoteInteractiveLogonRight", 
		"SeDenyServiceLogonRight", 
		"SeImpersonatePrivilege", 
		"SeManageVolumePrivilege", 
		"SeRemoteInteractiveLogonRight"
	};

	// list of Windows Server 2003 privileges
	private static final String[] WIN_2003_PRIVILEGES = {
		"SeCreateGlobalPrivilege",
		"SeDenyBatchLogonRight", 
		"SeDenyInteractiveLogonRight", 
		"SeDenyNetworkLogonRight", 
		"SeDenyRemoteInteractiveLogonRight", 
		"SeDenyServiceLogonRight", 
		"SeImpersonatePrivilege", 
		"SeManageVolumePrivilege", 
		"SeRemoteInteractiveLogonRight"
	};
	
	// list of Windows Vista privileges
	private static final String[] WIN_VISTA_PRIVILEGES = {
		"SeCreateGlobalPrivilege", 
		"SeDenyBatchLogonRight", 
		"SeDenyInteractiveLogonRight", 
		"SeDenyNetworkLogonRight", 
		"SeDenyRemoteInteractiveLogonRight", 
		"SeDenyServiceLogonRight", 
		"SeImpersonatePrivilege", 
		"SeManageVolumePrivilege", 
		"SeRemoteInteractiveLogonRight", 
		"SeCreateSymbolicLinkPrivilege", 
		"SeIncreaseWorkingSetPrivilege", 
		"SeRelabelPrivilege", 
		"SeTimeZonePrivilege", 
		"SeTrustedCredManAccessPrivilege"
	};
	
	
	
	/*===============================================================================
	 * getCompatibleOS
	 *-------------------------------------------------------------------------------
	 * This method must be public and return a string array containing a list of
	 * supported operating systems.
	 * ==============================================================================*/
	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}		

	/*===============================================================================
	 * getReleaseNumber
	 *-------------------------------------------------------------------------------
	 * This method must be public and return the collector release number.
	 * ==============================================================================*/
	public int getReleaseNumber() {
		return RELEASE;
	}		
	
	/*===============================================================================
	 * getDescription
	 *-------------------------------------------------------------------------------
	 * This method is optional.  If you choose to implement this method, it must
	 * be public and return a String object that describes the collector.
	 * ==============================================================================*/
	public String getDescription() {
		return DESCRIPTION;
	}		
	
	/*===============================================================================
	 * getParameters
	 *-------------------------------------------------------------------------------
	 * This method is optional.  If you choose to implement this method, it must
	 * be public and return a Vector of the parameters this collector uses.
	 * This collector uses none.
	 * ==============================================================================*/
	public Vector getParameters() {
		// Returns an empty, new Vector on each call, because this collector takes no parameters.
		return new Vector();
	}		

	/*===============================================================================
	 * getTables
	 *-------------------------------------------------------------------------------
	 * This method is optional.  If you choose to implement this method, it must
	 * be public and return an array of CollectorTable objects.  If you choose
	 * not to implement this method, you will not be able to access external tables
	 * from this collector.
	 *===============================================================================*/
	public CollectorTable[] getTables() {
		CollectorTable containingTables[] = new CollectorTable[TABLENAME.length];
		for(int collectorTableCount = 0; collectorTableCount < TABLENAME.length; collectorTableCount++)
		{
		    containingTables[collectorTableCount] = new CollectorTable(TABLENAME[collectorTableCount]);
		    for(int columnCount = 0; columnCount < this.TABLE_DEFINITION[collectorTableCount].length; columnCount++) 
		    {
		        containingTables[collectorTableCount].addColumn( this.TABLE_DEFINITION[collectorTableCount][columnCount] );
		    }
		}
		return containingTables;
	}	

	/*===============================================================================
	 * executeV2
	 *-------------------------------------------------------------------------------
	 * This method must be public and return an array of Message objects 
	 * containing information about failures or data returned by the collector.
	 * ==============================================================================*/
	public Message[] executeV2() {
		String data = null;
		Object[] dataArray = null;
		Vector[] tableColumn = null;
		Message collectorOutput[] = null;
		BufferedReader stdout = null;
		BufferedReader stderr = null;
		Process process = null;
		String executable = EXECUTABLE;
		CollectorTable[] containingTables = null;

		try 
		{
			// The early returns below call exit first, so that each one is paired with this entry.
			this.entry(this, EXECUTE_METHOD_NAME);
			// get all defined tables in the collector so we can return 
			containingTables = this.getTables();
			tableColumn = new Vector[TABLENAME.length];
			collectorOutput = new Message[TABLENAME.length];

			for(int j = 0; j < TABLENAME.length; j++) 
			{
				// create a new message object using table name
				collectorOutput[j] = new Message( TABLENAME[j] );
				tableColumn[j] = containingTables[j].getColumns();
				String[] colNameArray = new String[tableColumn[j].size()]; 
				for(int k = 0; k < tableColumn[j].size(); k++) 
				{
					colNameArray[k] = ((CollectorTable.Column) tableColumn[j].elementAt(k)).getName();
				}
				// add column names as first row to the Message Object
				collectorOutput[j].getDataVector().addElement(colNameArray);
			}

			// os.name is compared in full, ignoring case. A name matching none of the branches
			// gets only COMMON_PRIVILEGES.
			String osName = System.getProperty("os.name");
			StringBuffer userRightList = new StringBuffer("");
			Vector privilegeVector = new Vector();

			// Common privileges always come first in the argument list, followed by the
			// OS-specific ones.
			for (int i = 0; i < COMMON_PRIVILEGES.length; i++)
			{
				userRightList.append(" " + COMMON_PRIVILEGES[i]);
				privilegeVector.add(COMMON_PRIVILEGES[i]);				
			}			
			if (osName.equalsIgnoreCase("Windows 2000")) 
			{
  				for (int i = 0; i < WIN_2000_PRIVILEGES.length; i++)
				{
  					userRightList.append(" " + WIN_2000_PRIVILEGES[i]);
					privilegeVector.add(WIN_2000_PRIVILEGES[i]);
				}				
			} 
			else if (osName.equalsIgnoreCase("Windows XP")) 
			{
  				for (int i = 0; i < WIN_XP_PRIVILEGES.length; i++)
				{
  					userRightList.append(" " + WIN_XP_PRIVILEGES[i]);
					privilegeVector.add(WIN_XP_PRIVILEGES[i]);
				}					
			}
			else if (osName.equalsIgnoreCase("Windows Server 2003") || osName.equalsIgnoreCase("Windows 2000 (unknown)")) 
			{
  				for (int i = 0; i < WIN_2003_PRIVILEGES.length; i++)
				{
  					userRightList.append(" " + WIN_2003_PRIVILEGES[i]);
					privilegeVector.add(WIN_2003_PRIVILEGES[i]);
				}	
			}
			else if (osName.equalsIgnoreCase("Windows Vista")) 
			{
  				for (int i = 0; i < WIN_VISTA_PRIVILEGES.length; i++)
				{
  					userRightList.append(" " + WIN_VISTA_PRIVILEGES[i]);
					privilegeVector.add(WIN_VISTA_PRIVILEGES[i]);
				}				
			}
			else if (osName.equalsIgnoreCase("Windows NT")) 
			{
  				// WIN_NT_PRIVILEGES is empty, so NT gets only the common list.
  				for (int i = 0; i < WIN_NT_PRIVILEGES.length; i++)
				{
  					userRightList.append(" " + WIN_NT_PRIVILEGES[i]);
					privilegeVector.add(WIN_NT_PRIVILEGES[i]);
				}					
			}

			File executableFile = new File(COMMAND);
			// A missing executable returns only the HCVHC0005E error, with no header rows.
			if ( !executableFile.exists() )
			{
				this.exit(this, EXECUTE_METHOD_NAME);
				return new Message[] {
						errorMessage("HCVHC0005E", COMMON_MESSAGE_CATALOG, "The {0} command was not found.", new Object[] {executable})
				};
			}

			// Each privilege name is passed as its own argument.
			String[] commandArgs = new String[privilegeVector.size()];
			System.arraycopy(privilegeVector.toArray(), 0, commandArgs, 0, privilegeVector.size());
			try {
				process = RuntimeHelper.exec(executable, commandArgs, this);
			}
			catch(Exception e) { 
				this.stackTrace(e, this, EXECUTE_METHOD_NAME);
				this.exit(this, EXECUTE_METHOD_NAME);
				return new Message[] {
						errorMessage("HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.", new Object[] {executable})
				};
			}		
			// The output is decoded with the "unicode" charset, and the first character is
			// discarded before lines are parsed.
			stdout = new BufferedReader(new InputStreamReader(process.getInputStream(), "unicode"));
			// skip the first character of the output
			stdout.read();

			// readData is true while a heading has been seen but no user line has followed it yet.
			boolean readData = false;
			// table is always 0, because there is a single table.
			int table = 0;
			String privilege = null;

			while( (data = stdout.readLine()) != null ) 
			{
				// When a new heading arrives while readData is still true, the previous privilege
				// is emitted with a null user. This way a privilege with no users still yields a
				// row.
				if ( data.indexOf(PRIVILEGE_DELIM) != -1 )  
				{
					// before we process the data set, check if the data is read or not
					if (readData) 
					{
						// The row is sized to the column count, so the user slot stays null.
						dataArray = new Object[tableColumn[table].size()];							
						dataArray[0] = privilege;
						// add data arrays as next row to Message Object
						collectorOutput[table].getDataVector().addElement( dataArray ) ;						
					}	
					// after properly add the privilege, remove the privilege delimeter
					privilege = data.substring(1);
					// The heading text is kept without its first character, which is the
					// delimiter.
					table = 0;
					readData = true;
				}
				else if ( data.indexOf(USERNAME_DELIM) != -1 ) 
				{
					// This clears the flag so that the current heading is not emitted again as an
					// empty row. A heading followed by several user lines yields one row per user.
					readData = false;
					// create data array and set the first column to be tableColumn.elementAt(0) <- privilege 
					dataArray = new Object[tableColumn[table].size()];							
					dataArray[0] = privilege; 
					// set second column to be tableColumn.elementAt(1) <- name of users
					dataArray[1] = data.trim(); 
					// add data arrays as next row to Message Object
					collectorOutput[table].getDataVector().addElement( dataArray );
				}
			}
			// The last heading has no following heading, so emit it here if no user line followed it.
			if (readData)
			{
				dataArray = new Object[tableColumn[table].size()];
				dataArray[0] = privilege;
				collectorOutput[table].getDataVector().addElement( dataArray ) ;
			}

			// Disconnect from the executable and check for an error 
			//     using the return code from the executable.
			int returnCode = process.waitFor();
			// Exit code 0 means success. -1 and -2 mean a stream could not be set to binary mode.
			// Any other code logs stderr and still returns the collected rows.
			if(returnCode == 0) 
			{
			} 
			// An error has occurred attempting to set the STDOUT binary mode.
			else if(returnCode == -1) 
			{
				this.exit(this, EXECUTE_METHOD_NAME);
				return new Message[] {
						errorMessage("HCVHC0016E", COMMON_MESSAGE_CATALOG, "An error occurred while setting the {0} to binary mode in the following executable file: {1}.", new Object[] {"STDOUT", executable})
				};
			} 
			// An error has occurred attempting to set the STDERR binary mode.
			else if(returnCode == -2) 
			{
				this.exit(this, EXECUTE_METHOD_NAME);
				return new Message[] {
						errorMessage("HCVHC0016E", COMMON_MESSAGE_CATALOG, "An error occurred while setting the {0} to binary mode in the following executable file: {1}.", new Object[] {"STDERR", executable})
				};
			} 
			// An unknown error has occurred.
			else {
				// Print out any error messages during the execution of the command.
				stderr = new BufferedReader(new InputStreamReader(process.getErrorStream(), "unicode"));
				// The first character of stderr is skipped in the same way as for stdout.
				stderr.read();
				
				while( (data = stderr.readLine()) != null ) 
				{
					// Each stderr line is logged as a warning, and the collected data is returned
					// anyway.
					this.logMessage("HCVHC0037W", COMMON_MESSAGE_CATALOG, "The {0} executable file returned the following error message: {1}.", new Object[] {executable, data});
				}
			}
		}
		catch (IOException ie) 
		{
			// IOException must be caught before Exception, because it is a subclass of it.
			this.stackTrace(ie, this, EXECUTE_METHOD_NAME);
			this.exit(this, EXECUTE_METHOD_NAME);
			return new Message[] {
					errorMessage("HCVHC0013E", COMMON_MESSAGE_CATALOG, "An error occurred when attempting to read the output from the following executable file: {0}.", new Object[] {executable})
			};
		}
		catch (Exception e) 
		{
			this.stackTrace(e, this, EXECUTE_METHOD_NAME);
			this.exit(this, EXECUTE_METHOD_NAME);
			return new Message[] {
					errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method. The following exception was not handled: {2}", new Object[] {COLLECTOR_NAME, EXECUTE_METHOD_NAME, e.getClass().getName()})
			};
		}
		finally 
		{
			// Errors raised during cleanup are swallowed, so they cannot replace the value already
			// being returned.
			try
			{
				if(stdout != null) stdout.close();
				if(stderr != null) stderr.close();
				if(process != null) process.destroy();
			}
			catch(Exception e) {}
		}
		this.exit(this, EXECUTE_METHOD_NAME);
		// Holds the header row followed by the data rows for each table.
		return collectorOutput;
	}
}
