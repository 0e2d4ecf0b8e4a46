/*
 * Lazily created singleton that picks implementation classes by the environment value from
 * Property and builds them by reflection. The constructor maps "web" or "mobile" to two package
 * prefixes. Each DAO getter appends a fixed simple class name to a prefix and casts the new
 * instance to the expected interface. getClassLoader and getDataChecker choose full class names
 * from the environment directly. Every getter logs any reflective or cast failure through ILog and
 * returns null. Callers reach the factory only through createInstance, since the constructor is
 * private.
 */
package com.calvivik.ida;

import com.calvivik.ida.ebtservice.dao.IAgentDAO;
import com.calvivik.ida.ebtservice.dao.IBrandCustomerDAO;
import com.calvivik.ida.ebtservice.dao.ICustomerDAO;
import com.calvivik.ida.ebtservice.dao.IPMSInfoDAO;
import com.calvivik.ida.ebtservice.dao.IPlanDAO;
import com.calvivik.ida.ebtservice.dao.IProposalDAO;
import com.calvivik.ida.mycom.dao.IInformDAO;
import com.calvivik.ida.mycom.dao.IMetadataDAO;
import com.calvivik.ida.utils.AbsClassLoader;
import com.calvivik.ida.utils.AbsDataChecker;
import com.calvivik.ida.utils.ILog;

import java.lang.reflect.Constructor;

/**
 * 数据库访问对象工厂。
 * 通过调用相应的getter获取参数中指定的访问对象。
 * 如果创建对象失败，会返回会一个null值。
 */
public class DAOFactory {
	private static final String TAG = "DAOFactory";
	/**
	 * The single shared instance; createInstance builds it on the first call and returns the same
	 * object afterwards.
	 */
	private static DAOFactory factory;
	//最终返回对象的包名
	private String packageName;
	//运行环境信息
	private String environment;
	/**
	 * Prefix for the mycom DAOs, set together with packageName; both stay null when the
	 * environment is neither "web" nor "mobile".
	 */
	private String mycomPackageName;
	
	public static DAOFactory createInstance() {
		if (factory == null) {
			factory = new DAOFactory();
		}
		return factory;
	}
	
	/**
	 * A null environment makes equals throw NullPointerException, which is caught and logged,
	 * leaving both prefixes null; getters then build names such as "null.AgentDAO", which fail to
	 * load and yield null.
	 */
	private DAOFactory() {
		try {
			//创建property对象，获取运行环境信息
			environment = Property.createProperty().getEnvironment();
			if (environment.equals("web")) {
				packageName = "com.calvivik.web.ebtservice";
				mycomPackageName = "com.calvivik.web.mycom";
			} else if (environment.equals("mobile")) {
				packageName = "com.calvivik.mobile.ebtservice";
				mycomPackageName = "com.calvivik.mobile.mycom";
			}
		} catch(Exception e) {
			ILog.e(TAG, e);
		}
	}
	
	/**
	 * getConstructor finds only a public no-arg constructor; a missing class, a missing
	 * constructor or a throwing constructor all propagate to the getter's catch block.
	 */
	private Object loadClass(String className) throws Exception {
		Class<?> cls = Class.forName(className);
		Constructor<?> con = cls.getConstructor();
		Object dao = con.newInstance();
		return dao;
	}

	/**
	 * 保险经纪人/业务人员数据库操作类
	 * @return 具体的访问对象
	 */
	public IAgentDAO getAgentDAO() {
		IAgentDAO dao = null;
		try {
			// Class name is package plus a fixed simple name, e.g.
			// "com.calvivik.mobile.ebtservice.AgentDAO". A missing class or a failed cast is logged and
			// null is returned, so callers must check for null.
			dao = (IAgentDAO)loadClass(packageName + ".AgentDAO");
		} catch(Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	/**
	 * 客户数据库操作类
	 * @return 具体的访问对象
	 */
	public ICustomerDAO getCustomerDAO() {
		ICustomerDAO dao = null;
		try {
			dao = (ICustomerDAO)loadClass(packageName + ".CustomerDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 保险产品数据库操作类
	 * @return 具体的访问对象
	 */
	public IPlanDAO getInsurancePlanDAO() {
		IPlanDAO dao = null;
		try {
			dao = (IPlanDAO)loadClass(packageName + ".PlanDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 保司建议书数据库操作类
	 * @return 具体的访问对象
	 */
	public IProposalDAO getProposalDAO() {
		IProposalDAO dao = null;
		try {
			dao = (IProposalDAO)loadClass(packageName + ".ProposalDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 计划、变量及险种对应数据库操作类
	 * @return 具体的访问对象
	 */
	public IPMSInfoDAO getPMSinfoDAO() {
		IPMSInfoDAO dao = null;
		try {
			dao = (IPMSInfoDAO)loadClass(packageName + ".PMSInfoDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 元数据数据库操作类
	 * @return 具体的访问对象
	 */
	public IMetadataDAO getMetadataDAO() {
		IMetadataDAO dao = null;
		try {
			// Resolved against mycomPackageName rather than packageName, as is getInformDAO.
			dao = (IMetadataDAO)loadClass(mycomPackageName + ".MetaDataDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 保司通知相关操作类
	 * @return 具体的访问对象
	 */
	public IInformDAO getInformDAO() {
		IInformDAO dao = null;
		try {
			dao = (IInformDAO)loadClass(mycomPackageName + ".InformDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * @return 具体的品牌客户访问对象
	 */
	public IBrandCustomerDAO getBrandCustomerDAO() {
		IBrandCustomerDAO dao = null;
		try {
			dao = (IBrandCustomerDAO)loadClass(packageName + ".BrandCustomerDAO");
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return dao;
	}
	
	/**
	 * 类加载器
	 * @return 具体的类加载器对象
	 */
	public AbsClassLoader getClassLoader() {
		AbsClassLoader loader = null;
		String className = null;
		// The environment must be non-null here because this equals call sits outside the try; an
		// unmatched value leaves className null, Class.forName then throws inside the try, and
		// null is returned.
		if (environment.equals("web")) {
			className = "com.calvivik.web.utils.MClassLoader";
		} else if (environment.equals("mobile")) {
			className = "com.calvivik.mobile.utils.MClassLoader";
		}
		try {
			loader =(AbsClassLoader)loadClass(className);
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return loader;
	}
	
	/**
	 * 数据验证类
	 * @return 具体的数据验证对象
	 */
	public AbsDataChecker getDataChecker(){
		// Chooses the class the same way as getClassLoader, with the same null and
		// unmatched-environment behavior.
		AbsDataChecker checker=null;
		String className = null;
		if (environment.equals("web")) {
			className = "com.calvivik.web.utils.DataChecker";
		} else if (environment.equals("mobile")) {
			className = "com.calvivik.mobile.utils.DataChecker";
		}
		try {
			checker=(AbsDataChecker)loadClass(className);
		} catch(Exception e) {
			ILog.e(TAG, e);
		}
		return checker;
	}

	public String getEnvironment() {
		return environment;
	}

	/**
	 * Changes only this field; packageName and mycomPackageName keep the constructor's values,
	 * while getClassLoader and getDataChecker read the new value.
	 */
	public void setEnvironment(String environment) {
		this.environment = environment;
	}
	
}
