/*
 * Decides whether a function name is known, and whether it may be used in an action or a
 * condition, by looking it up in a map of FunctionDTO entries keyed by lowercase name. validate,
 * validateInContext and getFunctionList each fill the map lazily through xmlParsing when it is
 * null or empty. xmlParsing adds prxparse, reads every refDictEntry from the en/ds2cc.xml
 * classpath resource, and then adds the datagrid and k-prefixed functions by hand through
 * addFunction. Entries added by hand with noDoc false take their descriptions from the resource
 * bundle. getFunctionList returns the documented entries sorted by name, with the datagrid ones
 * included only on request.
 */
package com.ralnoro.rulestudio.expression;

import com.ralnoro.brm.dto.FunctionDTO;
import com.ralnoro.brm.service.SASDecisionDataServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class Ds2FunctionValidator implements FunctionValidator {

	//Variables
	private static ResourceBundle bundle = ResourceBundle
			.getBundle("com.ralnoro.brm.service.DatagridFunctionsBundle");

	protected final static Logger logger = Logger
			.getLogger(Ds2FunctionValidator.class);

	/**
	 * Null or empty means not loaded yet, so every public method reloads it. Failed loads clear
	 * it, which keeps that state and lets the next call try again.
	 */
	protected Map<String, FunctionDTO> allFunctionsHash;

	
	
	//Validates the function name without context validation
	@Override
	public boolean validate(String functionName) {
		// Null is rejected before any loading, so a null name never triggers a parse.
		if(functionName == null)
			throw new IllegalArgumentException();
		if(allFunctionsHash == null || allFunctionsHash.size() == 0){
			xmlParsing();
		}
		
		// strip the ( character if it exists
		String strippedFunctionName = normalizeFunctionName(functionName);

		// Lookup ignores case because keys are stored lowercase. For example, " SUBSTR( " is
		// trimmed, loses its paren and becomes "substr".
		return (allFunctionsHash.containsKey(strippedFunctionName.toLowerCase()));
	}
	
	
	//Validate the function name with context validation (i.e. restrict functions in conditions and actions)
	@Override
	public boolean validateInContext(boolean action, String functionName){
		if(allFunctionsHash == null || allFunctionsHash.size() == 0){
			xmlParsing();
		}
		// strip the ( character if it exists
		String strippedFunctionName = normalizeFunctionName(functionName);
		FunctionDTO function = allFunctionsHash.get(strippedFunctionName.toLowerCase());
		// Only a known function can be refused here. An unknown name gives null and returns true.
		// An action needs isValidAction, and a condition needs isValidCondition.
		if (function != null && ((action && !function.isValidAction()) || (!action && !function.isValidCondition()))) {
			return false;
		}
		return true;
	}
	
	
	/*
	 * Strips out the ( if it exists in the function name so we can try to find the REAL function name
	 */
	private String normalizeFunctionName(String functionName){
		// Trimming comes first, so a paren followed by spaces is still found. Only one trailing
		// "(" is removed: " abs( " becomes "abs".
		String strippedFunctionName = functionName.trim();
		if (strippedFunctionName.endsWith("(")) {
			strippedFunctionName = strippedFunctionName.substring(0, strippedFunctionName.length() - 1);
		}
		return strippedFunctionName;
	}
	
	/**
	 * Get the definition of functions from ds2cc.xml by parsing it.
	 */
	protected void xmlParsing() {
		// A new map replaces the old one, so every reload starts empty. prxparse goes in first and
		// is replaced if the XML has a title "prxparse".
		allFunctionsHash = new HashMap<String, FunctionDTO>();
		//add function prxparse which is not defined in ds2cc.xml
		addFunction(
				"prxparse",
				false,
				"INTEGER",
				-1,
				true,
				true,
				true);
		
		ClassLoader classLoader = this.getClass().getClassLoader();
		InputStream stream = classLoader
				.getResourceAsStream("en/ds2cc.xml");

		// The map is cleared before the throw, so it holds no partial content and the next call
		// retries the load.
		if (null == stream) {
			allFunctionsHash.clear();
			throw new SASDecisionDataServiceException(
					"RuleSet.Expression.MissingFunctionFile.Error.txt");
		}

		SAXBuilder builder = new SAXBuilder(false);

		Document document;
		
		try {
			builder.setValidation(false);
			// Every entity resolves to the same classpath DTD, whatever its public or system id.
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
						String systemId) throws SAXException, IOException {
					// load the dtd locally instead of fetching it remotely
					ClassLoader classLoader = this.getClass().getClassLoader();
					InputStream dtdStream = classLoader
							.getResourceAsStream("META-INF/authoring.dtd");
					return new InputSource(dtdStream);
				}
			});
			document = builder
					.build(stream);

			
			Element refDictEntryCollection = document
					.getRootElement();
			List<Element> refDictEntrys = refDictEntryCollection
					.getChildren("refDictEntry");

			// One buffer is reused for every argument. It is emptied after each argument string is
			// stored, so no text carries over to the next argument.
			StringBuilder sb = new StringBuilder();
			Element syntax = null;
			FunctionDTO item;
			String function;

			for (int i = 0; i < refDictEntrys.size(); i++) {

				Element refDictEntry = refDictEntrys.get(i);
				// get title of the function
				function = refDictEntry.getChild("title")
						.getText().toLowerCase().trim();
				// Titles are lowercased and trimmed so they match normalized lookups. Entries with
				// a blank title are skipped entirely.
				if (StringUtils.isNotBlank(function)) {
					item = new FunctionDTO();
					item.setFunctionNm(function);
					// get desc of the function
					item
							.setFunctionDesc(refDictEntry
											.getChildTextTrim("shortDescription"));
					// get return data type of the function
					item
							.setReturnDataType(refDictEntry
											.getChild("summary")
											.getChildText("returnDataType"));
					// get the argument info of the function
					syntax = refDictEntry.getChild("syntax");
					// Without syntax/syntaxDescription, the entry gets a generated "has no
					// arguments" sentence as its only argument text.
					if ((null != syntax) && (null != syntax
											.getChild("syntaxDescription"))) {
						syntax = syntax.getChild("syntaxDescription");
						Element otherArg = syntax
								.getChild("otherArgGroup");
						// otherArgGroup is preferred, and requiredArgGroup is used only when the
						// first is absent.
						if(null == otherArg){
							otherArg = syntax
								.getChild("requiredArgGroup");
						}
						if (null != otherArg) {
							List<Element> paras = otherArg
									.getChildren("argDescriptionPair");

							// Each argument string is built as the userSuppliedValue, a hyphen,
							// then the paraSimple text. For example, value "x" with text "the
							// value" gives "x-the value".
							for (int j = 0; j < paras.size(); j++) {
								Element p = paras.get(j);
								sb
										.append(p.getChild("argument")
														.getChildText("userSuppliedValue"));
								sb.append("-");

								Element pd = p
										.getChild("argumentDescription")
										.getChild("paraSimple");

								List contents = pd.getContent();

								if (contents != null
										&& !contents.isEmpty()) {
									// Text nodes and the direct text of child elements are joined
									// in document order. Other content kinds, such as comments,
									// are ignored.
									for (int k = 0; k < contents.size(); k++) {
										Object part = contents.get(k);
										if (part instanceof Text)
											sb
													.append(((Text) part)
															.getText());
										else if (part instanceof Element)
											sb
													.append(((Element) part)
															.getText());
									}
								}
								item.getArguments().add(sb.toString());
								sb.delete(0, sb.length());
							}
						} else {
							// With neither argument group present, the noArgs paragraph becomes
							// the single argument text.
							item
									.getArguments()
									.add(syntax
													.getChild("noArgs")
													.getChildText("paragraph"));
						}
					} else {
						item
								.getArguments()
								.add(
										"The "
												+ function
												+ " function has no arguments.");
					}

					// A later entry with the same lowercase title replaces an earlier one.
					allFunctionsHash.put(function, item);
				}
			}
		} catch (JDOMException e) {
			// The map is emptied on failure, so the next call rebuilds it.
			allFunctionsHash.clear();
			logger.warn(e);
			throw new RuntimeException(e); // NOSONAR: exception chaining is implemented.
		} catch (IOException e) {
			// Same handling as a JDOM failure: the map is emptied, the error is logged and
			// rethrown unchecked.
			allFunctionsHash.clear();
			logger.warn(e);
			throw new RuntimeException(e); // NOSONAR: exception chaining is implemented.
		} finally {
			try {
				// Runs on success and on failure. A close error is only logged, so it cannot hide
				// the parse result or exception.
				stream.close();
			} catch (IOException e) {
				logger.warn(e);
			}
		}
			
			
			//Add additional function that is not defined in ds2cc.xml.
			
			// Datagrid Functions
			addFunction(
					"datagrid_count",
					true,
					"INTEGER",
					1, //number of arguments
					true,
					true,
					false);
			
			// Hand-added entries run after the XML, so they replace any XML entry of the same
			// name.
			addFunction(
					"datagrid_create",
					true,
					"INTEGER",
					1,
					true,
					true,
					true);
			
			// With noDoc true, as for create through columncount, no return type or argument list
			// is stored. Such entries are accepted by validate but never listed.
			addFunction(
					"datagrid_clear",
					true,
					"INTEGER",
					1,
					true,
					true,
					true);
			
			addFunction(
					"datagrid_cleardata",
					true,
					"INTEGER",
					1,
					true,
					true,
					true);

			addFunction(
					"datagrid_tostring",
					true,
					"STRING",
					1,
					true,
					true,
					true);
			
			addFunction(
					"datagrid_addrow",
					true,
					"INTEGER",
					1,
					true,
					true,
					true);

			addFunction(
					"datagrid_addnumericcolumn",
					true,
					"INTEGER",
					2,
					true,
					true,
					true);
			
			addFunction(
					"datagrid_addcharactercolumn",
					true,
					"INTEGER",
					2,
					true,
					true,
					true);
			
			addFunction(
					"datagrid_columncount",
					true,
					"INTEGER",
					1,
					true,
					true,
					true);

			addFunction(
					"datagrid_distinctrowcount",
					true,
					"INTEGER",
					1,
					true,
					true,
					false);

			addFunction(
					"datagrid_freq",
					true,
					"INTEGER",
					2,
					true,
					true,
					true);

			addFunction(
					"datagrid_nmiss",
					true,
					"INTEGER",
					2,
					true,
					true,
					true);

			addFunction(
					"datagrid_nvalid",
					true,
					"INTEGER",
					2,
					true,
					true,
					true);

			addFunction(
					"datagrid_columnname",
					true,
					"STRING",
					2,
					true,
					true,
					true);

			// The return type is one string naming several types. It is stored verbatim and only
			// for documented entries.
			addFunction(
					"datagrid_sum",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					false);

			addFunction(
					"datagrid_min",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					false);

			addFunction(
					"datagrid_max",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					false);

			addFunction(
					"datagrid_mean",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					false);

			addFunction(
					"datagrid_median",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					false);

			addFunction(
					"datagrid_stddev",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					true);

			addFunction(
					"datagrid_corr",
					true,
					"BIGINT, DECIMAL, DOUBLE, NUMERIC",
					2,
					true,
					true,
					true);

			addFunction(
					"datagrid_get",
					true,
					"STRING, BIGINT, DECIMAL, DOUBLE, NUMERIC",
					3, 
					true,
					true,
					false);
			
			addFunction(
					"datagrid_filteredget",
					true,
					"STRING, BIGINT, DECIMAL, DOUBLE, NUMERIC",
					5,
					true,
					true,
					false);


			// set, filteredset, setall and filteredsetall have the condition flag false, so
			// validateInContext refuses them outside actions.
			addFunction(
					"datagrid_set",
					true,
					"INTEGER",
					4,
					false,
					true,
					false);
			
			addFunction(
					"datagrid_filteredset",
					true,
					"INTEGER",
					7,
					false,
					true,
					false);

			addFunction(
					"datagrid_setall",
					true,
					"INTEGER",
					3,
					false,
					true,
					false);

			addFunction(
					"datagrid_filteredsetall",
					true,
					"INTEGER",
					6,
					false,
					true,
					false);
			
			addFunction(
					"datagrid_matchcount",
					true,
					"INTEGER",
					4,
					true,
					true,
					false);
			
			addFunction(
					"datagrid_gridmatchcount",
					true,
					"INTEGER",
					4,
					true,
					true,
					false);

			// Meta datagrid operations
			addFunction(
					"datagrid_copy",
					true,
					"DATAGRID",
					1,
					false,
					true,
					false);
			

			addFunction(
					"datagrid_innerjoin",
					true,
					"DATAGRID",
					4,
					false,
					true,
					false);
			
			addFunction(
					"datagrid_leftjoin",
					true,
					"DATAGRID",
					4,
					false,
					true,
					false);
			
			addFunction(
					"datagrid_rightjoin",
					true,
					"DATAGRID",
					4,
					false,
					true,
					false);

			addFunction(
					"datagrid_subsetbyvalue",
					true,
					"DATAGRID",
					4,
					false,
					true,
					false);

			// lookupmatchcount is usable in conditions. lookupsubset and the grid-producing copy,
			// join, subset, sort and top/bottom entries are action-only.
			addFunction(
					"datagrid_lookupmatchcount",
					true,
					"INTEGER",
					3,
					true,
					true,
					false);

			addFunction(
					"datagrid_lookupsubset",
					true,
					"DATAGRID",
					3,
					false,
					true,
					false);
			
			// From sort through append, noDoc is true, so these entries validate but are hidden
			// from getFunctionList.
			addFunction(
					"datagrid_sort",
					true,
					"DATAGRID",
					3,
					false,
					true,
					true);

			addFunction(
					"datagrid_topn",
					true,
					"DATAGRID",
					4,
					false,
					true,
					true);
			
			addFunction(
					"datagrid_bottomn",
					true,
					"DATAGRID",
					3,
					false,
					true,
					true);
			
			addFunction(
					"datagrid_append",
					true,
					"INTEGER",
					2,
					false,
					true,
					true);
			
			// The k-prefixed entries are non-datagrid and undocumented. validate accepts them in
			// both contexts, but getFunctionList never returns them.
			addFunction(
					"kcompare",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kcompress",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kcountc",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kcountw",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kcountx",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kfind",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kfindc",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kfindw",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kindex",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kindexb",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kindexcb",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kindexc",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kleft",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"klength",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"klowcase",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kpropcase",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kpropchar",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kpropdata",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kreverse",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kright",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kscan",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kscanx",
					false,
					"STRING",
					1,
					true,
					true,
					true);
			
			addFunction(
					"ksubstr",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"ksubstrb",
					false,
					"STRING",
					1,
					true,
					true,
					true);
			
			addFunction(
					"ksubstrn",
					false,
					"STRING",
					1,
					true,
					true,
					true);
			
			addFunction(
					"ktranslate",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"ktrim",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"ktruncate",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kupcase",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kupdateb",
					false,
					"STRING",
					1,
					true,
					true,
					true);

			addFunction(
					"kverifyb",
					false,
					"STRING",
					1,
					true,
					true,
					true);
			
			addFunction(
					"kverify",
					false,
					"STRING",
					1,
					true,
					true,
					true);
			
			// Keys come out in HashMap order, so the logged order is unspecified. Nothing is built
			// unless INFO is enabled.
			if (logger.isInfoEnabled()){
				logger.info("function List......");
				Iterator<String> it = allFunctionsHash.keySet().iterator();
				while(it.hasNext()){
					logger.info(it.next()+"|");
				}
			}

	}
	
	/*
	 * Sort functions by function name
	 */
	static class FunctionComparator implements Comparator<FunctionDTO>{

		@Override
		public int compare(FunctionDTO f1, FunctionDTO f2) {
			// Plain String order. Since stored names are lowercased, case does not affect the
			// sort.
			return f1.getFunctionNm().compareTo(f2.getFunctionNm());
		}
		
	}
	
	/*
	 * Convenience method for adding functions that are not defined in ds2cc.xml into the allFunctions collection
	 */
	private void addFunction(String name, boolean datagrid, String returnDataType, int argumentCount,boolean validCondition,boolean validAction,boolean noDoc){
		// The arguments are, in order: datagrid flag, return type text, argument count, valid in
		// conditions, valid in actions, and noDoc. The entry is stored under the lowercase name.
		FunctionDTO functionDTO = new FunctionDTO();
		if (name != null) {
			functionDTO.setFunctionNm(name.toLowerCase());
		}
		// Only documented entries read the bundle. A missing key makes getString throw
		// MissingResourceException, which aborts the rest of xmlParsing.
		if(!noDoc){
			functionDTO
					.setFunctionDesc(bundle.getString(name + ".desc.txt"));
			// get return data type of the function
			functionDTO
					.setReturnDataType(returnDataType);
			// get the argument info of the function
			List<String> arguments = new ArrayList<String>();
			// Argument keys count from 1: a count of 2 reads name.param1.desc.txt and
			// name.param2.desc.txt. Zero or a negative count reads none.
			for (int i = 0; i < argumentCount; i++) {
				arguments
						.add(bundle.getString(name
										+ ".param" + (i + 1)
										+ ".desc.txt"));
			}
			functionDTO.setArguments(arguments);
		}
		functionDTO.setDocumented(!noDoc);
		functionDTO.setValidAction(validAction);
		functionDTO.setValidCondition(validCondition);
		functionDTO.setDataGrid(datagrid);
		// put replaces any existing entry, including one parsed from the XML.
		allFunctionsHash.put(name.toLowerCase(), functionDTO);
	}

	public List<FunctionDTO> getFunctionList(boolean includeDatagridFunctions){
		if (null == allFunctionsHash || allFunctionsHash.size() == 0) {
			xmlParsing();
		}

		Collection<FunctionDTO> functions = allFunctionsHash.values();
		List<FunctionDTO> documentedFunctions = new ArrayList<FunctionDTO>();
		for (FunctionDTO functionDTO : functions) {
			// Undocumented entries are always dropped. Datagrid entries stay only when
			// includeDatagridFunctions is true, so false leaves only documented non-datagrid
			// functions.
			if(functionDTO.isDocumented() && ((includeDatagridFunctions && functionDTO.isDataGrid()) || !functionDTO.isDataGrid())) {
				documentedFunctions.add(functionDTO);
			}
		}
		// A new sorted list is returned, and the map itself is left unchanged.
		Collections.sort(documentedFunctions,new FunctionComparator());
		return documentedFunctions;
	}
	

}
