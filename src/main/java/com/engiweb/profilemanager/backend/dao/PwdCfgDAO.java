package com.engiweb.profilemanager.backend.dao;

import com.engiweb.logger.ILogger;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;
import com.engiweb.profilemanager.backend.dao.db.SQLH;
import com.engiweb.profilemanager.common.bean.PwdCfgBean;
import com.engiweb.profilemanager.common.bean.targetattr.PwdCfgAttrKeyBean;
import com.engiweb.toolkit.common.BackendException;

import java.util.List;
import java.util.Map;

/**
 * The DAO of the account configurations and their attribute keys.
 */
public class PwdCfgDAO extends SQLH {

	public PwdCfgDAO(ILogger logger) {
		super(logger);
	}

	/**
	 * The configuration's attribute keys matching the filter, each default value's ${COLUMN}
	 * placeholders replaced by that column of the person.
	 */
	public BeanList<PwdCfgAttrKeyBean> findAttrKeysWithResolvedPlaceholders(Long personId, PwdCfgAttrKeyBean filter, PwdCfgBean cfg,
			Paging paging) throws BackendException {
		BeanList<PwdCfgAttrKeyBean> keys = findByExample(PwdCfgAttrKeyBean.class,
				"SELECT id, name, visible, editable, required, defaultValue, columnType, attr2 FROM pwdcfg_attrkeys WHERE pwdcfg_id = ? ORDER BY id",
				filter, paging, cfg.getId());
		List<Map<String, Object>> person = query(null, "SELECT * FROM persons WHERE id = ?", personId);
		for (PwdCfgAttrKeyBean key : keys)
			key.setDefaultValue(resolvePlaceholders(key.getDefaultValue(), person.isEmpty() ? null : person.get(0)));
		return keys;
	}
}
