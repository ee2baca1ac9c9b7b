package com.engiweb.pm.dao.db;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.ClientInfo;
import com.engiweb.pm.entity.Paging;
import com.engiweb.toolkit.common.BackendException;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A connection to the database for one database user of one application, and the SQL helpers
 * of the DAOs built on it. Rows are read into beans by column name: a column fills the setter of
 * the same name, ignoring case.
 */
public class DAO {

	private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)\\}");

	private ILogger logger;
	private Connection connection;
	private CntSQL cntSQL = new CntSQL();
	private String applicationName;
	private ClientInfo clientInfo = new ClientInfo();

	public DAO(ILogger logger) {
		this.logger = logger;
	}

	public ILogger getLogger() {
		return logger;
	}

	/**
	 * Opens the connection to the database of the settings for dbUser of the application.
	 */
	public void setConnection(boolean autoCommit, String dbUser, String operator, String codOperation, String applicationName) throws BackendException {
		try {
			connection = DriverManager.getConnection(Global.getProperty("jdbc.url"), Global.getProperty("jdbc.user"), Global.getProperty("jdbc.password"));
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			throw error("Connection of " + dbUser + " failed", e);
		}
		cntSQL.dbUser = dbUser;
		clientInfo.setDbUser(dbUser);
		this.applicationName = applicationName;
	}

	/**
	 * Commits what a connection opened without auto commit did, and closes it; a second call does
	 * nothing.
	 */
	public void closeConnection() throws BackendException {
		if (connection == null)
			return;
		try {
			if (!connection.getAutoCommit())
				connection.commit();
			connection.close();
		} catch (SQLException e) {
			throw error("Close failed", e);
		} finally {
			connection = null;
		}
	}

	/**
	 * Works on the connection of another DAO, with its application and client info.
	 */
	public void setDAO(DAO dao) {
		connection = dao.connection;
		cntSQL = dao.cntSQL;
		applicationName = dao.applicationName;
		clientInfo = dao.clientInfo;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public CntSQL getCntSQL() {
		return cntSQL;
	}

	public ClientInfo getClientInfo() {
		return clientInfo;
	}

	/**
	 * The rows of a query, at most the paging's size, each a map by column name ignoring case.
	 */
	protected List<Map<String, Object>> query(Paging paging, String sql, Object... params) throws BackendException {
		try {
			PreparedStatement statement = prepare(sql, params);
			if (paging != null)
				statement.setMaxRows(paging.getMaxRows());
			ResultSet rs = statement.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			while (rs.next()) {
				Map<String, Object> row = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
				for (int i = 1; i <= meta.getColumnCount(); i++)
					row.put(meta.getColumnLabel(i), rs.getObject(i));
				rows.add(row);
			}
			statement.close();
			return rows;
		} catch (SQLException e) {
			throw error(sql, e);
		}
	}

	protected <T> BeanList<T> query(Class<T> type, Paging paging, String sql, Object... params) throws BackendException {
		BeanList<T> beans = new BeanList<T>();
		for (Map<String, Object> row : query(paging, sql, params)) {
			try {
				T bean = type.getDeclaredConstructor().newInstance();
				for (Method setter : type.getMethods()) {
					String column = setter.getName().substring(3);
					if (!setter.getName().startsWith("set") || setter.getParameterTypes().length != 1 || !row.containsKey(column))
						continue;
					Object value = row.get(column);
					Class<?> param = setter.getParameterTypes()[0];
					if (value != null && !param.isInstance(value))
						value = param.isEnum() ? enumValue(param, value.toString()) : param.getConstructor(String.class).newInstance(value.toString());
					setter.invoke(bean, value);
				}
				beans.add(bean);
			} catch (Exception e) {
				throw error("Cannot read " + type.getSimpleName(), e);
			}
		}
		return beans;
	}

	/**
	 * The rows of select that match every non-null String, number or Boolean property of the
	 * example; params fill the select's own parameters.
	 */
	protected <T> BeanList<T> findByExample(Class<T> type, String select, Object example, Paging paging, Object... params) throws BackendException {
		StringBuilder sql = new StringBuilder("SELECT * FROM (" + select + ") t WHERE 1=1");
		List<Object> values = new ArrayList<Object>(Arrays.asList(params));
		if (example != null)
			for (Method getter : example.getClass().getMethods()) {
				Class<?> r = getter.getReturnType();
				if (!getter.getName().startsWith("get") || getter.getParameterTypes().length != 0
						|| !(r == String.class || r == Boolean.class || Number.class.isAssignableFrom(r)))
					continue;
				try {
					Object value = getter.invoke(example);
					if (value != null) {
						sql.append(" AND ").append(getter.getName().substring(3)).append(" = ?");
						values.add(value);
					}
				} catch (Exception e) {
					throw error("Cannot read " + getter, e);
				}
			}
		return query(type, paging, sql.toString(), values.toArray());
	}

	/**
	 * Runs an update; returns the count of rows it changed.
	 */
	protected int update(String sql, Object... params) throws BackendException {
		try {
			PreparedStatement statement = prepare(sql, params);
			int count = statement.executeUpdate();
			statement.close();
			return count;
		} catch (SQLException e) {
			throw error(sql, e);
		}
	}

	/**
	 * Runs an insert; returns the id it generated.
	 */
	protected Long insert(String sql, Object... params) throws BackendException {
		try {
			PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			setParams(statement, params);
			statement.executeUpdate();
			ResultSet keys = statement.getGeneratedKeys();
			keys.next();
			Long id = keys.getLong(1);
			statement.close();
			return id;
		} catch (SQLException e) {
			throw error(sql, e);
		}
	}

	/**
	 * The text with each ${KEY} that values holds replaced by its value.
	 */
	protected static String resolvePlaceholders(String text, Map<String, ?> values) {
		if (text == null || values == null)
			return text;
		Matcher m = PLACEHOLDER.matcher(text);
		StringBuffer resolved = new StringBuffer();
		while (m.find()) {
			Object value = values.containsKey(m.group(1)) ? values.get(m.group(1)) : m.group();
			m.appendReplacement(resolved, Matcher.quoteReplacement(String.valueOf(value)));
		}
		m.appendTail(resolved);
		return resolved.toString();
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		setParams(statement, params);
		return statement;
	}

	private static void setParams(PreparedStatement statement, Object... params) throws SQLException {
		for (int i = 0; i < params.length; i++)
			statement.setObject(i + 1, params[i]);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object enumValue(Class<?> type, String name) {
		return Enum.valueOf((Class<? extends Enum>) type, name);
	}

	private BackendException error(String message, Exception e) {
		if (logger != null)
			logger.error(message, e);
		BackendException error = new BackendException(message + ": " + e.getMessage());
		error.initCause(e);
		return error;
	}
}
