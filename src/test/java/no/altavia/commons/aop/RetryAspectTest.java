/*
 * Checks the @Retry aspect through a Spring proxy built from retry-aspect-test-context.xml. A
 * matching exception is retried up to numberOfTimes calls, then MaxRetriesReachedException is
 * thrown. An Error is not retried, and an onExceptions type that is not an exception is rejected
 * before the method runs. FlakyServiceImpl counts its calls, so each test can check how often the
 * target ran.
 */
package no.altavia.commons.aop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import no.altavia.commons.aop.annotation.Retry;
import no.altavia.commons.core.retry.MaxRetriesReachedException;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class RetryAspectTest {

	public interface FlakyService {
		String succeedOnThirdCall() throws IOException;

		String alwaysFail() throws IOException;

		String failWithError();

		String badAnnotation();
	}

	public static class FlakyServiceImpl implements FlakyService {
		/**
		 * Package-visible so the test can read and reset it on the target object behind the proxy.
		 */
		int calls;

		@Retry(onExceptions = IOException.class, numberOfTimes = 3)
		public String succeedOnThirdCall() throws IOException {
			// The counter is incremented first, so calls 1 and 2 throw and call 3 returns; this
			// needs numberOfTimes to be at least 3.
			if (++calls < 3) {
				throw new IOException("not yet");
			}
			return "done";
		}

		@Retry(onExceptions = IOException.class, numberOfTimes = 2)
		public String alwaysFail() throws IOException {
			calls++;
			throw new IOException("never");
		}

		/**
		 * AssertionError is an Error, not an Exception, so onExceptions = Exception.class does not
		 * match it.
		 */
		@Retry(onExceptions = Exception.class, numberOfTimes = 3)
		public String failWithError() {
			calls++;
			throw new AssertionError("fatal");
		}

		@Retry(onExceptions = String.class)
		public String badAnnotation() {
			calls++;
			return "ran";
		}
	}

	private static ClassPathXmlApplicationContext context;
	private FlakyService service;
	private FlakyServiceImpl target;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("retry-aspect-test-context.xml");
	}

	@AfterClass
	public static void stopContext() {
		context.close();
	}

	@Before
	public void reset() throws Exception {
		service = context.getBean("flakyService", FlakyService.class);
		// Casting to Advised requires the bean to be a Spring AOP proxy. Only its target exposes
		// the calls field.
		target = (FlakyServiceImpl) ((org.springframework.aop.framework.Advised) service).getTargetSource().getTarget();
		// The context lives for the whole class, so the counter is reset before each test.
		target.calls = 0;
	}

	@Test
	public void retriesAnnotatedMethodsUntilTheySucceed() throws Exception {
		assertEquals("done", service.succeedOnThirdCall());
		assertEquals(3, target.calls);
	}

	@Test
	public void givesUpAfterTheConfiguredNumberOfTimes() throws Exception {
		try {
			service.alwaysFail();
			fail();
		} catch (MaxRetriesReachedException e) {
			assertEquals(2, target.calls);
		}
	}

	@Test
	public void errorsAreNotRetried() {
		try {
			service.failWithError();
			fail();
		} catch (AssertionError e) {
			assertEquals("fatal", e.getMessage());
			assertEquals(1, target.calls);
		}
	}

	@Test
	public void rejectsNonExceptionTypesBeforeRunning() {
		try {
			service.badAnnotation();
			fail();
		} catch (IllegalArgumentException e) {
			// Zero calls show that the annotation is rejected before the method body runs.
			assertEquals(0, target.calls);
		}
	}
}
