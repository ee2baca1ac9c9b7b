package com.engiweb.logger;

/**
 * Logger handed to the rule actions and the DAOs.
 */
public interface ILogger {

	public void info(String message);

	public void warn(String message);

	public void error(Object message);

	public void error(String message, Throwable t);
}
