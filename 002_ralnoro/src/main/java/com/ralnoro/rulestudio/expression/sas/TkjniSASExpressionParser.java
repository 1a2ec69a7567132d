package com.ralnoro.rulestudio.expression.sas;

import com.ralnoro.brm.model.Lookup;
import com.ralnoro.rulestudio.expression.AstNode;
import com.ralnoro.rulestudio.expression.AstNodeProcessingException;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;
import com.ralnoro.rulestudio.expression.TermReference;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Validates a condition or action expression against term names and types set beforehand, then
 * exposes the terms and the lookup it references.
 */
public class TkjniSASExpressionParser {

	static {
		// Hands the parsing-error bundle to Messages by reflection. Any failure is only printed,
		// so loading this class never fails here.
		try {
			ResourceBundleMessageSource resource = new ResourceBundleMessageSource();
			resource.setBasename("com.ralnoro.rulestudio.expression.parsingerrors");

			Class<?> cls = Class.forName("com.ralnoro.brm.util.Messages");
			Object object = cls.newInstance();
			Method method = cls.getMethod("setMessageSource", new Class[] { Class
					.forName("org.springframework.context.MessageSource") });
			method.invoke(object, resource);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	// Set these values before calling validateExpression!!!
	private String[] terms;

	private String[] termDataTypes;

	// Get this value after calling validateExpression!!!
	private String parsedLookupReference;
	

	public String[] parsedTerms;
	

	// Apply macro substitution
	private boolean macroSupported = true;

	public TkjniSASExpressionParser() {
	}

	/**
	 * Parses the given expression.
	 * @param expression You guessed it! This is the expression to be parsed.
	 * @param action Set to "action" to parse this expression as a SAS action.
	 * Otherwise the expression is parsed as a SAS condition.
	 * @return Any thrown exception's message. If no exception is thrown, a
	 * null value is returned.
	 */
	public String validateExpression(String expression, String action,
			String lhsTerm) {
		String pctError;

		try {
			// Results are cleared first so a failed call never leaves those of an earlier
			// expression behind.
			parsedLookupReference = null;
			parsedTerms = null;

			try {
				RuleExpressionParser parser = new RuleExpressionParser(expression, 
						new NoDbTermResolver(terms, termDataTypes), 
						new NoDbLookupResolver(), -1L, this.macroSupported, lhsTerm);
				
				AstNode parsedNode = null;
				// Any other text, ignoring case, and null are parsed as a condition.
				if (action != null && action.equalsIgnoreCase( "action")){
					parsedNode=parser.parseAction();
				}else{
					parsedNode=parser.parseCondition();
				}
				
				AstNodeProcessingException errors = parser.getErrors();
				if(errors!= null){
					throw errors;
				}
				
				List<TermReference> referencesToTerms = parsedNode.getAllTermReferences();
				if (! referencesToTerms.isEmpty()) {
					// Stays null when no term is referenced.
					parsedTerms = new String[referencesToTerms.size()];
					int i = 0;
					for (TermReference termReference : referencesToTerms) {
						parsedTerms[i] = termReference.getTerm().getVocabTermNm();
						i++;
					}
				}
				parsedLookupReference = (parsedNode.getLookupReference() == null ? null : 
					((Lookup) parsedNode.getLookupReference()).getLookupNm());
				
				return null;
			} catch(AstNodeProcessingException pce){
				pctError = pce.getMessage();
				// Each alertable error goes on its own line, e.g. "msg\n- first\n- second".
				for ( AstNodeProcessingException e : pce.getAlterableParsingExceptions())
					pctError += "\n- " + e.getMessage();
			}

			return pctError;
		} catch (Throwable t) {
			// Any other failure is printed and its message, or its description when it has none,
			// returned.
			t.printStackTrace();
			return t.getMessage() != null ? t.getMessage() : t.toString();
		}
	}
	
	public String getParsedLookupReference(){
		return parsedLookupReference;
	}
	
	public String getParsedTermReferences(){
		// Comma-joined without spaces, e.g. {"a","b"} gives "a,b". Returns null when there are
		// none.
		if (parsedTerms == null || parsedTerms.length==0) return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i< parsedTerms.length; i++) {
			buf.append(parsedTerms[i]);
			if((i+1)< parsedTerms.length){
				buf.append( ",");
			}
		}
		return buf.toString();
	}

	// Parameter accessors

	public void setValidTerms(String[] terms) {
		// The given array is trimmed in place, so the caller sees the trimmed values.
		this.terms = terms;
		
		for(int i = 0; i < this.terms.length ; i++) {
			this.terms[i] = this.terms[i].trim();
		}
	}
	public String getValidTerms() {
		if (terms ==null || terms.length<1) return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i< terms.length; i++) {
			buf.append(terms[i]);
			if((i+1)< terms.length){
				buf.append( ",");
			}
		}
		return buf.toString();
	}

	public void setValidTermDataTypes(String[] dataTypes) {
		termDataTypes = dataTypes;
		
		for(int i = 0; i < termDataTypes.length ; i++) {
			termDataTypes[i] = termDataTypes[i].trim();
		}
	}
	public String getValidTermDataTypes() {
		if (termDataTypes ==null || termDataTypes.length<1) return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i< termDataTypes.length; i++) {
			buf.append(termDataTypes[i]);
			if((i+1)< termDataTypes.length){
				buf.append( ",");
			}
		}
		return buf.toString();
	}
	/**
	 * @return whether or not macro substitution will be attempted.
	 */
	public boolean isMacroSupported() {
		return macroSupported;
	}

	/**
	 * @param b specifies whether macro substitution will be attempted..
	 */
	public void setMacroSupported(boolean b) {
		macroSupported = b;
	}
	/**
	 * @param b specifies whether macro substitution will be attempted..
	 */
	public void setMacroSupported(String b) {
		// Only "true", ignoring case, turns substitution on. Null or any other text turns it off.
		if ("true".equalsIgnoreCase(b)) {
			this.macroSupported = true;
		} else {
			this.macroSupported = false;
		}
	}

	/**
	 * @param b specifies whether macro substitution will be attempted..
	 */
	public void setMacroSupported(Double b) {
		// Only exactly 1.0 turns substitution on.
		if (b.doubleValue() == 1.0) {
			this.macroSupported = true;
		} else {
			this.macroSupported = false;
		}
	}

}
