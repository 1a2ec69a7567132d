package com.ralnoro.rulestudio.expression;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;

/**
 * <p>
 * Base exception type that defines methods for all exceptions that can get thrown during
 * AST node processing.
 * </p>
 */
public class AstNodeProcessingException extends Exception {
	private static final long serialVersionUID = 8638029008581678651L;
	
	/**
	 * Loaded once when the class is initialised; getString throws MissingResourceException for an
	 * unknown property.
	 */
	private static ResourceBundle bundle = ResourceBundle.getBundle("com.ralnoro.rulestudio.expression.parsingerrors");
	
	private String messageProperty;
	
	private int tokenErrorFoundAt;
	private boolean partialMatch;
	private int missingCharacters;
	
	private List<AstNodeProcessingException> childParsingExceptions;
	
	/**
	 * childParsingExceptions stays null here; hasChildErrors allows for that.
	 */
	public AstNodeProcessingException() {
		tokenErrorFoundAt = -1;
		messageProperty = null;
	}
	
	/**
	 * 
	 * @param messageProperty The name of the property the message for this exception 
	 * is in the resource bundle.
	 * @param objects Any objects that will be used in the {@link MessageFormat MessageFormat}.
	 * @param partialMatch When building this kind of exception, we are indicating that parsing
	 * an expected construct resulted in at least a partial match.
	 */
	public AstNodeProcessingException(String messageProperty, String[] objects, boolean partialMatch) {
		// The message is resolved at construction, with the objects filling the pattern's
		// placeholders.
		super(MessageFormat.format(
				bundle.getString(messageProperty), (Object[]) objects));
		
		this.messageProperty = messageProperty;
		
		childParsingExceptions = new ArrayList<AstNodeProcessingException>();
		
		// -1 means the position is unknown; AbstractAstNode.visit fills it in while it is -1 or 0.
		tokenErrorFoundAt = -1;
		
		this.partialMatch = partialMatch;
	}
	
	/**
	 * 
	 * @param messageProperty The name of the property the message for this exception 
	 * is in the resource bundle.
	 * @param objects Any objects that will be used in the {@link MessageFormat MessageFormat}.
	 */
	public AstNodeProcessingException(String messageProperty, String[] objects) {
		this(messageProperty, objects, false);
	}
	
	/**
	 * <p>
	 * Constructs a parsing exception that indicates not only a partial match, but also the missing characters
	 * that would make the resulting parsing exception a full match. 
	 * </p>
	 * 
	 * @param messageProperty The name of the property the message for this exception 
	 * is in the resource bundle.
	 * @param objects Any objects that will be used in the {@link MessageFormat MessageFormat}.
	 * @param numberOfMissingCharaters The number of characters that can be added to the expression
	 * (at the end) to cause a partial match to become a full match.
	 */
	public AstNodeProcessingException(String messageProperty, String[] objects, int numberOfMissingCharaters) {
		this(messageProperty, objects, true);
		
		// Only this constructor sets missingCharacters; otherwise it stays 0.
		missingCharacters = numberOfMissingCharaters;
	}
	
	public void addChildException(AstNodeProcessingException child) {
		// The parent's position moves to the furthest child error and never moves back.
		if (child.getTokenErrorFoundAt() > getTokenErrorFoundAt()) 
			setTokenErrorFoundAt(child.getTokenErrorFoundAt());
		
		childParsingExceptions.add(child);
	}
	
	public void addChildExceptions(List<AstNodeProcessingException> children) {
		for (AstNodeProcessingException astNodeProcessingException : children) 
			addChildException(astNodeProcessingException);
	}
	
	public boolean hasChildErrors() { return childParsingExceptions != null && !childParsingExceptions.isEmpty(); }
	
	protected List<AstNodeProcessingException> getChildParsingExceptions() { return childParsingExceptions; }
	
	public Set<AstNodeProcessingException> getAlterableParsingExceptions() {
		// Children with the same message property collapse into one entry, so each distinct
		// message is reported once.
		Set<AstNodeProcessingException> alterableExceptions = new TreeSet<AstNodeProcessingException>(new MessageComparator());
		
		if (getChildParsingExceptions() != null)
		for (AstNodeProcessingException child : getChildParsingExceptions()) {
			if (!(child instanceof NonAlertableParsingException)) alterableExceptions.add(child);
		}
		
		return alterableExceptions;
	}
	
	public int getTokenErrorFoundAt() { return tokenErrorFoundAt; }
	
	protected void setTokenErrorFoundAt(int tokenErrorFoundAt) { this.tokenErrorFoundAt = tokenErrorFoundAt; }
	
	public boolean isPartialMatch() { return partialMatch; }
	
	protected void setPartialMatch(boolean partialMatch) { this.partialMatch = partialMatch; }
	
	public int getMissingCharacters() { return missingCharacters; }
	
	public static class MessageComparator implements Comparator<AstNodeProcessingException> {
		public int compare(AstNodeProcessingException o1, AstNodeProcessingException o2) {
			// Null properties count as equal and sort before all named ones.
			if (o1.messageProperty == null && o2.messageProperty == null) return 0;
			if (o2.messageProperty == null) return 1;
			if (o1.messageProperty == null) return -1;
			
			return o1.messageProperty.compareTo(o2.messageProperty);
		}
	}
}
