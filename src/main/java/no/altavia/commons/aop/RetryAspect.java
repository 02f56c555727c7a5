/*
 * Retries any method annotated with Retry by wrapping its join point and running it through
 * RetryManager. doSimpleReturnRetry first checks every class in onExceptions with RetryValidation,
 * then reads the retry count, delay and exception classes from the annotation and hands a new
 * wrapper to the RetryManager builder chain, returning whatever that chain returns. Each call
 * builds its own wrapper, so the only state shared across calls is the exception thrower field.
 */
package no.altavia.commons.aop;

import no.altavia.commons.aop.annotation.Retry;
import no.altavia.commons.core.retry.RetryManager;
import no.altavia.commons.core.retry.RetryableWithResult;
import no.altavia.commons.lang.ExceptionThrower;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class RetryAspect {

	private ExceptionThrower<IllegalArgumentException> illegalArgumentThrower = ExceptionThrower.instance(IllegalArgumentException.class);

	/**
	 * Adapts the join point to RetryableWithResult; addPreecedingJointPoint must be called before
	 * execute, and every execute call runs proceed again.
	 */
	private class ProceedingPointObjectRetryable implements RetryableWithResult<Object> {

		private ProceedingJoinPoint pjp;

		public void addPreecedingJointPoint(ProceedingJoinPoint pjp) {
			this.pjp = pjp;
		}

		@Override
		public Object execute() throws Exception {
			// Exceptions and Errors are rethrown unchanged, keeping their original type.
			try {
				return pjp.proceed();
			} catch (Exception e) {
				throw e;
			} catch (Error e) {
				throw e;
			} catch (Throwable e) {
				// execute only declares Exception; any other Throwable is wrapped.
				throw new RuntimeException(e);
			}
		}
	}

	@Around("@annotation(retry)")
	public Object doSimpleReturnRetry(ProceedingJoinPoint pjp, Retry retry) {
		checkIfDefinedIsSublcassOfException(retry);
		Object returnObject = extractParametersAndExecuteMethod(pjp, retry);
		return returnObject;
	}

	/**
	 * Runs before the first call, so a bad annotation fails without running the annotated method.
	 */
	private void checkIfDefinedIsSublcassOfException(Retry retry) {
		Class<?>[] exceptions = retry.onExceptions();
		for (Class<?> exception : exceptions) {
			boolean isSubClassOfException = RetryValidation.isSubClassOfException(exception);
			String message = String.format("The exception [%s] is not a superclass of java.lang.Exception ", exception.getName());
			illegalArgumentThrower.throwIfFalse(isSubClassOfException, message);
		}
	}

	@SuppressWarnings("unchecked")
	private Object extractParametersAndExecuteMethod(ProceedingJoinPoint pjp, Retry retryWithReturn) {
		int delay = retryWithReturn.delay();
		Class[] exceptions = retryWithReturn.onExceptions();
		int retries = retryWithReturn.numberOfTimes();
		ProceedingPointObjectRetryable ppor = createRetryInstance(pjp);
		Object returnObject = RetryManager.retry().numberOfTimes(retries).delay(delay).onExceptions(exceptions).code(ppor);
		return returnObject;
	}

	private ProceedingPointObjectRetryable createRetryInstance(ProceedingJoinPoint pjp) {
		ProceedingPointObjectRetryable ppor = new ProceedingPointObjectRetryable();
		ppor.addPreecedingJointPoint(pjp);
		return ppor;
	}

}
