/*
 * Starts the stub server and records its address in a system property. Its package stays outside
 * Robolectric's instrumenting class loader, so every test reaches the same server object.
 */
package com.zalmetor.shangnamei;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

import stubserver.StubServer;

/**
 * Robolectric runner that starts the server replacement once per JVM, before any app class loads, and points the
 * server setting at it. The server stays outside the sandbox, so tests share its one instance (and its log).
 */
public class AppRunner extends RobolectricTestRunner {
	public AppRunner(Class<?> testClass) throws InitializationError, IOException {
		super(testClass);
		// Once the property is set, later runners in the same JVM reuse the server, and a value
		// given beforehand takes precedence.
		if (System.getProperty("shangnamei.server") == null) {
			// The result of start, called with 0, is used as the port.
			System.setProperty("shangnamei.server", "http://127.0.0.1:" + StubServer.start(0));
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under stubserver are loaded normally instead of inside the per-test sandbox.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("stubserver").build();
	}
}
