/*
 * Searches and saves email configuration records through an EmailConfigurationDAO that is
 * connected as the email service's database user for the caller's realm. Each call first rejects a
 * null DAO. It then derives the realm from the caller's application name and connection user and
 * looks up the email service user for that realm. Finally it connects, delegates one DAO call and
 * closes the connection in a finally block.
 */
package com.norterix.email.common.action;

import com.engiweb.pm.entity.BeanList;

/**
 * Only static methods and no instance state, so calls share nothing and each one opens and closes
 * its own DAO connection.
 */
public final class EmailConfigAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n"
            + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
            + "\n";

    /**
     * 
     * Search email configurations
     * 
     * @param sql
     * @param configBean
     * @param paging
     * @return
     * @throws Exception
     */
    public static com.engiweb.pm.entity.BeanList<com.norterix.email.common.bean.EmailConfigurationBean> findConfigurations(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailConfigurationBean configBean,
            com.engiweb.pm.entity.Paging paging)
            throws Exception
    {

        // Checked first because the realm lookup below reads the DAO's application name and
        // connection user, and a null would otherwise fail there with a NullPointerException
        // instead of this message.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailConfigurationDAO dao = new com.norterix.email.backend.dao.EmailConfigurationDAO(sql.getLogger());
        // Connected before the try, so the finally block only runs for a connection that
        // setConnection returned from normally.
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The bean is the search filter, and neither it nor paging is checked here, so a null
            // for either goes straight to the DAO.
            return dao.find(configBean, paging);
        } finally {
            // Runs whether find returns or throws, so a failing query still releases the
            // connection.
            dao.closeConnection();
        }
    }

    /**
     * 
     * Save email configurations
     * 
     * @param sql
     * @param configBeans
     * @param paging
     * @return
     * @throws Exception
     */
    public static com.engiweb.pm.entity.BeanList<com.norterix.email.common.bean.EmailConfigurationBean> saveConfiguration(
            com.engiweb.pm.dao.db.DAO sql,
            com.engiweb.pm.entity.BeanList<com.norterix.email.common.bean.EmailConfigurationBean> configBeans,
            com.engiweb.pm.entity.Paging paging)
            throws Exception
    {

        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global
                .getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(),
                        realm);

        com.norterix.email.backend.dao.EmailConfigurationDAO dao = new com.norterix.email.backend.dao.EmailConfigurationDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null,
                com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The whole list goes to the DAO in one call on this single connection, and the list
            // it returns is passed straight back.
            return dao.saveConfigurations(configBeans);
        } finally {
            dao.closeConnection();
        }
    }
}
