package com.sun.wbem.wdr;

/**
 * This class is used to time methods of interfaces from a command line and
 * and WBEM client to identify bottle necks and speed-up methods.
 *
 */
public class Timer extends Logger
{

	/** Start time of interval */
	protected long m_StartTime;
	/** Stop time of interval */
	protected long m_StopTime;
	/** Name of interval - Description */
	String m_IntervalName;


	/**
	 * Construct  Timer object.
	 *
	 * @param intervalName - Description of interval to time. This value will be
	 * included in the logged interval.
	 */
	public Timer(String intervalName)
	{
		logDebug("Timer constructor");
		m_IntervalName = intervalName;
		m_StartTime = 0;
		m_StopTime = 0;
	}


	/**
	 * Get the length of the timed interval.
	 *
	 * @return stop time minus start time, in milliseconds
	 */
    public long getInterval()
    {
		// Both times start at 0, so the result is 0 before start. After start without stop, the
		// result is negative, for example 0 - 1000 = -1000.
		return m_StopTime - m_StartTime;
    }


    /**
     * Logs at info level with the duration in milliseconds. Call it only after stop.
     */
    public void logInterval()
    {
		long duration = getInterval();

		logInfo("Interval: " + m_IntervalName + "\tDuration: " + duration);
    }

	/**
	 * Start timer.
	 */
	public void start()
	{
		// Uses wall-clock milliseconds, so a change to the system clock between start and stop
		// distorts the interval.
		m_StartTime = System.currentTimeMillis();
	}


	/**
	 * Stop timer.
	 */
	public void stop()
	{
		m_StopTime = System.currentTimeMillis();
	}
}
