/*
 * Checks RetryingExecutor, which runs a task and retries it when it throws RequestFailure. The
 * attempt limit comes from the connection settings, or else from a system property. Each failure
 * is kept and logged, and other exceptions pass through on the first attempt. An interrupt during
 * the wait between attempts ends the run with InterruptedException.
 */
package VelneDor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RetryingExecutorTest {
	/**
	 * Counts task invocations; a test resets it by hand between runs.
	 */
	int attempts;

	@Test
	void requestFailuresAreRetriedUpToTheLimitAndLogged(@TempDir Path dir) throws Exception {
		ConnectionSettings config = new ConnectionSettings();
		// A zero wait keeps retries instant.
		config.setProperty("RetryWaitTime", "0");
		config.setProperty("MaximumRequestRetries", "3");
		config.setProperty("Logfile", dir.resolve("log.txt").toString());
		// At verbosity 4 the retry messages reach the log file.
		config.setProperty("Verbosity", "4");
		RetryingExecutor always = new RetryingExecutor(config, () -> { attempts++; throw new RequestFailure("busy"); });
		// run returns normally once the limit is reached; all three attempts failed and are
		// recorded.
		always.run();
		assertEquals(3, attempts);
		assertEquals(3, always.getFailures().size());
		assertTrue(Files.readString(dir.resolve("log.txt")).contains("Retrying the request attempt number [3] after finding error: busy"));

		attempts = 0;
		RetryingExecutor once = new RetryingExecutor(config, () -> { if (++attempts == 1) throw new RequestFailure("busy"); });
		// The second attempt succeeds, so only the first failure is recorded.
		once.run();
		assertEquals(2, attempts);
		assertEquals(1, once.getFailures().size());
	}

	@Test
	void limitFallsBackToGlobalSettingsAndOtherErrorsPropagateAtOnce() throws Exception {
		ConnectionSettings config = new ConnectionSettings();
		config.setProperty("RetryWaitTime", "0");
		// No limit is set in these settings, so the system property supplies 2; finally clears it
		// so it cannot leak into other tests.
		System.setProperty("MaximumRequestRetries", "2");
		try {
			new RetryingExecutor(config, () -> { attempts++; throw new RequestFailure("busy"); }).run();
			assertEquals(2, attempts);
		} finally {
			System.clearProperty("MaximumRequestRetries");
		}

		attempts = 0;
		RetryingExecutor failing = new RetryingExecutor(config, () -> { attempts++; throw new IllegalStateException("broken"); });
		// An exception other than RequestFailure is thrown at once, with no retry and nothing
		// recorded.
		assertThrows(IllegalStateException.class, failing::run);
		assertEquals(1, attempts);
		assertTrue(failing.getFailures().isEmpty());

		attempts = 0;
		config.setProperty("RetryWaitTime", "1000");
		Thread.currentThread().interrupt(); // cancelled while it waits
		// The pending interrupt cuts the 1000 ms wait after the first failure; afterwards the
		// interrupt flag is still set, and the test clears it.
		assertThrows(InterruptedException.class, new RetryingExecutor(config, () -> { attempts++; throw new RequestFailure("busy"); })::run);
		assertTrue(Thread.interrupted());
		assertEquals(1, attempts);
	}
}
