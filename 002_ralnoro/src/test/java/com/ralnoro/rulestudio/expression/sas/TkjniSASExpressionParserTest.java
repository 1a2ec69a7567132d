/*
 * Tests the SAS expression parser with five terms and their data types, which are set again before
 * each test. validateExpression returns null when the text parses and a user message when it does
 * not. After a successful parse, the parser reports the terms and the lookup that the last
 * expression referred to. One test goes through RuleExpressionParser with resolvers that need no
 * database and compares the SAS code it generates.
 */
package com.ralnoro.rulestudio.expression.sas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.ralnoro.rulestudio.expression.CodeGenerationOptions;
import com.ralnoro.rulestudio.expression.RuleExpressionParser;

/** Rule conditions and actions parsed as the rule grid hands them over, with the column's term. */
public class TkjniSASExpressionParserTest {

    private TkjniSASExpressionParser parser;

    @Before
    public void setUp() {
        parser = new TkjniSASExpressionParser();
        // Terms and data types pair by index: age Integer, score Decimal, state String, opened
        // Date, income Decimal.
        parser.setValidTerms(new String[] {"age", "score", "state", "opened", "income"});
        parser.setValidTermDataTypes(new String[] {"Integer", "Decimal", "String", "Date", "Decimal"});
    }

    private String condition(String expression, String lhsTerm) {
        // lhsTerm is the column's term, so a condition such as "> 30" in column age is checked as
        // age > 30.
        return parser.validateExpression(expression, "condition", lhsTerm);
    }

    @Test
    public void conditionsThatParse() {
        assertNull(condition("> 30", "age"));
        assertNull(condition("in ('NC','SC')", "state"));
        assertNull(condition("> '01JAN2000'd", "opened"));
        assertNull(condition("= age + score", "income"));
        assertEquals("age,score", parser.getParsedTermReferences());
        assertNull(condition("= substr(state,1,2)", "state"));
        // A condition with no lookup() call leaves the lookup reference null; the next condition
        // sets it to STATES.
        assertNull(parser.getParsedLookupReference());
        assertNull(condition("lookup('STATES')", "state"));
        assertEquals("STATES", parser.getParsedLookupReference());
    }

    @Test
    public void actionsThatParse() {
        assertNull(parser.validateExpression("age + score", "action", "income"));
        assertEquals("age,score", parser.getParsedTermReferences());
    }

    @Test
    public void aLikeListAfterItsTermIsOneGroupInSasCode() throws Exception {
        RuleExpressionParser parsed = new RuleExpressionParser("> 3 and state like ('N%','S%')", new NoDbTermResolver(
                new String[] {"age", "state"}, new String[] {"Integer", "String"}), new NoDbLookupResolver(), -1L, false, "age");
        StringBuilder code = new StringBuilder();
        parsed.parseCondition().generateCode(new CodeGenerationOptions.SasXmlCodeGenerationOptions("age"), code);
        // The integer 3 comes out as 3.0, and the like list becomes LIKE tests joined by OR inside
        // one pair of parentheses.
        assertEquals("age > 3.0 and ( state LIKE 'N%' OR state LIKE 'S%' )", code.toString());
    }

    @Test
    public void errorsCarryTheUserMessage() {
        assertEquals("A closing parenthesis is missing.", condition("> (30", "age"));
        assertEquals("agee is not a term of the vocabulary.", condition("> agee", "age"));
        String message = condition("> *", "age");
        // When the text cannot be parsed, the message quotes the expression and then lists the
        // details, each on a new line starting with "- ".
        assertTrue(message, message.startsWith("The expression \"> *\" is not valid.\n- "));
        assertTrue(condition("nosuchfn(age) > 1", "age").contains("The function nosuchfn() is not supported."));
    }
}
