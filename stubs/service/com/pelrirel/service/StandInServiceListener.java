/*
 * Starts the stand-in web service (StandInService) on 127.0.0.1:83 when a test run starts, and
 * stops it when the run ends. Surefire loads it as a JUnit listener (see pom.xml), so the test
 * command and the start command bring the service up themselves. A test that needs the service
 * out of reach calls SetRunning(false), and SetRunning(true) brings it back.
 */
package com.pelrirel.service;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.nio.file.Paths;

public class StandInServiceListener extends RunListener {

	public static final int PORT = 83;

	private static StandInService service;

	@Override
	public void testRunStarted(Description description) throws Exception {
		service = new StandInService(Paths.get("stubs/service/data.txt"));
		service.start(PORT);
	}

	@Override
	public void testRunFinished(Result result) {
		service.stop();
	}

	public static void SetRunning(boolean running) throws IOException {
		service.stop();
		if (running) {
			service.start(PORT);
		}
	}
}
