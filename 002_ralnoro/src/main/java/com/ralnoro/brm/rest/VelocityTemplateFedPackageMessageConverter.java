/*
 * A write-only Spring HTTP message converter: when a handler returns a VelocityMessageFedPackage,
 * it fetches that ruleflow's federated server package code from SasBrmService and writes it as DS2
 * source text. The service must be injected through the setter before write runs.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.remote.SasBrmService;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class VelocityTemplateFedPackageMessageConverter implements
		HttpMessageConverter<VelocityMessageFedPackage> {

	private SasBrmService sasBrmService;

	public SasBrmService getSasBrmService() {
		return sasBrmService;
	}

	@Autowired
	public void setSasBrmService(SasBrmService sasBrmService) {
		this.sasBrmService = sasBrmService;
	}

	/** DS2 source MIME type written by this converter. */
	protected static final MediaType DATA_STEP2 = new MediaType("text",
			"vnd.sas.source.ds2", Charset.forName("UTF-8"));

	/** MIME types supported by this converter. */
	protected static final List<MediaType> SUPPORTED_TYPES = Arrays
			.asList(DATA_STEP2);

	/**
	 * Always false, so Spring never picks this converter for request bodies.
	 */
	public boolean canRead(Class<?> clazz, MediaType mediaType) {
		return false;
	}

	public boolean canWrite(Class<?> type, MediaType mediaType) {
		// Exact class equality, so subclasses are not matched; the media type argument is ignored.
		return type.equals(VelocityMessageFedPackage.class);
	}

	public List<MediaType> getSupportedMediaTypes() {
		return SUPPORTED_TYPES;
	}

	@Override
	public VelocityMessageFedPackage read(
			Class<? extends VelocityMessageFedPackage> clazz,
			HttpInputMessage inputMessage) throws IOException,
			HttpMessageNotReadableException {

		// Reading is not supported.
		return null;

	}

	@Override
	public void write(VelocityMessageFedPackage object, MediaType mediaType,
			HttpOutputMessage out) throws IOException,
			HttpMessageNotWritableException {
		HttpHeaders headers = out.getHeaders();
		// The header is always DATA_STEP2, whatever media type was negotiated.
		headers.setContentType(DATA_STEP2);

		String code = null;
		// A null version selects the single-argument service call; otherwise the version is passed
		// with the ruleflow id.
		if (object.version != null) {
			code = getSasBrmService().getRuleFlowSASCodeFedServerPackage(
					object.ruleFlowId, object.version);
		} else {
			code = getSasBrmService().getRuleFlowSASCodeFedServerPackage(
					object.ruleFlowId);
		}
		// If the service returns null, IOUtils.write writes nothing and an empty body is sent.
		IOUtils.write(code, out.getBody());
		out.getBody().flush();

	}

}
