/*
 * Checks that parsing mvc_config.xml and the properties fills the SaveConfigDataOnce singleton.
 * Every test sees that same instance, so a test that changes it must restore it.
 */
package com.mvc.config.sax.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mvc.config.bean.ActionBean;
import com.mvc.config.bean.ResultBean;
import com.mvc.config.data.save.once.SaveConfigDataOnce;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// 与DispactherFilter.init相同的加载过程, 使用war中的配置文件
public class ConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	SaveConfigDataOnce once = SaveConfigDataOnce.getOnce();

	@Test
	public void loadsActionsResultsAndProperties() throws Exception {
		new SaxConfigData().saxData(getClass().getClassLoader().getResource("mvc_config.xml"));
		new SaxConfig().saxMessage();

		// Actions are keyed by namespace plus name, and results by action path plus result name,
		// e.g. /example/hello + success gives /example/hellosuccess.
		ActionBean action = once.getActionMap().get("/example/hello");
		assertEquals("com.mvc.example.HelloAction", action.getActionClass());
		assertEquals("hello", action.getActionMethod());
		ResultBean success = once.getResultMap().get("/example/hellosuccess");
		assertEquals("dispacther", success.getResultType());
		assertEquals("/example/hello.jsp", success.getResultPage());
		assertEquals("redirect", once.getResultMap().get("/example/helloerror").getResultType());

		assertTrue(once.getSuffixList().containsAll(Arrays.asList(".action", ".do")));
		assertTrue(once.getCheckLogin());
		assertEquals("UTF-8", once.getChartEncoding());
	}

	@Test
	public void loginCheckCanBeSwitchedOff() throws Exception {
		File file = tmp.newFile("mvc_config.properties");
		Files.write(file.toPath(), "mvc.isloginCheck=false\n".getBytes("UTF-8"));
		// Writes a one-line properties file and loads only that file, so the login-check flag is
		// the only value changed.
		new SaxConfig().saxProperties(file);
		try {
			assertFalse(once.getCheckLogin());
		} finally {
			// Restores the shared flag so later tests, which expect login checking on, still pass.
			once.setCheckLogin(true);
		}
	}

	@Test
	public void missingModuleIsSkipped() throws Exception {
		// A module file that does not exist must add no actions and throw nothing.
		new SaxConfigData().getProjectPath("nope.xml");
		assertFalse(once.getActionMap().containsKey("/nope/x"));
	}
}
