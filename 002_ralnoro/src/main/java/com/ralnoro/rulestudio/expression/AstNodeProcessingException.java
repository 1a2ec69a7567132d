/*
 * Carries a parse failure for an expression node: a message looked up by property key and
 * formatted with arguments, the furthest token position reached, whether the input matched only
 * partly, and a list of child failures from alternatives that were tried. Callers add children
 * with addChildException, which also moves the position forward, and read back the distinct
 * alertable children through getAlterableParsingExceptions. The two shared instances returned by
 * getException stand for bare full or partial failures that carry no message.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.util.Messages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AstNodeProcessingException extends Exception  {

	private static final long serialVersionUID = 8638029008581678651L;
	private String messageProperty;
	private int tokenErrorFoundAt;
	private boolean partialMatch;
	private int missingCharacters;
	private List<AstNodeProcessingException> childParsingExceptions;

	/**
	 * Leaves the child list unset, which is why hasChildErrors and getAlterableParsingExceptions
	 * check it for null; -1 means no position has been recorded yet.
	 */
	public AstNodeProcessingException() {
		super();
		tokenErrorFoundAt = -1;
		messageProperty = null;
	}

	public AstNodeProcessingException(boolean partialMatch) {
		this(null,null,partialMatch);
	}

	public AstNodeProcessingException(final String messageProperty,  final String[] objects, final boolean partialMatch) {
		super(localizeMessage(messageProperty, objects));
		this.messageProperty= messageProperty;
		childParsingExceptions = new ArrayList<>();
		tokenErrorFoundAt = -1;
		this.partialMatch = partialMatch;
	}

	/**
	 * A null key yields an empty message; otherwise the localized pattern for the key is looked up
	 * and its placeholders are filled from objects in order.
	 */
	private static String localizeMessage(final String messageProperty, final String[] objects){
		if(messageProperty != null){
			return MessageFormat.format(Messages.getMessage(messageProperty), (Object[])objects);
		}
		return "";

	}
	public AstNodeProcessingException(final String messageProperty,  final String[] objects) {
		this(messageProperty, objects, false);
	}
	/**
	 * Always a partial match; the count records how many characters are missing.
	 */
	public AstNodeProcessingException(final String messageProperty,  final String[] objects, final int numberOfMissingCharaters) {
		this(messageProperty, objects, true);
		missingCharacters = numberOfMissingCharaters;
	}
	/**
	 * Keeps the largest position seen across children: starting at -1, a child at 5 raises it to
	 * 5, and a later child at 3 leaves it at 5.
	 */
	public void addChildException(final AstNodeProcessingException child) {
		if(child.getTokenErrorFoundAt() > getTokenErrorFoundAt()){
			setTokenErrorFoundAt(child.getTokenErrorFoundAt());
		}
		childParsingExceptions.add(child);
	}
	public void addChildExceptions(final Collection<AstNodeProcessingException> children) {
		for(final AstNodeProcessingException astNodeProcessingException : children) {
			addChildException(astNodeProcessingException);
		}
	}

	public boolean hasChildErrors(){
		return childParsingExceptions != null && !childParsingExceptions.isEmpty();
	}

	protected List<AstNodeProcessingException> getChildParsingExceptions() {
		return childParsingExceptions;
	}

	/**
	 * The TreeSet orders children by message key through MessageComparator, so children sharing a
	 * key appear only once; children of type NonAlertableParsingException are left out.
	 */
	public Set<AstNodeProcessingException> getAlterableParsingExceptions() {
		final Set<AstNodeProcessingException> alterableExceptions = new TreeSet<>(new MessageComparator());
		if (getChildParsingExceptions() != null)
		for(final AstNodeProcessingException child : getChildParsingExceptions()){
			if(!(child instanceof NonAlertableParsingException)){
				alterableExceptions.add(child);
			}
		}
		return alterableExceptions;
	}

	public int getTokenErrorFoundAt() {
		return tokenErrorFoundAt;
	}

	protected void setTokenErrorFoundAt(int tokenErrorFoundAt) {
		this.tokenErrorFoundAt = tokenErrorFoundAt;
	}
	public boolean isPartialMatch() {
		return partialMatch;
	}

	protected void setPartialMatch(final boolean partialMatch) {
		this.partialMatch = partialMatch;
	}
	public int getMissingCharacters() {
		return missingCharacters;
	}

	/**
	 * Orders by message key with null keys first; two null keys compare equal, so a sorted set
	 * keeps only one of them.
	 */
	public static class MessageComparator implements Comparator<AstNodeProcessingException> {
		@Override
		public int compare(final AstNodeProcessingException o1, final AstNodeProcessingException o2) {
			if(o1.messageProperty == null && o2.messageProperty == null){
				return 0;
			}
			if(o2.messageProperty == null){
				return 1;
			}
			if(o1.messageProperty == null){
				return -1;
			}
			return o1.messageProperty.compareTo(o2.messageProperty);
		}
	}

	/**
	 * Shared instances with no message and no child list; every call to getException with the same
	 * flag returns the same object.
	 */
	public static AstNodeProcessingException ex = new AstNodeProcessingException(false);
	public static AstNodeProcessingException exPartialMatch = new AstNodeProcessingException(true);

	public static AstNodeProcessingException getException(boolean partialMatch) {
		if(partialMatch){
			return exPartialMatch;
		}
		return ex;
	}

}
