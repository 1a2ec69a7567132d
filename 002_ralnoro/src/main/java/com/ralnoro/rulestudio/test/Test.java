/*
 * Stand-alone test harness: main calls init(false), which loads a Spring XML config from the
 * classpath and takes its testBean, and then runs runTest. With init(true) the TestBean is built
 * directly instead, and its metadata user and information service come from RuleStudioServiceUtil.
 * setWriter and runTest assume init has already filled _testBean.
 */
package com.ralnoro.rulestudio.test;

import com.ralnoro.rulestudio.util.spring.RuleStudioServiceUtil;

import java.io.PrintWriter;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Test
{
    private ApplicationContext _context = null;
    private TestBean _testBean = null;
    
    public static void main(String[] args)
    {
        Test test = new Test();
        
        test.init(false);
        
        test.runTest();
    }

    /**
     * The flag chooses where dependencies come from: the test Spring config, or the utility's
     * getters when running inside the web app.
     */
    void init(boolean runInWebApp)
    {
        if (!runInWebApp)
        {
            _context = new ClassPathXmlApplicationContext(
                "classpath:com/ralnoro/rulestudio/test/test-spring-config.xml");
            _testBean = (TestBean)_context.getBean("testBean");
        }
        else
        {
            _testBean = new TestBean();
            _testBean.setMetadataUser(RuleStudioServiceUtil.getMetadataUser());
            _testBean.setInformationService(RuleStudioServiceUtil.getInformationService());
        }
    }
    
    /**
     * Call this only after init, because _testBean is null before then.
     */
    void setWriter(PrintWriter out)
    {
        _testBean.setWriter(out);
    }
    
    void runTest()
    {
    }
}
