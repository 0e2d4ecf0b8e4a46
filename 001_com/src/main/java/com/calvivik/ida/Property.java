/*
 * Lazily created singleton holding settings read once from /property.properties at the classpath
 * root. environment and brandKey are lowercased, logLevel is parsed as an int and isDebug as a
 * boolean. Absent keys leave the fields at their Java defaults of null, 0 and false. A load or
 * parse failure is printed and keeps whatever fields were already set.
 */
package com.calvivik.ida;

import com.calvivik.ida.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取properties文件内容
 * 提供对内容的校验：如果读取出的内容不满足规则，会提供默认值
 */
public class Property {

	//配置文件路径，位于classpath根目录
	private static final String propertyPath = "/property.properties";
	
	private String environment;
	private int logLevel;
	private boolean isDebug;
	private String brandKey;
	private static Property instance;

	/**
	 * 创建Property对象的唯一入口。为程序提供唯一的property对象
	 * @return 如果是首次访问，返回的对象是新建对象，否则为已存在对象
	 */
	public static Property createProperty() {
		if (instance == null) {
			instance = new Property();	
		}
		return instance;
	}
	
	//从配置文件读取属性值
	private Property() {
		Properties p = new Properties();
		InputStream in = null;
		try {
			in = Property.class.getResourceAsStream(propertyPath);
			// A missing resource gives a null stream, so load throws NullPointerException, which
			// is caught below and leaves every field at its default.
			p.load(in);
			if (p.containsKey("environment")) {
				environment = p.getProperty("environment").toLowerCase();	
			}
			if (p.containsKey("logLevel")) {
				// A non-integer value throws NumberFormatException, which skips reading isDebug
				// and brandKey.
				logLevel = Integer.parseInt(p.getProperty("logLevel"));
			}
			if (p.containsKey("isDebug")) {
				// parseBoolean is true only for "true" in any case, so "yes" or "1" gives false.
				isDebug = Boolean.parseBoolean(p.getProperty("isDebug").toLowerCase()); 
			}
			if (p.containsKey("brandKey")) {
				brandKey = p.getProperty("brandKey").toLowerCase();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getBrandKey() {
		// A null or empty brandKey is replaced by "nci" on first read and stored, so later calls
		// return the same value.
		if(StringUtils.isNullOrEmpty(brandKey)){
			brandKey="nci";
		}
		return brandKey;
	}

	public String getEnvironment() {
		return environment;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public boolean isDebug() {
		return isDebug;
	}
	
}
