/*
 * Builds the lists of EntityScopeFieldBean that describe an account's fields to rule-engine entity
 * actions on account creation, update and deletion. Creation and update read the account's
 * attribute changes from its change-log row through findAccountAttributes. Each local fixed
 * attribute becomes one field via getAccountLocalAttributes. Each remote attribute is matched to a
 * visible key definition, resolved for the person through PwdCfgDAO, and becomes one or more
 * fields via getAccountRemoteAttributes. Deletion emits only the account code field. Every field
 * bean is assembled by getEntityFieldBean with null values, and the public methods set the old and
 * new values afterwards.
 */
package com.norterix.ap.common.ruleengine.action.utils;

import com.norterix.ap.backend.util.enums.EntityRequestType;
import com.norterix.ap.common.bean.EntityScopeFieldBean;
import com.norterix.certification.common.enumeration.AccountAttributeName;
import com.norterix.certification.common.enumeration.AccountAttributeType;
import com.norterix.pd.common.util.AccountEntityConverter;
import com.engiweb.logger.ILogger;
import com.engiweb.pm.dao.db.DAO;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.profilemanager.backend.dao.ChangeLogDAO;
import com.engiweb.profilemanager.backend.dao.PwdCfgDAO;
import com.engiweb.profilemanager.common.bean.AccountBean;
import com.engiweb.profilemanager.common.bean.ChangeLogBean;
import com.engiweb.profilemanager.common.bean.ChangeLogBean.AccountAttributes;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.toolkit.common.BackendException;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Final holder of static helpers only; no instance state is kept, so each call works only on its
 * arguments and what it reads through the given DAO.
 */
public final class EntitiesActionUtility {
	
	/** 
	 * Informations used by entity action during the account creation evaluation.
	 * 
	 * @param sql
	 * @param accountBean
	 * @param pwdCfgBean
	 * @param logger
	 * @return
	 * @throws Exception 
	 */
	public static List<EntityScopeFieldBean> getEntitiesForAccountCreation(
		DAO sql, AccountBean accountBean, PwdCfgBean pwdCfgBean, ILogger logger)
			throws Exception
	{
		// Account id, change-log id, person id and configuration id are all required, and a
		// missing one throws NullPointerException before any database access.
		if(accountBean==null || accountBean.getId()==null)
			throw new NullPointerException("the account bean is mandatory");
		if(accountBean.getChangeLogId()==null)
			throw new NullPointerException("the change log id is mandatory");
		if(accountBean.getPerson_id()==null)
			throw new NullPointerException("the person id is mandatory");
		if(pwdCfgBean==null || pwdCfgBean.getId()==null)
			throw new NullPointerException("the account configuration bean is mandatory");
		
		// The attribute changes come from the change-log row named by the account; if no row
		// matches, a freshly constructed AccountAttributes is used instead.
		AccountAttributes accountAttributes = findAccountAttributes(sql, accountBean.getChangeLogId(), logger);
	    
		// repository and value
	    String repository = pwdCfgBean.getName();
	    
		List<EntityScopeFieldBean> fieldList = new ArrayList<EntityScopeFieldBean>();
		
		Iterator<String> itLocal = accountAttributes.keySet(AccountAttributeType.LOCAL_FIXED).iterator();
  		while(itLocal.hasNext())
  		{
  			String attributeKey = itLocal.next();
  			String attributeName = AccountAttributes.parseKey(attributeKey);
  			EntityScopeFieldBean entityScopeFieldBean = getAccountLocalAttributes(repository, attributeName);
  			// A created account has no prior value, so old values are null for every local field.
  			entityScopeFieldBean.setOldValue(null);
			// If AccountAttributeName.get returns null for an unknown name, the switch on it
			// throws NullPointerException.
			AccountAttributeName accountAttributeName = AccountAttributeName.get(attributeName);
			switch(accountAttributeName)
			{
				case EXPIRE:
					// The expire value is reparsed from Date.toString form into Timestamp form; an
					// unparseable or empty value yields a null new value.
					String timeStamp = convertTimestamp(accountAttributes.getNewValue(attributeKey));
					entityScopeFieldBean.setNewValue(timeStamp);
					break;
				default:
					entityScopeFieldBean.setNewValue(accountAttributes.getNewValue(attributeKey));
					break;
			}
  			fieldList.add(entityScopeFieldBean);
  		}
  		
  		// One PwdCfgDAO, bound to the caller's DAO, serves every remote key lookup in the loop
  		// below.
  		PwdCfgDAO pwdCfgDao = new PwdCfgDAO(logger);
		pwdCfgDao.setDAO(sql);
  		
  		Iterator<String> itRemote = accountAttributes.keySet(AccountAttributeType.REMOTE).iterator();
  		while(itRemote.hasNext())
  		{
  		    String attributeKey = itRemote.next();
  		    String attributeName = AccountAttributes.parseKey(attributeKey);
  		    
  		    // find remote attribute
  		    PwdCfgAttrKeyBean filterKey = new PwdCfgAttrKeyBean();
  		    filterKey.setName(attributeName);
  		    // Only visible keys with this exact name match; a remote attribute with no matching
  		    // key is skipped without error, and when several match only the first is used.
  		    filterKey.setVisible(1l);

  		    BeanList<PwdCfgAttrKeyBean> listKeys = pwdCfgDao.findAttrKeysWithResolvedPlaceholders(accountBean.getPerson_id(), filterKey, pwdCfgBean, null);
  		    if(listKeys==null || listKeys.isEmpty())
  		    {
  		    	continue;
			}
  		    filterKey = listKeys.get(0);
  		    
  		    // Multi-valued means the key's attr2 parses to the number 1.
  		    boolean isMultiValue = checkMultiValue(filterKey);
			
			List<String> newValues = accountAttributes.getNewValues(attributeKey);
			if(isMultiValue)
			{
				// Each new value of a multi-valued attribute becomes its own field, so three new
				// values produce three fields that share the same key settings.
				for(String newValue : newValues)
				{
					//Questo è un attributo multivalore, quindi lavoro suoi nuovi valori
					EntityScopeFieldBean entityScopeFieldBean = getAccountRemoteAttributes(repository, filterKey, attributeName);
					entityScopeFieldBean.setOldValue(null);
					entityScopeFieldBean.setNewValue(newValue);
					fieldList.add(entityScopeFieldBean);
				}
			}
			else
			{			
				// create entity
				EntityScopeFieldBean entityScopeFieldBean = getAccountRemoteAttributes(repository, filterKey, attributeName);
				entityScopeFieldBean.setOldValue(null);
				// A single-valued attribute keeps only its first new value, and an empty value
				// list makes get(0) throw.
				entityScopeFieldBean.setNewValue(newValues.get(0));
				fieldList.add(entityScopeFieldBean);
			}
  		}
		
		return fieldList;
	}
	
	/**
	 * Informations used by entity action during the account update evaluation.
	 * 
	 * @param sql
	 * @param accountBean
	 * @param pwdCfgBean
	 * @param logger
	 * @return
	 * @throws Exception 
	 */
	public static List<EntityScopeFieldBean> getEntitiesForAccountUpdate(
		DAO sql, AccountBean accountBean, PwdCfgBean pwdCfgBean, ILogger logger)
			throws Exception
	{
		// Same preconditions as creation, checked in the same order.
		if(accountBean==null || accountBean.getId()==null)
			throw new NullPointerException("the account bean is mandatory");
		if(accountBean.getChangeLogId()==null)
			throw new NullPointerException("the change log id is mandatory");
		if(accountBean.getPerson_id()==null)
			throw new NullPointerException("the person id is mandatory");
		if(pwdCfgBean==null || pwdCfgBean.getId()==null)
			throw new NullPointerException("the account configuration bean is mandatory");
		
		AccountAttributes accountAttributes = findAccountAttributes(sql, accountBean.getChangeLogId(), logger);
	    
		List<EntityScopeFieldBean> fieldList = new ArrayList<EntityScopeFieldBean>();
		
		// repository and value
	    String repository = pwdCfgBean.getName();
		
		Iterator<String> itLocal = accountAttributes.keySet(AccountAttributeType.LOCAL_FIXED).iterator();
  		while(itLocal.hasNext())
  		{
  			String attributeKey = itLocal.next();
  			String attributeName = AccountAttributes.parseKey(attributeKey);
  			EntityScopeFieldBean entityScopeFieldBean = getAccountLocalAttributes(repository, attributeName);
  			String oldValue = accountAttributes.getOldValue(attributeKey);
   			String newValue = accountAttributes.getNewValue(attributeKey);
			AccountAttributeName accountAttributeName = AccountAttributeName.get(attributeName);
			switch(accountAttributeName)
			{
				case EXPIRE:
		  			// Only for EXPIRE, a missing or literal "null" old value becomes an empty
		  			// string. The old value is kept in its stored form, while the new value goes
		  			// through convertTimestamp.
		  			if(oldValue==null || oldValue.equalsIgnoreCase("null")) oldValue = "";
					entityScopeFieldBean.setOldValue(oldValue);
					entityScopeFieldBean.setNewValue(convertTimestamp(newValue));
					break;
				default:
					entityScopeFieldBean.setOldValue(oldValue);
					entityScopeFieldBean.setNewValue(newValue);
					break;
			}
  			fieldList.add(entityScopeFieldBean);
  		}
  		
  		PwdCfgDAO pwdCfgDao = new PwdCfgDAO(logger);
		pwdCfgDao.setDAO(sql);
  		
  		Iterator<String> itRemote = accountAttributes.keySet(AccountAttributeType.REMOTE).iterator();
  		while(itRemote.hasNext())
  		{
  		    String attributeKey = itRemote.next();
  		    String attributeName = AccountAttributes.parseKey(attributeKey);

  		    // find remote attribute
  		    PwdCfgAttrKeyBean filterKey = new PwdCfgAttrKeyBean();
  		    filterKey.setName(attributeName);
  		    filterKey.setVisible(1l);

  		    // Lookup and skip rules match those of creation: only visible keys with this name, and
  		    // only the first match.
  		    BeanList<PwdCfgAttrKeyBean> listKeys = pwdCfgDao.findAttrKeysWithResolvedPlaceholders(accountBean.getPerson_id(), filterKey, pwdCfgBean, null);
  		    if(listKeys==null || listKeys.isEmpty())
  		    {
  		    	continue;
			}
  		    
  		    filterKey = listKeys.get(0);
  		    
  		    boolean isMultiValue = checkMultiValue(filterKey);
			
			List<String> oldValues = accountAttributes.getOldValues(attributeKey);
			List<String> newValues = accountAttributes.getNewValues(attributeKey);
			
			if(isMultiValue)
			{
				// A multi-valued change is expressed as removals followed by additions. For
				// example, old [a, b] and new [b, c] yield four fields in this order: a to null, b
				// to null, null to b, null to c. Unchanged values are not filtered out.
				for(String oldValue : oldValues)
				{	
					// create entity
					EntityScopeFieldBean entityScopeFieldBean = getAccountRemoteAttributes(repository, filterKey, attributeName);
					entityScopeFieldBean.setOldValue(oldValue);
					entityScopeFieldBean.setNewValue(null);
					fieldList.add(entityScopeFieldBean);
				}
				for(String newValue : newValues)
				{
					// create entity
					EntityScopeFieldBean entityScopeFieldBean = getAccountRemoteAttributes(repository, filterKey, attributeName);
					entityScopeFieldBean.setOldValue(null);
					entityScopeFieldBean.setNewValue(newValue);
					fieldList.add(entityScopeFieldBean);
				}
			}
			else  // isMultiValue false
			{
				// create entity
				EntityScopeFieldBean entityScopeFieldBean = getAccountRemoteAttributes(repository, filterKey, attributeName);
				// A single-valued change pairs the first old value with the first new value, and
				// either list being empty makes get(0) throw.
				entityScopeFieldBean.setOldValue(oldValues.get(0));
				entityScopeFieldBean.setNewValue(newValues.get(0));
  				fieldList.add(entityScopeFieldBean);
			}
  		}
		
		return fieldList;
	}
	
	/** 
	 * Informations used by entity action during the account deletion evaluation.
	 * 
	 * @param sql
	 * @param accountBean
	 * @param pwdCfgBean
	 * @param logger
	 * @return
	 * @throws BackendException
	 */
	public static List<EntityScopeFieldBean> getEntitiesForAccountDeletion(
		DAO sql, AccountBean accountBean, PwdCfgBean pwdCfgBean, ILogger logger)
			throws BackendException
	{
		// Deletion needs only a non-null account and a configuration with an id; the change log
		// and person id are not read.
		if(accountBean==null)
			throw new NullPointerException("the account bean is mandatory");
		if(pwdCfgBean==null || pwdCfgBean.getId()==null)
			throw new NullPointerException("the account configuration bean is mandatory");

		List<EntityScopeFieldBean> fieldList = new ArrayList<EntityScopeFieldBean>();
		
		// The only field emitted is the code, set as the new value with a null old value.
		EntityScopeFieldBean localAttribute = getAccountLocalAttributes(pwdCfgBean.getName(), AccountAttributeName.CODE.getName());
		localAttribute.setOldValue(null);
		localAttribute.setNewValue(accountBean.getCode());
		
		fieldList.add(localAttribute);
		return fieldList;
	}
	
	/* Private Methods */
	
	/** 
	 * Return the Entity Field Bean of the local attribute.
	 * 
	 * @param repository
	 * @param attributeName
	 * @return
	 * @throws BackendException 
	 */
	private static EntityScopeFieldBean getAccountLocalAttributes(String repository, String attributeName)
		throws BackendException
	{
		// The argument checks reject null and empty strings alike.
		if(repository==null || "".equalsIgnoreCase(repository))
			throw new NullPointerException("the repository is mandatory");
		if(attributeName==null || "".equalsIgnoreCase(attributeName))
			throw new NullPointerException("the attributeName is mandatory");

	    // Local fields start editable, optional, and without a default or column type; EXPIRE is
	    // then made read-only and CODE mandatory, and other names keep the defaults.
	    long editable = 1l;
	    boolean mandatory = false;
	    String defaultValue = null;
	    Integer columnType = null;
			    
		AccountAttributeName accountAttributeName = AccountAttributeName.get(attributeName);
	    switch(accountAttributeName)
		{
	    	case EXPIRE:
	    		editable = 0l;
	    		break;
	    	case CODE:
	    		mandatory = true;
	    		break;
	    	default:
		}
			
		// The converted key names the field, and the same key with ".text" appended serves as its
		// localization key.
		String convertedKey = AccountEntityConverter.convert(AccountAttributeType.LOCAL_FIXED, attributeName);
		
		String localization = convertedKey + ".text";

		// Old and new values are passed as null here; the public methods fill them in on the
		// returned bean.
		return getEntityFieldBean(convertedKey, EntityRequestType.ACCOUNT, repository, null, null, columnType, defaultValue,
			editable, mandatory, localization);
	}
	
	/** 
	 * Return the Entity Field Bean of the remote attribute.
	 * 
	 * @param repository
	 * @param filterKey
	 * @param attributeName
	 * @return
	 * @throws BackendException 
	 */
	private static EntityScopeFieldBean getAccountRemoteAttributes(String repository, PwdCfgAttrKeyBean filterKey, 
		String attributeName) throws BackendException
	{
		if(repository==null || "".equalsIgnoreCase(repository))
			throw new NullPointerException("the repository is mandatory");
		if(attributeName==null || "".equalsIgnoreCase(attributeName))
			throw new NullPointerException("the attributeName is mandatory");
		// The key bean must carry an id, so it has to come from the DAO lookup rather than be the
		// bare filter.
		if(filterKey==null || filterKey.getId()==null)
			throw new NullPointerException("the account attribute key bean is mandatory");
		
	    // A null editable flag means not editable (0), and any required value above zero makes the
	    // field mandatory.
	    long editable = filterKey.getEditable()==null ? 0l : filterKey.getEditable().longValue();
	    boolean mandatory = filterKey.getRequired()!=null && filterKey.getRequired()>0;
	    String defaultValue = filterKey.getDefaultValue();
		String convertedKey = AccountEntityConverter.convert(AccountAttributeType.REMOTE, attributeName);
	    
		// The column type is narrowed with intValue, and a missing type stays null.
		Integer columnType = filterKey.getColumnType()!=null ? filterKey.getColumnType().intValue() : null;
		
		String localization = convertedKey + ".text";

		return getEntityFieldBean(convertedKey, EntityRequestType.ACCOUNT, repository, null, null, columnType, defaultValue,
			editable, mandatory, localization);
	}
	
	/** 
	 * Return the Entity Field Bean.
	 * 
	 * @param convertedKey
	 * @param entityReqType
	 * @param repository
	 * @param newValue
	 * @param oldValue
	 * @param columnType
	 * @param defaultValue
	 * @param editable
	 * @param mandatory
	 * @param localization
	 * @return
	 */
	private static EntityScopeFieldBean getEntityFieldBean(String convertedKey, EntityRequestType entityReqType,
		String repository, String newValue, String oldValue, Integer columnType, String defaultValue, Long editable, 
		Boolean mandatory, String localization)
	{
		// create entity
		EntityScopeFieldBean entityScopeFieldBean = new EntityScopeFieldBean();
		
		// field and entity type enumeration
		entityScopeFieldBean.setField(convertedKey);
		entityScopeFieldBean.setEntityTypeEnum(entityReqType);
		
		// repository and value
		entityScopeFieldBean.setRepository(repository);
		// Both callers pass null values, so the values are always set later by the public methods.
		entityScopeFieldBean.setNewValue(newValue);
		entityScopeFieldBean.setOldValue(oldValue);
		
		// column type, localization and flags
		entityScopeFieldBean.setColumnType(columnType);
		entityScopeFieldBean.setLocalization(localization);
		entityScopeFieldBean.setDefaultValue(defaultValue);
		entityScopeFieldBean.setEditable(editable);
		entityScopeFieldBean.setMandatory(mandatory);
		
		return entityScopeFieldBean;
	}
	
	/** 
	 * Return the multivalue flag.
	 * 
	 * @param bean
	 * @return the multivalue flag
	 */
	private static boolean checkMultiValue(PwdCfgAttrKeyBean bean)
	{
		// is multivalue or not
		boolean isMultiValued = false;
		// A null attr2 means single-valued. A non-numeric attr2 returns false through the catch. A
		// numeric one is multi-valued only when it equals 1, so "1" gives true and "2" gives
		// false.
		if(bean.getAttr2()!=null)
		{
			Long multi = null;
			try
			{
				multi = Long.valueOf(bean.getAttr2());
			}
			catch (NumberFormatException e)
			{
				return false;
			}
			isMultiValued = multi!=null && multi.equals(1l);
		}
		return isMultiValued;
	}
	
	/** 
	 * Return the account attributes load from the change log table.
	 * 
	 * @param sql
	 * @param changeLogId
	 * @param logger
	 * @return
	 * @throws Exception 
	 */
	private static AccountAttributes findAccountAttributes(DAO sql, Long changeLogId, ILogger logger)
			throws Exception
	{
		// This empty instance is what the method returns when the lookup finds no row.
		AccountAttributes accountAttrs = new AccountAttributes();
		
		// find account attributes
		ChangeLogDAO changeLogDAO = new ChangeLogDAO(logger);
		changeLogDAO.setDAO(sql);
		
		try
		{
			ChangeLogBean changeLogBean = new ChangeLogBean();
			changeLogBean.setId(changeLogId);
			// The lookup filters on the change-log id alone, and only the first returned row is
			// used.
			BeanList<ChangeLogBean> list = changeLogDAO.find(changeLogBean);
			if(!list.isEmpty())
			{
				changeLogBean = list.get(0);
				accountAttrs = changeLogBean.getAccountAttributes();
			}
			return accountAttrs;
		}
		catch (Exception e)
		{
			// Any failure inside the lookup, including from getAccountAttributes, is replaced by a
			// plain Exception that carries the id in its message but not the original exception.
			throw new Exception("Account Attributes not found for Account Id - "+changeLogId);
		}		
	}
	
	/** 
	 * Return a string representation of the timestamp parsed from the given date.
	 * 
	 * @param dateStringRepresentations
	 * @return
	 */
	private static String convertTimestamp(String dateStringRepresentations)
	{
		String timeStamp = null;
		// Null or empty input skips parsing, and the method returns null.
		if(dateStringRepresentations!=null && !dateStringRepresentations.equalsIgnoreCase(""))
		{

			// The pattern is the layout of java.util.Date.toString output: weekday, month name,
			// day, time, zone and year. English names are fixed so parsing does not depend on the
			// default locale.
			SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH);
			Date date = null;
			
			try
			{
				date = dateFormat.parse(dateStringRepresentations);
				// Concatenating with an empty string calls Timestamp.toString, giving the
				// yyyy-mm-dd hh:mm:ss.f form in the JVM's default time zone.
				timeStamp = ""+new Timestamp(date.getTime());
			} catch(ParseException e) {}
		}
		return timeStamp;
	}
}
