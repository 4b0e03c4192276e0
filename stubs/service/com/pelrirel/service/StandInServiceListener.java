/*
 * Starts the stand-in web service (StandInService) on 127.0.0.1:83 when a test run starts, and
 * stops it when the run ends. Surefire loads it as a JUnit listener (see pom.xml), so the test
 * command and the start command bring the service up themselves.
 */
package com.pelrirel.service;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.nio.file.Paths;

public class StandInServiceListener extends RunListener {

	private StandInService service;

	@Override
	public void testRunStarted(Description description) throws Exception {
		service = new StandInService(Paths.get("stubs/service/data.txt"));
		service.start(83);
	}

	@Override
	public void testRunFinished(Result result) {
		if (service != null) {
			service.stop();
		}
	}
}
