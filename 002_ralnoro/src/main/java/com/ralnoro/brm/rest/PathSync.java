/*
 * Connects to a metadata repository with credentials posted in the request and makes sure two
 * services, looked up by name as DeployedComponent, each carry a Path property with the expected
 * value. syncPaths runs updatePath for the first service and then the second, and joins their
 * messages into an HTML page. On the first exception it returns an HTML error page with the
 * escaped stack trace instead, and the first service's change stays in place if the second fails.
 * updatePath opens its own ConfigSync connection per call and disconnects in finally.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.DeployedComponent;
import com.ralnoro.metadata.Property;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.util.HtmlUtils;

@Controller
@RequestMapping(value="/ServicePath")
public class PathSync {

	/**
	 * Sets the Path property of the BRM REST services in metadata. The credentials come in the
	 * body of a POST, not in the URL.
	 */
	@RequestMapping(value = "/Check", method = RequestMethod.POST)
	@ResponseBody
	public String syncPaths(
			@RequestParam(value = "user", required = true) String user,
			@RequestParam(value = "password", required = true) String password,
			@RequestParam(value = "host", required = true) String host,
			@RequestParam(value = "port", required = true) String port,
			@RequestParam(value = "repository", required = true) String repository,
			HttpServletRequest request) {

		// Values for the first pass; the second pass reuses _name and replaces the service and
		// value.
		String _servicename = "BrmPublishedBusinessRuleFlow REST";
		String _name = "Path";
		String _value = "/PublishedBusinessRuleFlow";
		StringBuffer fullMessage = new StringBuffer();
		try {
			String message = updatePath(host, port, user, password,
					repository, _servicename, _name, _value);
			fullMessage.append(message);
		} catch (Throwable t) {
			String errorMessage = "Unable to update the "
					+ _name + " property for '" + _servicename
					+ "' service.";

			return generateHtmlWrapperForError(errorMessage,
					t);
		}

		try {
			_servicename = "BrmRuleFlow REST";
			_value = "/RuleFlow";

			String message = updatePath(host, port, user, password,
					repository, _servicename, _name, _value);
			fullMessage.append(message);
		} catch (Throwable t) {
			String errorMessage = "Unable to update the "
					+ _name + " property for '" + _servicename
					+ "' service.";

			return generateHtmlWrapperForError(errorMessage,
					t);
		}

		return generateHtmlWrapperForSuccess(fullMessage
				.toString());
	}

	/**
	 * Helper method to generate an HTML error page for the given message
	 * 
	 * @param errorMessage
	 * @param t
	 * @return
	 */
	private String generateHtmlWrapperForError(String errorMessage,
			Throwable t) {
		// The message and stack trace are HTML-escaped so they show as literal text in the page.
		return "<html><head></head><body><b>ERROR:</b> " + HtmlUtils.htmlEscape(errorMessage)
				+ " <br> <pre>" + HtmlUtils.htmlEscape(getStackTrace(t))
				+ "</pre></body></html>";
	}

	/**
	 * Helper method to generate a given HTML page for the given message
	 * 
	 * @param message
	 * @return
	 */
	private String generateHtmlWrapperForSuccess(String message) {
		return "<html><head></head><body>" + message + " <br> </body></html>";
	}

	/**
	 * Helper method to pull the stack trace from a throwable
	 * 
	 * @param aThrowable
	 * @return The stacktrace as a string
	 */
	public static String getStackTrace(Throwable aThrowable) {
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		// printStackTrace writes into the StringWriter, which then holds the whole trace, causes
		// included.
		aThrowable.printStackTrace(printWriter);
		return result.toString();
	}

	private String updatePath(String _host, String _port, String _user,
			String _password, String _repository, String _servicename,
			String _name, String _value) throws Throwable {
		StringBuffer results = new StringBuffer();
		ConfigSync jomaWrapper = new ConfigSync();
		try {
			jomaWrapper.connect(_host, _port, _user, _password,
					_repository);

			List<?> deployedComponents = jomaWrapper
					.getMetadataObjects("DeployedComponent", "@Name='"
							+ _servicename + "'");

			// A missing service is reported as text, not thrown, so syncPaths still goes on and
			// wraps it as success.
			if (deployedComponents == null || deployedComponents.isEmpty()) {

				results.append("ERROR: Unable to find service with name "
						+ _servicename
						+ ", please check application metadata for 'Business Rules Manager Web 1.2'"
						+ "<br>");
				return results.toString();
			} else {
				for (Object o : deployedComponents) {

					AssociationList properties = ((DeployedComponent) o)
							.getProperties();

					// Removals are collected here and applied after the scan, so the property list
					// is not changed while it is being iterated.
					List<Property> removableProperties = new ArrayList<Property>(0);
					Iterator iterator = properties.iterator();
					while (iterator.hasNext()) {
						Object object = iterator.next();
						if (object instanceof Property) {
							Property prop = (Property) object;
							String name = prop.getPropertyName();
							// Only Property entries whose name equals _name exactly are
							// considered; null names are skipped.
							if (null != name && name.equals(_name)) {
								// A null or different value is queued for removal, for example an
								// existing /Old when /RuleFlow is wanted; an equal value means
								// there is nothing to change.
								if (prop.getDefaultValue() == null
										|| !prop.getDefaultValue().equals(_value)) {
									results.append("Removing existing value for Property "
											+ _name
											+ " already exists with invalid value "
											+ (prop.getDefaultValue() == null ? null : HtmlUtils.htmlEscape(prop.getDefaultValue()))
											+ " for Service " + _servicename + "<br>");
									removableProperties.add(prop);
								} else {
									results.append("SKIPPING UPDATE: Property "
											+ _name
											+ " already exists with proper value "
											+ _value + " for Service " + _servicename + "<br>");
									results.append("SUCCESS: Service "
											+ _servicename
											+ " already fully updated. <br>");
									// Returning here ends the whole method, so components later in
									// the list are not visited; finally still disconnects.
									return results.toString();
								}
							}
						}
					}

					for (Property property : removableProperties) {
						properties.remove(property);
					}
					
					// The replacement is a new metadata object created with _name and type
					// Property; it is then given its name and value and added to the component.
					Property property = (Property) jomaWrapper.newMetadata(
							_name, "Property");

					property.setPropertyName(_name);
					property.setDefaultValue(_value);
					results.append("Adding Property "+ _name + " with value "+ _value + " for Service " + _servicename + "<br>");

					properties.add(property);

					((DeployedComponent) o).updateMetadataAll();
					results.append("SUCCESS: Property Successfully added to"
							+ _servicename + "<br>");

				}
			}
		} catch (Throwable t) {
			throw t;
		} finally {
			if (null != jomaWrapper) {
				try {
					// A disconnect failure is rethrown from finally and so replaces any exception
					// thrown from the try block.
					jomaWrapper.disconnect();
				} catch (Exception e) {
					throw e;
				}
			}
		}

		return results.toString();
	}
}
