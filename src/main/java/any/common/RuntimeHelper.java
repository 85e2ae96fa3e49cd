/*
 * Starts a helper program for a collector: the program's path is built from the collector's
 * runtime class name, and it is launched as one command line with the given arguments.
 */
package any.common;

import com.ibm.jac.Collector;

import java.io.File;
import java.io.IOException;

/**
 * Starts a collector's executable from the collector's scripts folder.
 */
public class RuntimeHelper {

	/**
	 * Runs .\scripts\<collector class name>\<executable>, resolved against the working directory,
	 * with each of args as its own argument, and returns the started process.
	 */
	public static Process exec(String executable, String[] args, Collector collector) throws IOException {
		// The path uses backslashes and is relative, so for win.any.UserRightsV2 and
		// GetPrivileges.exe it is .\scripts\win.any.UserRightsV2\GetPrivileges.exe.
		File command = new File(".\\scripts\\" + collector.getClass().getName() + "\\" + executable);
		String[] commandLine = new String[args.length + 1];
		commandLine[0] = command.getAbsolutePath();
		// Each element of args stays a separate argument after the command; an empty array runs
		// the program alone.
		System.arraycopy(args, 0, commandLine, 1, args.length);
		return Runtime.getRuntime().exec(commandLine);
	}
}
