/*
 * Parses and generates code for the reserved lookup-table functions, where each concrete subclass
 * pairs one ReserveFunctionSignature with its own output format. internalVisit reads an operator,
 * then the function name with its opening parenthesis, then a quoted lookup name that the parser's
 * lookup resolver must find. After that it reads the signature's extra arguments, each after a
 * comma, and a closing parenthesis. The parsed nodes are kept as ordered children and also in the
 * operatorReference, lookupNameAstNode and additionArgNodes fields, which generateCode reads, so
 * code generation depends on a completed visit.
 */
package com.ralnoro.rulestudio.expression;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ReserveLookupTableFunction extends AbstractAstNode {

	/**
	 * With assignmentOnly false and no extra argument types, Lookup parses its operator as an
	 * AnyToBooleanOperatorReference and takes only the lookup name.
	 */
	public static final ReserveFunctionSignature LOOKUP = 
				new ReserveFunctionSignature("Lookup",false,"ReserveFunctionSignature.invalidInTableFunctionSignature.Error.fmt.txt","InTable.ExpectedTextMessage.fmt.txt");
	/**
	 * DataGrid_LookupMatchCount takes two extra AnyValue arguments after the lookup name, each
	 * introduced by a comma.
	 */
	public static final ReserveFunctionSignature DATAGRID_LOOKUP_MATCHCOUNT = 
				new ReserveFunctionSignature("DataGrid_LookupMatchCount",false,"ReserveFunctionSignature.invalidDataGridLookupMatchCountFunctionSignature.Error.fmt.txt","DataGridLookupMatchCount.ExpectedTextMessage.fmt.txt",SingleOptionAstNode.AnyValue.class,SingleOptionAstNode.AnyValue.class);
	/**
	 * LookupValue is assignment-only and takes exactly one AnyValue argument, which
	 * ReserveFunctionInTableValue reads as additionArgNodes.get(0).
	 */
	public static final ReserveFunctionSignature LOOKUPVALUE = 
				new ReserveFunctionSignature("LookupValue",true,"ReserveFunctionSignature.invalidInTableValueFunctionSignature.Error.fmt.txt","InTableValue.ExpectedTextMessage.fmt.txt",SingleOptionAstNode.AnyValue.class);
	/**
	 * DataGrid_LookupSubset takes the same two AnyValue arguments as the match count but requires
	 * an assignment operator.
	 */
	public static final ReserveFunctionSignature DATAGRID_LOOKUP_SUBSET = 
				new ReserveFunctionSignature("DataGrid_LookupSubset",true,"ReserveFunctionSignature.invalidDataGridLookupSubsetFunctionSignature.Error.fmt.txt","DataGridLookupSubset.ExpectedTextMessage.fmt.txt",SingleOptionAstNode.AnyValue.class,SingleOptionAstNode.AnyValue.class);
	
	public static final ReserveFunctionSignature[] RESERVE_FUNCTIONS = new ReserveFunctionSignature[] {LOOKUP,DATAGRID_LOOKUP_MATCHCOUNT,LOOKUPVALUE,DATAGRID_LOOKUP_SUBSET};
	
	private ReserveFunctionSignature reserveFunctionSignature;
	/**
	 * Object the lookup resolver returned for the parsed name; a null result raises an error
	 * during parsing, so after a successful visit it is set.
	 */
	private Object lookup;
	protected Literal.StringLiteral lookupNameAstNode;
	protected OperatorReference operatorReference;
	
	/**
	 * Extra argument nodes in parse order, one per entry of the signature's additional argument
	 * types; each is also added as a child.
	 */
	protected List<AstNode> additionArgNodes;
	
	public ReserveLookupTableFunction(ReserveFunctionSignature reserveFunctionSignature) {
		this.reserveFunctionSignature = reserveFunctionSignature;
		this.additionArgNodes=new ArrayList<AstNode>();
	}
	
	/**
	 * Validates every child in order against the same left-hand term and type, discards their
	 * results, and reports getValidType, which every subclass here returns as ANY_TYPE.
	 */
	@Override
	public TermReference.TermDataType validateTermDataTypes(String lhsTerm,TermReference.TermDataType lhsTermDataType,CodeGenerationOptions errorMessagePrintingOptions) throws AstNodeProcessingException {
		for(AstNode node : getOrderedChildren()){
			node.validateTermDataTypes(lhsTerm,lhsTermDataType,errorMessagePrintingOptions);
		}
		return getValidType();
	}
	
	@Override
	protected void internalVisit(RuleExpressionParser parser) throws AstNodeProcessingException {
		
		// Assignment-only signatures parse an AssignmentOperatorReference; the others parse an
		// AnyToBooleanOperatorReference.
		AstNodeFactory.NodeParsingResults operatorResults=nodeFactory.getNodeOfType(parser,reserveFunctionSignature.isAssignmentOnly()?OperatorReference.AssignmentOperatorReference.class:OperatorReference.AnyToBooleanOperatorReference.class);
		// If no operator parses, parsing continues with a default assignment operator set to EQUAL
		// instead of failing, so generateCode always has an operatorReference to print.
		if(!operatorResults.hasErrors()){
			operatorReference=(OperatorReference)operatorResults.node;
		} else {
			operatorReference=new OperatorReference.AssignmentOperatorReference();
			operatorReference.operator=Operator.EQUAL;
		}
		// The operator is always the first child, which the data-grid generateCode methods depend
		// on when they print child 0 separately and skip OperatorReference nodes in their loops.
		addChild(operatorReference);
		
		RuleExpressionParser.ExpressionToken token = getNextToken(parser);
	
		// The token must carry its opening parenthesis: matchingFunctionReference compares it
		// case-insensitively with the name plus "(", so "lookup(" matches LOOKUP but "Lookup"
		// alone does not.
		if (token != null && reserveFunctionSignature.matchingFunctionReference(token.toString())) {
			AstNodeFactory.NodeParsingResults lookupResults = nodeFactory.getNodeOfType(parser,Literal.StringLiteral.class);
			if (lookupResults.hasErrors()) {
				// Once the function name has matched, every failure passes the flag true, both to
				// the shared optimized exception and to the full exception with a message key;
				// only the unmatched-name branch passes false.
				if (parser.optimized) {
					throw AstNodeProcessingException.getException(true);
				}
				throw new AstNodeProcessingException(reserveFunctionSignature.getInvalidSignatureErrorProperty(), null, true);
			} else {
				// The resolver gets the unquoted name, while the original literal node is the one
				// kept as a child.
				String lookupName = Literal.StringLiteral.stripQuotes((Literal.StringLiteral)lookupResults.node);
				this.lookup = parser.lookupResolver.findLookupByName(lookupName);
				if (this.lookup == null){
					if (parser.optimized) {
						throw AstNodeProcessingException.getException(true);
					}
					throw new AstNodeProcessingException("ReserveLookupTableFunction.invalidLookup.Error.fmt.txt", new String[] {lookupName}, true);
				}
				lookupNameAstNode = (Literal.StringLiteral)lookupResults.node;
				addChild(lookupNameAstNode);
				// For a signature with two extra types this loop expects ", a , b": each pass
				// consumes a comma token and then a node of the declared type.
				for(int i=0 ; i<reserveFunctionSignature.getAdditionalArguments().length ;i++){
					token=getNextToken(parser);
					if(token == null || !token.equals(",")){
						if (parser.optimized) {
							throw AstNodeProcessingException.getException(true);
						}
						throw new AstNodeProcessingException(reserveFunctionSignature.getInvalidSignatureErrorProperty(), null, true);
					}
					Class<? extends AstNode> argType=reserveFunctionSignature.getAdditionalArguments()[i];
					AstNodeFactory.NodeParsingResults results = nodeFactory.getNodeOfType(parser, argType);
					if(results.hasErrors()){
						if (parser.optimized) {
							throw AstNodeProcessingException.getException(true);
						}
						throw new AstNodeProcessingException(reserveFunctionSignature.getInvalidSignatureErrorProperty(), null, true);
					}
					addAdditionalArgNode(results);
					addChild(results);
				}
				// After the last argument the next token must be ")", so a surplus argument fails
				// here.
				token = getNextToken(parser);
				if (token == null || !token.equals(")")) {
					if (parser.optimized) {
						throw AstNodeProcessingException.getException(true);
					}
					throw new AstNodeProcessingException(reserveFunctionSignature.getInvalidSignatureErrorProperty(), null, true);
				}
			}
		} else {
			// The flag is false here because nothing of this function has matched yet.
			if (parser.optimized) {
				throw AstNodeProcessingException.getException(false);
			}
			throw new AstNodeProcessingException(getExpectedTextMessage(), null, false);
		}
	}
	
	private void addAdditionalArgNode(AstNodeFactory.NodeParsingResults results){
		additionArgNodes.add(results.node);
	}
	
	@Override
	public String getExpectedTextMessage() {
		return this.reserveFunctionSignature.getExpectedTextMessage();
	}
	
	/**
	 * Null until internalVisit has resolved a lookup name.
	 */
	public Object getLookup()
	{
		return lookup;
	}
	
	/**
	 *  Represents reserve function InTable(Lookup)
	 */
	public static class ReserveFunctionInTable extends ReserveLookupTableFunction {
		public ReserveFunctionInTable() {
			super(LOOKUP);
			
		}
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			// SAS output compares the lookup call with 0 through the parsed operator: with
			// left-hand term X the plain form is "lookupValues.find( key:X , key: <name> ) <op> 0
			// " and the Velocity form is "#lookup("X" <name>)<op> 0 ".
			if (options.generatingForSas) {
				if(!options.generateVelocityCode){
					code.append("lookupValues.find( key:");
					code.append(options.getLhsTermReference());
					code.append(" , ");
					code.append("key: ");
					lookupNameAstNode.generateCode(options, code);
					code.append(" ) ");
				} else {
					// The name is rendered into its own buffer so it can be embedded inside the
					// #lookup string.
					StringBuilder lookupTableName = new StringBuilder();
					lookupNameAstNode.generateCode(options, lookupTableName);
					code.append("#lookup(\"" + options.getLhsTermReference() + "\" " +lookupTableName.toString() + ")");
				}
				
				code.append(operatorReference.operator.op);
				code.append(" 0 ");
			} else {
				// Outside SAS the call is reprinted in rule syntax as "<op> Lookup( <name token> )
				// ", using the literal's raw token rather than its generated code.
				code.append(operatorReference.operator.op);
				code.append(" ");
				code.append(LOOKUP.getFunctionName());
				code.append("(");
				code.append(" ");
				code.append(lookupNameAstNode.token);
				code.append(" ");
				code.append(")");
				code.append(" ");
			}
		}
	}
	
	/**
	 * Represents DataGrid_LookupMatchCount function
	 *
	 */
	public static class ReserveFunctionDataGridLookupMatchCount extends ReserveLookupTableFunction {
		public ReserveFunctionDataGridLookupMatchCount() {
			super(DATAGRID_LOOKUP_MATCHCOUNT);
		}
		
		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}

		/**
		 * For children [op, name, a, b] this prints "<op> DataGrid_LookupMatchCount( <name> , a ,
		 * b )": the operator first, then the remaining children joined by " , ".
		 */
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			
			List<AstNode> children= getOrderedChildren();
			//if the function return type is also defined. Append return type
			if(children.size() != 0 && children.get(0) instanceof OperatorReference) {
				children.get(0).generateCode(options, code);
				code.append(" ");
			}
			
			code.append(DATAGRID_LOOKUP_MATCHCOUNT.getFunctionName());
			code.append("(");
			code.append(" ");
			Iterator<AstNode> iterator = getOrderedChildren().iterator();
			while(iterator.hasNext()) {
				AstNode node = iterator.next();
				if(!(node instanceof OperatorReference)) {
					node.generateCode(options, code);
					// The separator checks whether any child follows; since the only operator is
					// first, nothing skipped comes after the last argument and no trailing comma
					// appears.
					if(iterator.hasNext()) {
						code.append(" , ");
					}
				}
			}
			code.append(" ");
			code.append(")");
		}
	}
	
	/**
	 * Represents InTableValue function
	 *
	 */
	public static class ReserveFunctionInTableValue extends ReserveLookupTableFunction {
		public ReserveFunctionInTableValue() {
			super(LOOKUPVALUE);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}
		
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			// With key k and left term X the SAS form is "if (lookupValues.find( key:k , key:
			// <name> ) <EQUAL> 0 )  then X <op> LOOKUP_VALUE ": the test always uses EQUAL, and
			// the parsed operator goes to the assignment.
			if (options.generatingForSas) {
				if(!options.generateVelocityCode){
					code.append("if (");
					code.append("lookupValues.find( key:");
					// InTableValue supports a single argument
					additionArgNodes.get(0).generateCode(options, code);
					code.append(" , ");
					code.append("key: ");
					lookupNameAstNode.generateCode(options, code);
					code.append(" ) ");
				} else {
					// Key and name go into separate buffers so both can be embedded in
					// "#lookup("k" <name>)".
					StringBuilder keyVal = new StringBuilder();
					additionArgNodes.get(0).generateCode(options, keyVal);
					StringBuilder lookupTableName = new StringBuilder();
					lookupNameAstNode.generateCode(options, lookupTableName);
					code.append("if (");
					code.append("#lookup(\"" + keyVal.toString() + "\" " + lookupTableName.toString() +")");
				}
				code.append(Operator.EQUAL.op);
				code.append(" 0 )  then ");
				code.append(options.getLhsTermReference());
				code.append(" ");
				code.append(operatorReference.operator.op);
				code.append(" LOOKUP_VALUE ");
			} else {
				// The non-SAS form is "<op> LookupValue( <name token> , k ) ".
				code.append(operatorReference.operator.op);
				code.append(" ");
				code.append(LOOKUPVALUE.getFunctionName());
				code.append("(");
				code.append(" ");
				code.append(lookupNameAstNode.token);
				code.append(" ");
				code.append(",");
				code.append(" ");
				additionArgNodes.get(0).generateCode(options, code);
				code.append(" ");
				code.append(")");
				code.append(" ");
			}
		}

	}
	
	/**
	 *  Represents DataGrid_LookupSubset reserve function 
	 */
	public static class ReserveFunctionDataGridLookupSubset extends ReserveLookupTableFunction {
		public ReserveFunctionDataGridLookupSubset() {
			super(DATAGRID_LOOKUP_SUBSET);
		}

		@Override
		public TermReference.TermDataType getValidType() {
			return TermReference.TermDataType.ANY_TYPE;
		}

		/**
		 * Same layout as the match count, e.g. "<op> DataGrid_LookupSubset( <name> , a , b )".
		 */
		@Override
		public void generateCode(CodeGenerationOptions options, StringBuilder code) {
			
			List<AstNode> children= getOrderedChildren();
			//if the function return type is also defined. Append return type
			if(children.size() != 0 && children.get(0) instanceof OperatorReference) {
				children.get(0).generateCode(options, code);
				code.append(" ");
			}
			
			code.append(DATAGRID_LOOKUP_SUBSET.getFunctionName());
			code.append("(");
			code.append(" ");
			Iterator<AstNode> iterator = getOrderedChildren().iterator();
			while(iterator.hasNext()) {
				AstNode node = iterator.next();
				if(!(node instanceof OperatorReference)) {
					node.generateCode(options, code);
					if(iterator.hasNext()) {
						code.append(" , ");
					}
				}
			}
			code.append(" ");
			code.append(")");
		}
	}
	
	
	/**
	 * Describes one reserved function: its name, whether only an assignment operator is allowed,
	 * the message keys for a malformed call and for expected text, and the node types of the
	 * arguments after the lookup name.
	 */
	public static class ReserveFunctionSignature {
		
		private String functionName;
		private boolean assignmentOnly;
		private String invalidSignatureErrorProperty;
		private String expectedTextMessage;
		private Class<? extends AstNode>[] additionalArguments;
		
		@SuppressWarnings("unchecked")
		private ReserveFunctionSignature(String functionName,boolean assignmentOnly,String invalidSignatureErrorProperty,String expectedTextMessage, Class<? extends AstNode>...additionalAgrs) {
			this.functionName=functionName;
			this.assignmentOnly=assignmentOnly;
			this.additionalArguments=additionalAgrs;
			this.invalidSignatureErrorProperty=invalidSignatureErrorProperty;
			this.expectedTextMessage=expectedTextMessage;
		}
		
		/**
		 * A null token never matches, and the name is compared with "(" appended.
		 */
		public boolean matchingFunctionReference(String functionReference){
			if(functionReference == null)
				return false;
			return functionReference.equalsIgnoreCase(functionName+"(");
		}

		public Class<? extends AstNode>[] getAdditionalArguments() {
			return additionalArguments;
		}
		
		public String getFunctionName() {
			return functionName;
		}
		
		public String getInvalidSignatureErrorProperty() {
			return invalidSignatureErrorProperty;
		}
		
		public String getExpectedTextMessage() {
			return expectedTextMessage;
		}
		
		public boolean isAssignmentOnly(){
			return assignmentOnly;
		}
	
	}
	
}
