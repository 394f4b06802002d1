/*
 * Wraps a Retryable delegate: run calls it until it returns normally or the attempt limit is
 * reached, recording each RequestFailure and sleeping between attempts. The wait and the limit
 * come from the config keys first, then GlobalSettings, then the defaults. If every attempt fails,
 * run returns without throwing and getFailures holds one entry per attempt; any other exception
 * type propagates at once, and so does an interrupt during a wait, with the flag set again.
 */
package VelneDor;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a delegate and retries it after a wait whenever it fails with a
 * {@link RequestFailure}, until the maximum number of attempts is reached.
 */
public class RetryingExecutor implements Retryable {

    public static final int DEFAULT_RETRY_WAIT_MILLIS = 2000;

    public static final int DEFAULT_MAX_RETRIES = 4;

    private Config config;

    private int retryCount;

    private int retryWaitMillis;

    private int maxRetries;

    private Retryable delegate;
    private List<RequestFailure> failures;
    
    public RetryingExecutor(Config config, Retryable delegate)
            throws ConnectorException {
        this.config = config;
        this.delegate = delegate;
        this.failures = new ArrayList<RequestFailure>();
        this.retryCount = 0;

        // -1 from UType.toInt means the key gives no value, so resolution falls through to
        // GlobalSettings and then the defaults.
        this.retryWaitMillis = resolveWaitTime(
                UType.toInt(this.config.get("RetryWaitTime"), -1));

        this.maxRetries = resolveMaxRetries(UType
                .toInt(this.config.get("MaximumRequestRetries"), -1));
    }

    @Override
    public void run() throws Exception {
        while (!hasExhaustedRetries()) {
            try {
                delegate.run();
                return;
            } catch (RequestFailure failure) {
                failures.add(failure);
                // Wait before the next attempt.
                try {
                    // The sleep also follows the final failed attempt; with the defaults that is
                    // four attempts and four 2000 ms waits, about 8 seconds in all.
                    Thread.sleep(this.retryWaitMillis);
                } catch (InterruptedException e) {
                    // An interrupt ends the retries: the flag is restored for the caller.
                    Thread.currentThread().interrupt();
                    throw e;
                }
                recordFailure(failure);
            }
        }
    }

    public List<RequestFailure> getFailures() {
        return failures;
    }
    
    private boolean hasExhaustedRetries() {
        return retryCount >= maxRetries;
    }

    private void recordFailure(RequestFailure failure)  {
        // hasExhaustedRetries compares this count with maxRetries, so the count is raised after
        // each failure before the loop test.
        retryCount++;

        if (config instanceof ConnectionSettings) {
            ((ConnectionSettings) config)
                    .log(Messages.format("Retrying the request attempt number [{0}] after finding error: {1}",
                            Integer.valueOf(retryCount), UType.toMessage(failure)),
                            4);
        }
    }

    private int resolveWaitTime(int localClientValue) {
        int value;
        if (localClientValue > -1) {
            value = localClientValue;
        } else if (GlobalSettings.instance
                .getInt(SettingName.RetryWaitTime) > -1) {
            value = GlobalSettings.instance
                    .getInt(SettingName.RetryWaitTime);
        } else {
            value = DEFAULT_RETRY_WAIT_MILLIS;
        }
        return value;
    }

    private int resolveMaxRetries(int localClientValue) {
        int value;
        if (localClientValue > -1) {
            value = localClientValue;
        } else if (GlobalSettings.instance
                .getInt(SettingName.MaximumRequestRetries) > -1) {
            value = GlobalSettings.instance
                    .getInt(SettingName.MaximumRequestRetries);
        } else {
            value = DEFAULT_MAX_RETRIES;
        }
        // Forcing at least 1 means a configured 0 or a negative global value still runs the
        // delegate once.
        if (value <= 0) {
            value = 1;
        }
        return value;
    }

}
