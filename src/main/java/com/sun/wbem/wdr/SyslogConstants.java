package com.sun.wbem.wdr;

/**
 *  Syslog severity constants.
 *
 */
public interface SyslogConstants {

	/** 0 = System is unusable */
	int LOG_EMERG				= 0;

	/** 1 = Action must be taken immediately */
	int LOG_ALERT				= 1;

	/** Critical conditions */
	int LOG_CRIT				= 2;

	/* Error conditions */
	int LOG_ERR					= 3;

	/* May indicate that an error will occur if action is not taken. */
	int LOG_WARNING				= 4;

	/* Normal but significant condition */
	int LOG_NOTICE				= 5;

	/* Informational messages */
	int LOG_INFO				= 6;

	/* Debugging messages */
	int LOG_DEBUG				= 7;
}
