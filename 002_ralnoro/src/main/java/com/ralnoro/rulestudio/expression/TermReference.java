/*
 * Resolves a single word token to a vocabulary term and records the term's data type as one of the
 * TermDataType constants. Reserved words are rejected quietly, bare numbers and other tokens with
 * the expected-text message, and an unknown word with an error naming the token. Code generation
 * prints the term name, optionally prefixed by its entity name and optionally wrapped for
 * Velocity.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.model.VocabularyTerm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class TermReference extends AbstractAstNode {

	/**
	 * Checked against the upper-cased token, so reserved words are caught in any letter case, such
	 * as "true" or "Not".
	 */
	protected static final Set<String> RESERVEWORDS = new HashSet<String>(Arrays.asList(
							"IN",
							"LIKE",
							Operator.AND.op.toUpperCase(),
							Operator.OR.op.toUpperCase(),
							"NOT",
							"FALSE",
							"TRUE"));

	VocabularyTerm term;
	TermDataType type;

	@Override
	public List<TermReference> getAllTermReferences() {
		List<TermReference> references = new ArrayList<TermReference>();
		references.add(this);
		return references;
	}

	public VocabularyTerm getTerm() {
		return this.term;
	}

	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {

		RuleExpressionParser.ExpressionToken token = getNextToken(parser);

		if (RESERVEWORDS.contains(token.toUpperCase())) {
			throw NonAlertableParsingException.INSTANCE;
		}
		// a term name is a word token that is not a plain number
		boolean partialMatch = token.matches("[a-zA-Z0-9_]+");
		// A digits-only token matches both patterns, so "123" is rejected while "income_2" goes on
		// to term lookup; a token with other characters, such as "a.b", fails the first pattern.
		boolean number = token.matches("[0-9]+");
		
		if (partialMatch && !number) {
			// The search is scoped to the parser's vocabulary key, and the errors below pass true
			// because the token already has the form of a term name.
			term = parser.termResolver.findTerm(parser.vocabSk, token.toString());
			if (term == null) {
				if (parser.optimized ) {
					throw AstNodeProcessingException.getException(partialMatch);
				}
				throw new AstNodeProcessingException("TermReference.Invalid.error.fmt.txt", new String[] {token.toString()}, partialMatch);
			}
			// Empty or unrecognised data type text makes getTypeObject throw a RuntimeException,
			// not a parsing exception.
			String termType = term.getVocabTermDataTypeTxt();
			type = TermDataType.getTypeObject(termType);
		} else {
			if (parser.optimized) {
				throw AstNodeProcessingException.getException(false);
			}
			throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
		}
	}

	@Override
	public TermDataType getValidType() {
		// Null until internalVisit has resolved a term, and for nodes built by
		// getLhsTermReferenceFromOptions.
		return this.type;
	}

	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {
		// Prints nothing without a term; otherwise "Entity." is prefixed when includeEntityName is
		// set, and the name is wrapped as "#termRef('name')" for Velocity, both options combining
		// freely.
		if (term != null) {

			if (options.includeEntityName) {
				String entityName = options.termResolver.findVocabularyEntityName(this.term);
				code.append(entityName);
				code.append(".");
			}
			if (options.generateVelocityCode) {
				code.append("#termRef('" + term.getVocabTermNm() + "')");
			} else {
				code.append(term.getVocabTermNm());
			}
		}
	}

	@Override
	public String getExpectedTextMessage() {
		return "TermReference.ExpectedTextMessage.fmt.txt";
		
	}

	/**
	 * Wraps the left-hand term name from the options in a new VocabularyTerm holding only that
	 * name so generateCode can print it; no data type is set.
	 */
	protected static TermReference getLhsTermReferenceFromOptions(CodeGenerationOptions options) {
		String lhsTermLiteral = options.getLhsTermReference();
		TermReference lhsTerm = new TermReference();
		VocabularyTerm term = new VocabularyTerm();
		term.setVocabTermNm(lhsTermLiteral);
		lhsTerm.term = term;
		return lhsTerm;
	}

	/**
	 * Fixed set of data type constants that compare by their dataType string; ANY_TYPE carries no
	 * message keys.
	 */
	protected static class TermDataType {

		static final String ANY = "ANY";

		/**
		 * Maps vocabulary data type text to its constant; null, empty and unknown text all throw
		 * RuntimeException.
		 */
		static TermDataType getTypeObject(String dataType) {
			if (StringUtils.isEmpty(dataType))
				throw new RuntimeException("Invalid empty argument. Data Type MUST be set.");

			if (dataType.equals(VocabularyTerm.DATA_TYPE_BOOLEAN))
				return BOOLEAN;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_INTEGER))
				return INTEGER;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_DECIMAL))
				return DECIMAL;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_STRING))
				return STRING;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_DATAGRID))
				return DATAGRID;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_DATE))
				return DATE;
			if (dataType.equals(VocabularyTerm.DATA_TYPE_DATETIME))
				return DATETIME;
			throw new RuntimeException("Unknown data type passed in " + dataType);
		}
		
		static final TermDataType ANY_TYPE = new TermDataType(ANY, null, null);
		static final TermDataType BOOLEAN = new TermDataType(VocabularyTerm.DATA_TYPE_BOOLEAN, "boolean.message.txt", "boolean.possibleTypes.message.txt");
		static final TermDataType STRING = new TermDataType(VocabularyTerm.DATA_TYPE_STRING, "string.message.txt", "string.possibleTypes.message.txt");
		static final TermDataType DATAGRID= new TermDataType(VocabularyTerm.DATA_TYPE_DATAGRID, "datagrid.message.txt", "datagrid.possibleTypes.message.txt");
		static final TermDataType INTEGER = new TermDataType(VocabularyTerm.DATA_TYPE_INTEGER, "integer.message.txt", "numeric.possibleTypes.message.txt");
		static final TermDataType DECIMAL = new TermDataType(VocabularyTerm.DATA_TYPE_DECIMAL, "decimal.message.txt", "numeric.possibleTypes.message.txt");
		static final TermDataType DATE = new TermDataType(VocabularyTerm.DATA_TYPE_DATE, "date.message.txt", "numeric.possibleTypes.message.txt");
		static final TermDataType DATETIME = new TermDataType(VocabularyTerm.DATA_TYPE_DATETIME, "datetime.message.txt", "numeric.possibleTypes.message.txt");

		private TermDataType(String dataType, String dataTypeKey, String possibleTypesKey) {
			this.dataType = dataType;
			this.possibleTypesKey = possibleTypesKey;
			this.dataTypeKey = dataTypeKey;
		}

		String dataType;
		String possibleTypesKey;
		String dataTypeKey;

		/**
		 * ANY on either side matches anything; otherwise both sides must fall in the same group,
		 * so DATE matches DECIMAL while STRING does not match BOOLEAN.
		 */
		boolean isCompatibleWith(TermDataType type) {
			if (type.dataType.equals(ANY) || this.dataType.equals(ANY)) {
				return true;
			}
			//integers, decimals, dates and datetimes are all treated as numeric
			return (this.isNumeric() && type.isNumeric()) ||
					(this.isBoolean() && type.isBoolean()) ||
					(this.isString() && type.isString()) ||
					(this.isDatagrid() && type.isDatagrid());
		}

		private boolean isNumeric() {
			return this.equals(TermReference.TermDataType.INTEGER)
							|| this.equals(TermReference.TermDataType.DECIMAL) || 
							this.equals(TermDataType.DATE) || this.equals(TermDataType.DATETIME);
		}

		private boolean isBoolean() {
			return this.equals(TermReference.TermDataType.BOOLEAN);
		}

		private boolean isString() {
			return this.equals(TermReference.TermDataType.STRING);
		}

		private boolean isDatagrid() {
			return this.equals(TermDataType.DATAGRID);
		}
		/**
		 * Hash and equality use only dataType and agree with each other, which the isNumeric-style
		 * checks rely on when comparing with the constants.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((dataType == null) ? 0 : dataType.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			TermDataType other = (TermDataType) obj;
			if (dataType == null) {
				if (other.dataType != null)
					return false;
			} else if (!dataType.equals(other.dataType))
				return false;
			return true;
		}

	}
}
