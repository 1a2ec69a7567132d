package com.ralnoro.rulestudio.expression;

import com.ralnoro.rulestudio.expression.AstNodeFactory.NodeParsingResults;
import com.ralnoro.rulestudio.expression.TermReference.TermDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of a parsed expression. It may print the left-hand-side term before its children, and it
 * checks that term's data type against the types its children allow.
 */
public abstract class TopLevelNode extends AbstractAstNode {

	protected boolean assignmentAssumed = false;

	protected boolean allowOutputLhsTerm = true;

	List<TermDataType> acceptableLhsTermDataTypes = new ArrayList<TermDataType>();

	/**
	 * <p>
	 *
	 * This method outputs the code that corresponds to the expression
	 * represented by this node in a sub-tree. This node is commonly the root
	 * node of the sub-tree and the individual nodes in the sub-tree output
	 * relevant parts of the code typically by outputting the correct token or
	 * expression for that node and then by invoking the same method on their
	 * children nodes.
	 * </p>
	 *
	 * @param options
	 * <p>
	 * This parameter contains the options to guide code generation. For example,
	 * an assumed assignment operator is only output if the options are set to
	 * include assumed operators.
	 * </p>
	 *
	 * @param code
	 * <p>
	 * This StringBuilder collects the generated code.
	 * </p>
	 */
	@Override
	public void generateCode(CodeGenerationOptions options, StringBuilder code) {

		// Append LHS term reference (if any)
		if (allowOutputLhsTerm || !options.generatingForSas) {

			// The LHS block is skipped only when allowOutputLhsTerm is false and code is being
			// generated for SAS.
			if (options.includeLhs) {
				code.append(options.getLhsTermReference());
				code.append(" ");
			}

			// An assumed "=" is printed only inside the LHS block and only when the options ask
			// for assumed operators, e.g. "x = " ahead of the children's code.
			if (assignmentAssumed && options.includeAssumedOperators) {
				code.append("= ");
			}
		}

		// Let the children generate code for the rest of the expression

		super.generateCode(options, code);
	}

	@Override
	public TermDataType validateTermDataTypes(String lhsTerm,TermDataType lhsTermDataType,CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {

		// Verify that the data type of the LHS term is an acceptable match

		boolean validLhsTermType = false;

		// The LHS type must be compatible with at least one recorded type. An empty list rejects
		// every LHS type.
		for (TermDataType type : acceptableLhsTermDataTypes) {

			if (type.isCompatibleWith(lhsTermDataType)) {
				validLhsTermType = true;
				break;
			}
		}

		if (! validLhsTermType)
		{
			throw new DataTypeValidationException.LhsDataTypeValidationException(this,lhsTermDataType,lhsTerm,errorMessagePrintingOptions);
		}

		// Now verify the children types
		for (AstNode node : getOrderedChildren()) {
			// Children are checked only after the LHS check has passed.
			node.validateTermDataTypes(lhsTerm,lhsTermDataType,errorMessagePrintingOptions);
		}

		// Nodes that do validation should return null because they will throw an exception when validation fails
		return null;
	}

	@Override
	public void rollbackParsingOfNode(RuleExpressionParser parser) {
		// Do nothing
	}

	public void addChildWhichDeterminesAcceptableLHSType(NodeParsingResults node)
	{
		// Each such child widens the set of accepted LHS types by its own valid type.
		acceptableLhsTermDataTypes.add(node.node.getValidType());
		super.addChild(node);
	}

	@Override
	public TermDataType getValidType() {
		return TermDataType.ANY_TYPE;
	}

}
