/*
 * Streams the SAS source generated for a rule flow into an HTTP response, acting as a Spring
 * message converter that can only write. The write method derives both the response content type
 * and a template name from the requested media type. It then asks the injected SasBrmService for
 * the flow's code, using the versioned or unversioned call depending on the VelocityMessage, and
 * writes the text as UTF-8. The service has to be injected through the setter before write runs.
 */
package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.remote.SasBrmService;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

/**
 * Generates the RuleFlow source
 */
public class VelocityTemplateHttpMessageConverter implements HttpMessageConverter<VelocityMessage>{

    protected static final MediaType DATA_STEP=new MediaType("text", "vnd.sas.source", Charset.forName("UTF-8"));
    protected static final MediaType DATA_STEP2=new MediaType("text", "vnd.sas.source.ds2", Charset.forName("UTF-8"));
    /**
     * Both types carry a UTF-8 charset parameter, and this list is what getSupportedMediaTypes
     * hands to Spring when it negotiates content.
     */
    protected static final List<MediaType> SUPPORTED_TYPES = Arrays.asList(DATA_STEP,DATA_STEP2);

    private SasBrmService sasBrmService;

    public SasBrmService getSasBrmService() {
        return sasBrmService;
    }

    @Autowired
    public void setSasBrmService(SasBrmService sasBrmService) {
        this.sasBrmService = sasBrmService;
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Refusing every read means Spring never routes a request body here, which is why read can
        // simply return null.
        return false;
    }

    @Override
    public boolean canWrite(Class<?> type, MediaType mediaType) {
        // Only supports writing
        return type.equals(VelocityMessage.class);
    }

    @Override
    public List<MediaType> getSupportedMediaTypes() {
        return SUPPORTED_TYPES;
    }

    @Override
    public VelocityMessage read(Class<? extends VelocityMessage> clazz,
            HttpInputMessage inputMessage) throws IOException,
            HttpMessageNotReadableException {
        return null;
    }

    @Override
    public void write(VelocityMessage object, MediaType mediaType, HttpOutputMessage out)
            throws IOException, HttpMessageNotWritableException {
        HttpHeaders headers = out.getHeaders();
        String template = "RuleFlowDS2.vm";
        // Pick the content type and template from the requested media type.
        if (mediaType.isCompatibleWith(DATA_STEP2)) {
            headers.setContentType(DATA_STEP2);
        } else if (mediaType.isCompatibleWith(DATA_STEP)) {
            headers.setContentType(DATA_STEP);
            template  = "RuleFlowDS.vm";
        }else {
            // Set the default media type
            headers.setContentType(DATA_STEP2);
        }
        String code = null;
        // A null version selects the overload without a version argument; every other field of the
        // message is passed through unchanged in both branches.
        if(object.version != null){
            // Versioned flow
            code = sasBrmService.getRuleFlowSASCodeCustomTemplate(object.ruleFlowId, object.version, template, object.lookupMode, object.includeMetadataComments);
        }else{
            // Unversioned flow.
            code = sasBrmService.getRuleFlowSASCodeCustomTemplate(object.ruleFlowId, template, object.lookupMode, object.includeMetadataComments);    
        }
        // Flushing pushes the buffered characters into the body, and closing the writer also
        // closes the underlying response stream.
        OutputStreamWriter writer = new OutputStreamWriter(out.getBody(), Charset.forName("UTF8"));
        writer.write(code);
        writer.flush();
        writer.close();
    }

}
