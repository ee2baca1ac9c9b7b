/*
 * Wraps template and language operations of EmailTemplateDAO in static calls. Each call opens its
 * own connection as the email service's database user for the caller's realm. Every method rejects
 * a null DAO, resolves the realm from the caller's application name and database user, and looks
 * up the email service user in that realm. It then connects, makes one DAO call and closes the
 * connection in a finally block. The deprecated detail, insert and update overloads pass a null
 * locale to the same DAO methods that their locale-taking counterparts call. Languages are
 * searched and saved through the same template DAO.
 */
package com.norterix.email.common.action;

import com.norterix.email.common.bean.EmailTemplateBean;
import com.norterix.email.common.bean.LanguageBean;
import com.engiweb.pm.entity.BeanList;
import com.engiweb.pm.entity.Paging;

import java.util.Locale;

/**
 * This class provides the functions for email template operations.
 * 
 */
public final class EmailTemplateAction {

    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n"
            + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
            + "\n";

    /**
     * 
     * Search email templates
     * 
     * @param sql
     * @param emailTemplateBean
     * @param paging
     * @return
     * @throws Exception
     */
    public static com.engiweb.pm.entity.BeanList<com.norterix.email.common.bean.EmailTemplateBean> findEmailTemplates(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            com.engiweb.pm.entity.Paging paging)
            throws Exception
    {

        // Only the DAO is checked here; the template bean acts as the search filter and reaches
        // the DAO even when null, as does paging.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        // The realm comes from the caller's own application name and connection user, so the
        // database user resolved on the next line is the email service user of the caller's realm.
        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        // Connected before the try, so the finally below only closes a connection that was opened;
        // every method in this class passes these same literal arguments.
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            return dao.findEmailTemplates(emailTemplateBean, paging);
        } finally {
            // Runs whether the search returns or throws, so a failing query does not leave the
            // connection open.
            dao.closeConnection();
        }
    }

    /**
     * 
     * Read email template details
     * 
     * @param sql
     * @param emailTemplateBean
     * @return
     * @throws Exception
     */
    @Deprecated
    public static com.norterix.email.common.bean.EmailTemplateBean findEmailTemplateDetails(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean)
            throws Exception
    {

        // Checks run in the order DAO, bean, name, so a null bean is reported before its name is
        // read.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");
        }

        // An empty name is rejected like a null one; for example, a bean whose name is "" fails
        // here before any realm lookup or connection happens.
        if (emailTemplateBean.getName() == null || emailTemplateBean.getName().equals("")) {
            throw new Exception("EmailTemplateBean.getName() is null or empty");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // Only the name is taken from the bean, so its other fields do not affect the lookup;
            // the null locale makes this the same DAO call as the overload below when that
            // overload is given a null locale.
            return dao.findEmailTemplateDetails(emailTemplateBean.getName(), null);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Read email template details for the given locale
     * 
     * @param sql
     * @param templateName
     * @param locale
     * @return
     * @throws Exception
     */
    public static com.norterix.email.common.bean.EmailTemplateBean findEmailTemplateDetails(
            com.engiweb.pm.dao.db.DAO sql, String templateName, Locale locale)
            throws Exception
    {

        // Identifies the template by a plain name string; the locale is not checked, so a null
        // locale reaches the DAO just as it does from the deprecated overload.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        // Both null and "" fail here before the realm is resolved, so a bad name never opens a
        // connection.
        if (templateName == null || templateName.equals("")) {
            throw new Exception("String template name is null or empty");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The bean built by the DAO for this name and locale is returned as is, with no check
            // of its content here.
            return dao.findEmailTemplateDetails(templateName, locale);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Insert email template details
     * 
     * @param sql
     * @param emailTemplateBean
     * @return
     * @throws Exception
     */
    @Deprecated
    public static com.norterix.email.common.bean.EmailTemplateBean insertEmailTemplate(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean)
            throws Exception
    {

        // Only the DAO and the bean are checked; the bean's fields, its name included, are not
        // validated before the DAO's insert.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");

        }
        // Resolved only after both checks pass, so invalid input never triggers the realm or user
        // lookup.
        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The null locale routes this deprecated overload into the same DAO insert as the
            // locale-taking one, and the bean the DAO returns is passed back to the caller.
            return dao.insertEmailTemplate(emailTemplateBean, null);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Insert email template details for the given locale
     * 
     * @param sql
     * @param emailTemplateBean
     * @param language
     * @return
     * @throws Exception
     */
    public static com.norterix.email.common.bean.EmailTemplateBean insertEmailTemplate(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            java.util.Locale language)
            throws Exception
    {

        // Same guards as the deprecated insert; the language argument is not checked and may be
        // null.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");

        }
        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // With a null language this call is the same as the deprecated
            // insertEmailTemplate(sql, bean).
            return dao.insertEmailTemplate(emailTemplateBean, language);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Update email template details
     * 
     * @param sql
     * @param emailTemplateBean
     * @return
     * @throws Exception
     */
    @Deprecated
    public static com.norterix.email.common.bean.EmailTemplateBean updateEmailTemplate(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean)
            throws Exception
    {

        // Guards match the insert: the DAO and the bean must be non-null, while the bean's name is
        // not checked here.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");

        }
        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The null locale makes this the same DAO update that the overload below performs when
            // given a null language.
            return dao.updateEmailTemplate(emailTemplateBean, null);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Update email template details for the given locale
     * 
     * @param sql
     * @param emailTemplateBean
     * @param language
     * @return
     * @throws Exception
     */
    public static com.norterix.email.common.bean.EmailTemplateBean updateEmailTemplate(
            com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            java.util.Locale language)
            throws Exception
    {

        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        // The language is not checked, so passing null here behaves like the deprecated update.
        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");

        }
        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The connection is closed by the finally block only after the DAO's update has
            // returned or thrown, so the returned bean is obtained while the connection is still
            // open.
            return dao.updateEmailTemplate(emailTemplateBean, language);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Delete email template
     * 
     * @param sql
     * @param emailTemplateBean
     * @throws Exception
     */
    public static void deleteEmailTemplate(com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean)
            throws Exception
    {

        // The whole bean is handed to the DAO for deletion, and no name check is made here, unlike
        // the deprecated findEmailTemplateDetails.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // Nothing is returned; a failure reaches the caller only as the DAO's exception, which
            // propagates after the finally block has closed the connection.
            dao.deleteEmailTemplate(emailTemplateBean);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Search languages
     * 
     * @param sql
     * @param languageBean
     * @param paging
     * @return
     * @throws Exception
     */
    public static com.engiweb.pm.entity.BeanList<com.norterix.email.common.bean.LanguageBean> findLanguage(com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.LanguageBean languageBean,
            Paging paging)
            throws Exception
    {

        // Languages are searched through the template DAO, with the filter bean and paging passed
        // on unchecked.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // The DAO's result list is returned directly, so the caller sees whatever page the DAO
            // built from the paging argument.
            return dao.findLanguage(languageBean, paging);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Save language
     * 
     * @param sql
     * @param languageBean
     * @return
     * @throws Exception
     */
    @Deprecated
    public static com.norterix.email.common.bean.LanguageBean updateLanguage(com.engiweb.pm.dao.db.DAO sql,
            com.norterix.email.common.bean.LanguageBean languageBean) throws Exception {

        // Only the DAO is checked, so the language bean reaches updateLanguage on the template DAO
        // even when null.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.EmailTemplateDAO dao = new com.norterix.email.backend.dao.EmailTemplateDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // Runs on the same kind of connection as the template calls, so one email service user
            // in the caller's realm performs both template and language writes.
            return dao.updateLanguage(languageBean);
        } finally {
            dao.closeConnection();
        }
    }
}
