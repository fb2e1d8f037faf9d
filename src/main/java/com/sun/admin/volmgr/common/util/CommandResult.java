package com.sun.admin.volmgr.common.util;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * What one command run on the server gave back: the command, its exit code and its output.
 */
public class CommandResult implements Serializable {

    private String command;
    private int exitCode;
    private String stdout;
    private String stderr;

    public CommandResult(String command, int exitCode, String stdout,
	String stderr) {
	this.command = command;
	this.exitCode = exitCode;
	this.stdout = stdout;
	this.stderr = stderr;
    }

    public int getExitCode() {
	return exitCode;
    }

    /**
     * The result as text, each part under the given label
     * ("label: value" lines).
     */
    public String toString(String commandLabel, String exitCodeLabel,
	String stdoutLabel, String stderrLabel) {
	return MessageFormat.format("{0} {1}\n{2} {3}\n{4} {5}\n{6} {7}",
	    new Object[] {commandLabel, command, exitCodeLabel,
		String.valueOf(exitCode), stdoutLabel, stdout,
		stderrLabel, stderr});
    }

    public String toString() {
	return toString("command:", "exit code:", "stdout:", "stderr:");
    }
}
