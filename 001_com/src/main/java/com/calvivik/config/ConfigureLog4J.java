/*
 * Sets up log4j file logging through LogConfigurator: one file per day under ConfigData.PATH_LOG,
 * DEBUG level for the root logger and ERROR only for org.apache loggers.
 */
package com.calvivik.config;

import com.calvivik.ConfigData;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;

public class ConfigureLog4J {
	
	private static SimpleDateFormat logfile=new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

	public static void configure() {
		LogConfigurator logConfigurator = new LogConfigurator();
		logConfigurator
				.setFileName(ConfigData.PATH_LOG+ "log_"
						+ logfile.format(new Date())
						+ ".txt");
		logConfigurator.setRootLevel(Level.DEBUG);
		logConfigurator.setLevel("org.apache", Level.ERROR);
		logConfigurator.setFilePattern("%-d{yyyy-MM-dd HH:mm:ss} %-5p [%c{2}]-[%L] %m%n");
		logConfigurator.configure();
	}
}
