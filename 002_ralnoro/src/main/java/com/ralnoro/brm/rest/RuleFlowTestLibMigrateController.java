package com.ralnoro.brm.rest;

import com.ralnoro.brm.service.SASDecisionDataService;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Provides the interface to relate rule flow test libraries to their
 * rule flows. The migration is triggered by sending an HTTP POST with
 * no content to /RuleFlowTestLibMigrate/.
 */
@RequestMapping("/RuleFlowTestLibMigrate")
@Controller
public class RuleFlowTestLibMigrateController {
	
	/**
	 * Logger.
	 */
	private static final Logger logger = Logger.getLogger(RuleFlowTestLibMigrateController.class);
		
	/**
	 * The handler below still checks this for null before the migration.
	 */
	@Autowired
	private SASDecisionDataService sasDecisionDataServices;

	/**
	 * Relate the rule flow test libraries to its rule flows.
	 * 
	 * @param request request to the server
	 * 
	 * @return info about changed relations
	 */
	@RequestMapping(value = "/", method = RequestMethod.POST)
	@ResponseBody
	public ResponseEntity<String> createRelations(HttpServletRequest request) {
		
		// do nothing if data services is null for some reason
		if (sasDecisionDataServices == null) {
			// Failure is reported in the body with status 200, so callers must read the text
			// rather than rely on the status code.
			return new ResponseEntity<String>("Migrate Failed", HttpStatus.OK);
		}
		
		// migrate the rule flow test libraries to make the relation to its rule flows
		String ruleFlowCount = sasDecisionDataServices.registerRuleflowTestLibRelation();
		
		// set up response string
		final StringBuilder message = new StringBuilder();
		// The service's count string is inserted as returned; for "5" the second line reads a tab
		// followed by "5 rule flows".
		message.append("Migrate ruleflow test lib relationship successfully \n");
		message.append("\t" + ruleFlowCount + " rule flows");

		// return ok
		return new ResponseEntity<String>(message.toString(), HttpStatus.OK);
	}
}
