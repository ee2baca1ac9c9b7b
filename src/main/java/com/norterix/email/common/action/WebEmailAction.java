/*
 * Submits, adds and resets emails for the caller's realm, either through WebEmailDAO or through a
 * REST client for the email service interface. The template-based submitEmail overloads form a
 * chain: the oldest fills in null additional template data and the next a null country. The chain
 * ends in a call that builds a Locale and hands the template name, data bean, application and user
 * code to the DAO. addEmail, the id-based submitEmail and resetEmail build a ClientInfo from the
 * email service user, realm and connection locale. They send it with a token key to the REST
 * client.
 */
package com.norterix.email.common.action;

/**
 * This class provides the functions for email web operations.
 * 
 */
public final class WebEmailAction {
    public static final String COPYRIGHT = "Licensed Materials - Property of Acme Ltd.\n"
            + "5725-T18\n" + "(C)Copyright Acme Ltd. 2014-2016.\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\n"
            + "\n";

    /**
     * Send email
     * 
     * @param sql
     * @param userCode
     * @param language
     * @param application
     * @param emailTemplateBean
     * @param emailDataBean
     * @throws Exception
     */
    @Deprecated
    public static void submitEmail(com.engiweb.pm.dao.db.DAO sql,
            String userCode, String language,
            String application,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            com.norterix.email.common.bean.EmailDataBean emailDataBean)
            throws Exception
    {
        // Delegates with null additional template data; the next overload adds a null country, so
        // every check for this path runs in the eight-argument version.
        submitEmail(sql, null, userCode, language, application,
                emailTemplateBean, emailDataBean);
    }

    /**
     * Send email
     * 
     * @param sql
     * @param additionalTemplateData
     * @param userCode
     * @param language
     * @param application
     * @param emailTemplateBean
     * @param emailDataBean
     * @throws Exception
     */
    @Deprecated
    public static void submitEmail(com.engiweb.pm.dao.db.DAO sql,
            String additionalTemplateData, String userCode, String language,
            String application,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            com.norterix.email.common.bean.EmailDataBean emailDataBean)
            throws Exception
    {
        // The null country is turned into "" before the Locale is built, so the resulting locale
        // carries only the language.
        submitEmail(sql, additionalTemplateData, userCode, language, null,
                application, emailTemplateBean, emailDataBean);
    }

    /**
     * Send email
     * 
     * @param sql
     * @param additionalTemplateData
     * @param userCode
     * @param language
     * @param country
     * @param application
     * @param emailTemplateBean
     * @param emailDataBean
     * @throws Exception
     */
    @Deprecated
    public static void submitEmail(com.engiweb.pm.dao.db.DAO sql,
            String additionalTemplateData, String userCode, String language,
            String country, String application,
            com.norterix.email.common.bean.EmailTemplateBean emailTemplateBean,
            com.norterix.email.common.bean.EmailDataBean emailDataBean)
            throws Exception
    {

        // Checks run in the order DAO, application, template bean, template name, data bean; the
        // first failure decides the message, and all checks precede the realm lookup and the
        // connection.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (application == null || application.isEmpty()) {
            throw new Exception("String application is null or empty");
        }

        if (emailTemplateBean == null) {
            throw new Exception("EmailTemplateBean is null");
        }

        // A name of "" is rejected like a null name; only the name is passed on to the DAO, not
        // the bean itself.
        if (emailTemplateBean.getName() == null
                || emailTemplateBean.getName().equals(""))
        {
            throw new Exception(
                    "EmailTemplateBean.getName() is null or empty");
        }

        if (emailDataBean == null) {
            throw new Exception("EmailDataBean is null");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.web.WebEmailDAO dao = new com.norterix.email.backend.dao.web.WebEmailDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        try {
            // Locale's constructor throws NullPointerException on a null argument, so country is
            // mapped to "" while language must be non-null; for example, language "it" with
            // country null gives the locale "it". The Locale is built inside the try, so such a
            // failure still closes the connection.
            java.util.Locale l = new java.util.Locale(language, country == null ? "" : country);
            // This deprecated path has no tag data map, so null is passed in its place.
            dao.submitEmail(null, additionalTemplateData, emailDataBean, emailTemplateBean.getName(), application, l, userCode);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * Send email
     * 
     * @param sql
     * @param tagAdditionalData
     * @param additionalTemplateData
     * @param userCode
     * @param language
     * @param country
     * @param application
     * @param emailTemplateName
     * @param emailDataBean
     * @throws Exception
     */
    public static void submitEmail(com.engiweb.pm.dao.db.DAO sql,
            java.util.Map<String, String> tagAdditionalData,
            String additionalTemplateData, String userCode, String language,
            String country, String application, String emailTemplateName,
            com.norterix.email.common.bean.EmailDataBean emailDataBean)
            throws Exception
    {

        // The checks are the same as in the deprecated overload, except that the template is given
        // by name. tagAdditionalData, additionalTemplateData and userCode are not checked and may
        // reach the DAO as null.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (application == null || application.isEmpty()) {
            throw new Exception("String application is null or empty");
        }

        if (emailTemplateName == null || emailTemplateName.isEmpty()) {
            throw new Exception("String template name is null or empty");
        }

        if (emailDataBean == null) {
            throw new Exception("EmailDataBean is null");
        }

        String realm = com.engiweb.pm.dao.db.Global
                .getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global
                .getDBUser(
                        com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE
                                .getName(),
                        realm);

        com.norterix.email.backend.dao.web.WebEmailDAO dao = new com.norterix.email.backend.dao.web.WebEmailDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null,
                com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE
                        .getName());
        try {
            // Same locale rule as above: a null language throws inside the try, while a null
            // country becomes "".
            java.util.Locale l = new java.util.Locale(language, country == null ? "" : country);
            dao.submitEmail(tagAdditionalData, additionalTemplateData, emailDataBean, emailTemplateName, application, l, userCode);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Add email
     * 
     * @param sql
     * @param id
     * @param keys
     * @param additionalTemplateData
     * @param fromAddress
     * @param toAddresses
     * @param cc_toAddresses
     * @param ccn_toAddresses
     * @param emailTemplateName
     * @param application
     * @param noGroup
     * @throws Exception
     */
    public static void addEmail(com.engiweb.pm.dao.db.DAO sql, String id,
            java.util.Map<String, String> keys, String additionalTemplateData,
            String fromAddress, java.util.List<String> toAddresses,
            java.util.List<String> cc_toAddresses,
            java.util.List<String> ccn_toAddresses, String emailTemplateName,
            String application, boolean noGroup)
            throws Exception
    {

        // The id, application and template name must be non-empty strings, while fromAddress, keys
        // and additionalTemplateData are forwarded without checks.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (id == null || id.isEmpty()) {
            throw new Exception("String email id is null or empty");
        }

        if (application == null || application.isEmpty()) {
            throw new Exception("String application is null or empty");
        }

        if (emailTemplateName == null || emailTemplateName.isEmpty()) {
            throw new Exception("String template name is null or empty");
        }

        // Passes when any one of the three recipient lists has an entry. For example, an empty to
        // list, a null cc list and one blind-copy address is accepted; only the case where all
        // three are null or empty fails.
        if ((toAddresses == null || toAddresses.size() == 0)
                && (cc_toAddresses == null || cc_toAddresses.size() == 0)
                && (ccn_toAddresses == null || ccn_toAddresses.size() == 0))
        {
            throw new Exception("String addresses are null or empty");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.web.WebEmailDAO dao = new com.norterix.email.backend.dao.web.WebEmailDAO(sql.getLogger());
        // The DAO connection is used here only to read its client info locale and is closed in the
        // finally block; the email itself is added through the REST client below.
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        // The ClientInfo sent to the remote service carries the same database user and realm used
        // for the connection, plus the connection's locale.
        com.engiweb.pm.entity.ClientInfo ci = new com.engiweb.pm.entity.ClientInfo();
        ci.setDbUser(dbUserEmail);
        ci.setRealm(realm);
        ci.setLocale(dao.getClientInfo().getLocale());

        try {
            // The client is obtained by interface from the REST client factory on each call, and
            // the cast relies on the factory returning an implementation of that interface.
            com.ibm.interfaces.IEmailServices client = (com.ibm.interfaces.IEmailServices) com.ibm.RestClientFactory.getClient(com.ibm.interfaces.IEmailServices.class);
            // Every argument is forwarded as received, with the token key fetched on each call and
            // sent alongside the client info.
            client.addEmail(id, keys, additionalTemplateData, fromAddress, toAddresses, cc_toAddresses, ccn_toAddresses, emailTemplateName, application, noGroup, com.engiweb.toolkit.utility.internaltrust.InternalAuth.getTokenKey(), ci);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Send email
     * 
     * @param sql
     * @param id
     * @param languageTag
     * @throws Exception
     */
    public static void submitEmail(com.engiweb.pm.dao.db.DAO sql, String id,
            String languageTag)
            throws Exception
    {

        // Only the DAO and the id are checked, because the id is the sole way this overload names
        // the email.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (id == null || id.isEmpty()) {
            throw new Exception("String email id is null or empty");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.web.WebEmailDAO dao = new com.norterix.email.backend.dao.web.WebEmailDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        // Unlike addEmail and resetEmail, this copies the connection's client locale rather than
        // its locale, and the language tag below may replace it.
        com.engiweb.pm.entity.ClientInfo ci = new com.engiweb.pm.entity.ClientInfo();
        ci.setDbUser(dbUserEmail);
        ci.setRealm(realm);
        ci.setClientLocale(dao.getClientInfo().getClientLocale());
        // an explicit language tag overrides the connection's client locale
        if (languageTag != null && !languageTag.equals("")) {
            ci.setClientLocale(languageTag);
        }

        try {
            com.ibm.interfaces.IEmailServices client = (com.ibm.interfaces.IEmailServices) com.ibm.RestClientFactory.getClient(com.ibm.interfaces.IEmailServices.class);
            // The token key is fetched fresh for each call, and the connection stays open until
            // the finally block closes it after the remote call returns or throws.
            client.submitEmail(id, com.engiweb.toolkit.utility.internaltrust.InternalAuth.getTokenKey(), ci);
        } finally {
            dao.closeConnection();
        }
    }

    /**
     * 
     * Reset email
     * 
     * @param sql
     * @param id
     * @throws Exception
     */
    public static void resetEmail(com.engiweb.pm.dao.db.DAO sql, String id)
            throws Exception
    {

        // resetEmail needs only a non-empty id, with no template, recipients or language.
        if (sql == null) {
            throw new Exception("DAO parameter is null");
        }

        if (id == null || id.isEmpty()) {
            throw new Exception("String email id is null or empty");
        }

        String realm = com.engiweb.pm.dao.db.Global.getRealmName(sql.getApplicationName(), sql.getCntSQL().dbUser);
        String dbUserEmail = com.engiweb.pm.dao.db.Global.getDBUser(com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName(), realm);

        com.norterix.email.backend.dao.web.WebEmailDAO dao = new com.norterix.email.backend.dao.web.WebEmailDAO(sql.getLogger());
        dao.setConnection(true, dbUserEmail, "RuleAction", null, com.engiweb.toolkit.common.enums.IdeasApplications.EMAILSERVICE.getName());
        // The client info is built as in addEmail, with the locale copied from the DAO
        // connection's client info.
        com.engiweb.pm.entity.ClientInfo ci = new com.engiweb.pm.entity.ClientInfo();
        ci.setDbUser(dbUserEmail);
        ci.setRealm(realm);
        ci.setLocale(dao.getClientInfo().getLocale());

        try {
            com.ibm.interfaces.IEmailServices client = (com.ibm.interfaces.IEmailServices) com.ibm.RestClientFactory.getClient(com.ibm.interfaces.IEmailServices.class);
            // The reset runs on the remote service, and the local connection is closed by the
            // finally block whether the call returns or throws.
            client.resetEmail(id, com.engiweb.toolkit.utility.internaltrust.InternalAuth.getTokenKey(), ci);
        } finally {
            dao.closeConnection();
        }
    }
}
