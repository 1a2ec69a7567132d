/* Stand-in for the platform's repository definition: where a metadata ("omi") or content ("dav") repository lives. */
package com.ralnoro.services.information;

public class RepositoryDef {

    private String host;
    private String port;
    private String domain;
    private String base;
    private String type;
    private boolean secure;

    public RepositoryDef(String host, String port, String domain, String base, String type) {
        this.host = host;
        this.port = port;
        this.domain = domain;
        this.base = base;
        this.type = type;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getBase() {
        return base;
    }

    public String getType() {
        return type;
    }

    public boolean isSecure() {
        return secure;
    }

    public void setIsSecure(boolean secure) {
        this.secure = secure;
    }

    /** Identifies the same repository location whatever the object: type, host, port and base. */
    public String getKey() {
        return type + "://" + host + ":" + port + "/" + base;
    }

    @Override
    public String toString() {
        return "RepositoryDef[type=" + type + ", host=" + host + ", port=" + port + ", domain=" + domain
                + ", base=" + base + ", secure=" + secure + "]";
    }
}
