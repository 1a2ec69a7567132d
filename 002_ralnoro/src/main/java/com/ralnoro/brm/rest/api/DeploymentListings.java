/*
 * Wraps a list of Deployment entries for XML and JSON. The list is written under the root element
 * deployments, with each entry as a deployment element, and a required version attribute is added.
 * Unknown JSON properties are ignored when reading.
 */
package com.ralnoro.brm.rest.api;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@XmlRootElement(name="deployments")
@JsonIgnoreProperties(ignoreUnknown=true)
public class DeploymentListings implements Serializable {
    private static final long serialVersionUID = -4710541508875892647L;

    /**
     * This field is package-private and has no default, so getDeployments returns null until
     * setDeployments is called.
     */
    List<Deployment> deployments;
    /**
     * Starts at 1 for each new instance; setVersion may replace it with any value, including null.
     */
    private Integer version=1;

    @XmlElement(name="deployment",required=true)
    public List<Deployment> getDeployments() {
        return deployments;
    }

    public void setDeployments(List<Deployment> deployments) {
        this.deployments = deployments;
    }
    @XmlAttribute(required=true)
     public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }


}
