/*
 * Stands in for the Jackson 1 converter that Spring dropped in 4.1 (the program still references
 * it): reads and writes application/json and application/*+json with an
 * org.codehaus.jackson.map.ObjectMapper, generic body types (ResourceCollection<X>) included.
 */
package org.springframework.http.converter.json;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.GenericHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

public class MappingJacksonHttpMessageConverter extends AbstractHttpMessageConverter<Object>
        implements GenericHttpMessageConverter<Object> {

    public static final Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    private ObjectMapper objectMapper = new ObjectMapper();

    private boolean prettyPrint;

    public MappingJacksonHttpMessageConverter() {
        super(new MediaType("application", "json", DEFAULT_CHARSET),
                new MediaType("application", "*+json", DEFAULT_CHARSET));
    }

    public ObjectMapper getObjectMapper() {
        return objectMapper;
    }

    public void setObjectMapper(ObjectMapper objectMapper) {
        if (objectMapper == null) {
            throw new IllegalArgumentException("ObjectMapper must not be null");
        }
        this.objectMapper = objectMapper;
        // Here INDENT_OUTPUT is always set to the prettyPrint field, which is false until
        // setPrettyPrint is called, so a supplied mapper that already indents is switched off;
        // Spring's class leaves the mapper's setting alone while pretty printing was never set.
        applyPrettyPrint();
    }

    public void setPrettyPrint(boolean prettyPrint) {
        this.prettyPrint = prettyPrint;
        applyPrettyPrint();
    }

    private void applyPrettyPrint() {
        objectMapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, prettyPrint);
    }

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return canRead(mediaType) && objectMapper.canDeserialize(getJavaType(clazz));
    }

    @Override
    public boolean canWrite(Class<?> clazz, MediaType mediaType) {
        return canWrite(mediaType) && objectMapper.canSerialize(clazz);
    }

    @Override
    public boolean canRead(Type type, Class<?> contextClass, MediaType mediaType) {
        return canRead(mediaType) && objectMapper.canDeserialize(objectMapper.getTypeFactory().constructType(type));
    }

    @Override
    public boolean canWrite(Type type, Class<?> clazz, MediaType mediaType) {
        return canWrite(clazz, mediaType);
    }

    @Override
    public Object read(Type type, Class<?> contextClass, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        try {
            return objectMapper.readValue(inputMessage.getBody(), objectMapper.getTypeFactory().constructType(type));
        } catch (JsonProcessingException e) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + e.getMessage(), e);
        }
    }

    @Override
    public void write(Object object, Type type, MediaType contentType, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        write(object, contentType, outputMessage);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        // canRead/canWrite are overridden and ask the ObjectMapper instead.
        throw new UnsupportedOperationException();
    }

    protected JavaType getJavaType(Class<?> clazz) {
        return objectMapper.getTypeFactory().constructType(clazz);
    }

    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        try {
            return objectMapper.readValue(inputMessage.getBody(), getJavaType(clazz));
        } catch (JsonProcessingException e) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + e.getMessage(), e);
        }
    }

    @Override
    protected void writeInternal(Object object, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        JsonEncoding encoding = getJsonEncoding(outputMessage.getHeaders().getContentType());
        JsonGenerator generator = objectMapper.getJsonFactory().createJsonGenerator(outputMessage.getBody(), encoding);
        try {
            // Here only the field is checked, not the mapper's INDENT_OUTPUT setting, which is
            // what Spring's class reads.
            if (prettyPrint) {
                generator.useDefaultPrettyPrinter();
            }
            // Nothing is written before the value; Spring's class first writes a prefix when
            // setPrefixJson(true) is used, and this stub has no such setter.
            objectMapper.writeValue(generator, object);
        } catch (JsonProcessingException e) {
            throw new HttpMessageNotWritableException("Could not write JSON: " + e.getMessage(), e);
        }
    }

    /** The Jackson encoding matching the content type's charset; UTF-8 when none matches. */
    protected JsonEncoding getJsonEncoding(MediaType contentType) {
        if (contentType != null && contentType.getCharset() != null) {
            String charset = contentType.getCharset().name();
            for (JsonEncoding encoding : JsonEncoding.values()) {
                if (charset.equals(encoding.getJavaName())) {
                    return encoding;
                }
            }
        }
        return JsonEncoding.UTF8;
    }
}
